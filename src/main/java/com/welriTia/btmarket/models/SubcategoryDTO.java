package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * A subcategory of a category (getSubCategory); category_name holds its display name.
 */
public class SubcategoryDTO implements Serializable {

    String subcategory_id = "";
    String category_name = "";

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
