/*
 * Holds one notification's message and send time as strings. Both start empty, and the time is not
 * parsed here.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A retailer notification (retailerNotification).
 */
public class RetailerNotificationDTO implements Serializable {

    String message = "";
    String sent_time = "";

    public String getMessage() {
        return message;
    }

    public String getSent_time() {
        return sent_time;
    }
}
