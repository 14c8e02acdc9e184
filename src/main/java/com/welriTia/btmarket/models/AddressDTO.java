/*
 * Stores one delivery address as string fields that start empty, plus a shipping charge object and
 * a selection flag that exists only on the client; the getters and the one setter read and write
 * the fields directly, with no checks.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A saved delivery address (address_list); selected is kept on the client only.
 */
public class AddressDTO implements Serializable {

    String address_id = "";
    String address1 = "";
    String address2 = "";
    String city = "";
    String state = "";
    String pin_code = "";
    /**
     * No initialiser, so this is null until set. When it is non-null, its class must also be
     * Serializable, or Java serialization of the address fails.
     */
    ZipCodeDTO.RanngeAmount shipping_charges;
    /**
     * Starts false, so an address is unselected until setSelected(true) runs.
     */
    boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getAddress_id() {
        return address_id;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPin_code() {
        return pin_code;
    }

    public ZipCodeDTO.RanngeAmount getShipping_charges() {
        return shipping_charges;
    }
}
