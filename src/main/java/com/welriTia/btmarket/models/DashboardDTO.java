/*
 * Groups the home screen's three lists: products, banners and categories.
 */
package com.welriTia.btmarket.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The home screen content (dashboard).
 */
public class DashboardDTO implements Serializable {

    /**
     * Each list starts empty, so a caller can iterate or check its size without a null test, even
     * when that list was never filled.
     */
    ArrayList<ProductDTO> products = new ArrayList<>();
    ArrayList<BannersDTO> banners = new ArrayList<>();
    ArrayList<CategorieDTO> categories = new ArrayList<>();

    public ArrayList<ProductDTO> getProducts() {
        return products;
    }

    public ArrayList<BannersDTO> getBanners() {
        return banners;
    }

    public ArrayList<CategorieDTO> getCategories() {
        return categories;
    }
}
