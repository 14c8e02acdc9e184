package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A country or state for the pickers (countries, states).
 */
public class CommanDTO implements Serializable {

    String id = "";
    String name = "";

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
