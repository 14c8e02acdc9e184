/*
 * Holds one offer message and its send time as strings. Both start empty, and the time is kept as
 * text, not parsed.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * An offer message (message_list).
 */
public class OfferDTO implements Serializable {

    String message = "";
    String sent_time = "";

    public String getMessage() {
        return message;
    }

    public String getSent_time() {
        return sent_time;
    }
}
