/*
 * Holds one order's detail: amount, payment and invoice strings, a products list, and an
 * OrderStatus of four stages, each a Stage holding a date string. Strings default to empty and
 * products to an empty list. order_status and every Stage inside it have no initialiser and stay
 * null until set, so a reader checks each level before calling getDate().
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One order with its products, stages and invoice link (orderDetails).
 */
public class UserOrderDetailsDTO implements Serializable {

    String order_id = "";
    String product_amount = "";
    String delivery_fee = "";
    String total_amount = "";
    String order_date = "";
    String payment_status = "";
    String invoice = "";
    OrderStatus order_status;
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

    public String getTotal_amount() {
        return total_amount;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getInvoice() {
        return invoice;
    }

    public OrderStatus getOrder_status() {
        return order_status;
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
         * Quantity and price are text. For example, "3" and "20" must be parsed to give a line
         * value of 60.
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

    /**
     * The order stages; a stage with an empty date has not been reached.
     */
    public static class OrderStatus implements Serializable {
        /**
         * There are four stages, in field order produce, packed, dispatched and delivered. A stage
         * absent from the data is null, while one that is present but not yet reached has an empty
         * date, so a caller must handle both cases.
         */
        Stage produce;
        Stage packed;
        Stage dispatched;
        Stage delivered;

        public Stage getProduce() {
            return produce;
        }

        public Stage getPacked() {
            return packed;
        }

        public Stage getDispatched() {
            return dispatched;
        }

        public Stage getDelivered() {
            return delivered;
        }
    }

    /**
     * The date a stage was reached.
     */
    public static class Stage implements Serializable {
        String date = "";

        public String getDate() {
            return date;
        }
    }
}
