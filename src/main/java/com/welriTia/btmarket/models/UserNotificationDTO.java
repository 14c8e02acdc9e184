/*
 * Holds one user notification's message and send time as strings. Both start empty, and the time
 * is kept as text.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A user notification (userNotification).
 */
public class UserNotificationDTO implements Serializable {

    String message = "";
    String sent_time = "";

    public String getMessage() {
        return message;
    }

    public String getSent_time() {
        return sent_time;
    }
}
