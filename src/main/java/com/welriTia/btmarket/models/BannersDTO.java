package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * The type Banners dto.
 */
public class BannersDTO implements Serializable {
    /**
     * No default is given, so this stays null until the setter is called, unlike the product
     * models.
     */
    String banner_image;

    /**
     * Gets banner image.
     *
     * @return the banner image
     */
    public String getBanner_image() {
        return banner_image;
    }

    /**
     * Sets banner image.
     *
     * @param banner_image the banner image
     */
    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }
}
