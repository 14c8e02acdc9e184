/*
 * Callback for a chosen spinner item: its text, id and position.
 */
package com.welriTia.btmarket.interfaces;

public interface OnSpinerItemClick {
    public void onClick(String item, String id, int position);
}
