/*
 * Holds one order as strings plus a list of Products lines. Each string starts empty and products
 * starts as an empty list, so a field that was never set reads as empty rather than null.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An order as the retailer sees it: a row of retailerOrderList, or retailerOrderDetails with its products.
 */
public class RetailerOrderDTO implements Serializable {

    String order_id = "";
    String user_id = "";
    String name = "";
    String profile_pic = "";
    String total_amount = "";
    String order_date = "";
    String shipping_date = "";
    String status = "";
    String invoice = "";
    /**
     * Products here is this class's own nested type. It is distinct from
     * UserOrderDetailsDTO.Products even though the fields match, so the two cannot be mixed in one
     * list.
     */
    ArrayList<Products> products = new ArrayList<>();

    public String getOrder_id() {
        return order_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getShipping_date() {
        return shipping_date;
    }

    public String getStatus() {
        return status;
    }

    public String getInvoice() {
        return invoice;
    }

    public ArrayList<Products> getProducts() {
        return products;
    }

    /**
     * One ordered product line.
     */
    public static class Products implements Serializable {
        String item_name = "";
        /**
         * Quantity and price are strings, so a line total needs both parsed. For example, "2" and
         * "50" give 100.
         */
        String product_qty = "";
        String product_price = "";
        String image = "";

        public String getItem_name() {
            return item_name;
        }

        public String getProduct_qty() {
            return product_qty;
        }

        public String getProduct_price() {
            return product_price;
        }

        public String getImage() {
            return image;
        }
    }
}
