/*
 * Holds one account row of the retailer's list as seven strings, each empty until set. Status and
 * due amount stay raw text, so a caller compares user_status as a string and parses
 * total_due_amount before any arithmetic.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A row of the retailer's account list (retailer_list); user_status "0" means unverified.
 */
public class RetailerListDTO implements Serializable {

    String user_id = "";
    String name = "";
    String email = "";
    String mobile = "";
    String user_image = "";
    String total_due_amount = "";
    String user_status = "";

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_image() {
        return user_image;
    }

    public String getTotal_due_amount() {
        return total_due_amount;
    }

    public String getUser_status() {
        return user_status;
    }
}
