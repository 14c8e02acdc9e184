/*
 * Holds one order row of the user's list: amounts and date as strings, plus a products list that
 * carries images only. total_amount is stored as received; it is not derived here from
 * product_amount, delivery_fee and discounted_price.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the user's order list (orderList).
 */
public class UserOrderDTO implements Serializable {

    String order_id = "";
    String product_amount = "";
    String delivery_fee = "";
    String discounted_price = "";
    String total_amount = "";
    String order_date = "";
    /**
     * Starts empty, so a row with no products yields an empty image list rather than null.
     */
    ArrayList<Products> products = new ArrayList<>();

    public String getOrder_id() {
        return order_id;
    }

    public String getProduct_amount() {
        return product_amount;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getDiscounted_price() {
        return discounted_price;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getOrder_date() {
        return order_date;
    }

    public ArrayList<Products> getProducts() {
        return products;
    }

    /**
     * An ordered product; only its image is shown in the list.
     */
    public static class Products implements Serializable {
        String image = "";

        public String getImage() {
            return image;
        }
    }
}
