/*
 * Stores a category's id, name and image reference as strings. Each starts empty, so a getter
 * returns an empty string rather than null for any field that was never set.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A product category (getCategory, dashboard categories).
 */
public class CategorieDTO implements Serializable {

    String category_id = "";
    String category_name = "";
    String image = "";

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getImage() {
        return image;
    }
}
