/*
 * Holds one cart row as six strings, in the constructor's parameter order. Rows are built with the
 * full constructor or filled through setters, and nothing is validated or converted on the way in.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A row of the local cart table (DbHelper), not parsed from the server. Price and quantity are
 * kept as text.
 */
public class MyCartDTO implements Serializable {

    /**
     * Unlike the server models, these fields have no initialisers. After the no-argument
     * constructor, every getter returns null until its setter runs.
     */
    String productID, rs, quantity, min_qty, product_name, img;

    public MyCartDTO() {
    }

    /**
     * All six parameters are Strings, so arguments passed in the wrong order still compile and
     * land in the wrong fields. Keep the order productID, rs, quantity, min_qty, product_name,
     * img.
     */
    public MyCartDTO(String productID, String rs, String quantity, String min_qty, String product_name, String img) {
        this.productID = productID;
        this.rs = rs;
        this.quantity = quantity;
        this.min_qty = min_qty;
        this.product_name = product_name;
        this.img = img;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * min_qty has no setter, so outside this package it can be given only through the six-argument
     * constructor.
     */
    public String getMin_qty() {
        return min_qty;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
