package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * An applied promo code (applyPromoCode): amount_type is "percentage" or "fixed".
 */
public class PromoCodeDTO implements Serializable {

    String amount_type = "";
    String percentage_in_amount = "";

    public String getAmount_type() {
        return amount_type;
    }

    public String getPercentage_in_amount() {
        return percentage_in_amount;
    }
}
