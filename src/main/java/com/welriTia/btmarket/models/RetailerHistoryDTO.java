/*
 * Holds one payment record's invoice id, name, amount, date, status and profile picture as
 * strings, each empty until set. The amount and date are kept as the text received, so sorting or
 * summing needs parsing first.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A recorded payment (payment_transactions).
 */
public class RetailerHistoryDTO implements Serializable {

    String invoice_id = "";
    String name = "";
    String amount = "";
    String invoice_date = "";
    String status = "";
    String profile_pic = "";

    public String getInvoice_id() {
        return invoice_id;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public String getStatus() {
        return status;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
}
