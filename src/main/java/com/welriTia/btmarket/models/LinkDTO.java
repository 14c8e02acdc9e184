/*
 * Holds one link string, empty until set and returned as is.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A download link (getMonthInvoice).
 */
public class LinkDTO implements Serializable {

    String link = "";

    public String getLink() {
        return link;
    }
}
