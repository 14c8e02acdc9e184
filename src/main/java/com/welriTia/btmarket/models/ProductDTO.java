package com.welriTia.btmarket.models;

import java.io.Serializable;

/**
 * The type Product dto.
 */
public class ProductDTO implements Serializable {

    /**
     * Every field starts as "", so getters return "" rather than null unless a setter is given
     * null. Setters store their argument as is, with no trimming or checks.
     */
    String product_id = "", product_name = "", description = "", image = "";
    /**
     * No serialVersionUID is declared, so the serial id is derived from the class shape. Adding,
     * removing or retyping a field makes earlier serialized instances unreadable.
     */
    String quantity_per_unit = "", unit_weight = "", unit_in_stock = "", item_code = "", discount_available = "";
    /**
     * Price, percentage, stock and rating are all kept as text. For example, "12.50" is never
     * parsed here, and callers must handle "" or non-numeric values.
     */
    String price = "", discount_in_percentage = "", discounted_price = "", is_featured = "", stock = "", rating = "";
    /**
     * Kept as a string, not a boolean, so its meaning depends on the text the caller stores.
     */
    String isFavourite = "";

    /**
     * Gets product id.
     *
     * @return the product id
     */
    public String getProduct_id() {
        return product_id;
    }

    /**
     * Sets product id.
     *
     * @param product_id the product id
     */
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Gets product name.
     *
     * @return the product name
     */
    public String getProduct_name() {
        return product_name;
    }

    /**
     * Sets product name.
     *
     * @param product_name the product name
     */
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets image.
     *
     * @return the image
     */
    public String getImage() {
        return image;
    }

    /**
     * Sets image.
     *
     * @param image the image
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Gets quantity per unit.
     *
     * @return the quantity per unit
     */
    public String getQuantity_per_unit() {
        return quantity_per_unit;
    }

    /**
     * Sets quantity per unit.
     *
     * @param quantity_per_unit the quantity per unit
     */
    public void setQuantity_per_unit(String quantity_per_unit) {
        this.quantity_per_unit = quantity_per_unit;
    }

    /**
     * Gets unit weight.
     *
     * @return the unit weight
     */
    public String getUnit_weight() {
        return unit_weight;
    }

    /**
     * Sets unit weight.
     *
     * @param unit_weight the unit weight
     */
    public void setUnit_weight(String unit_weight) {
        this.unit_weight = unit_weight;
    }

    /**
     * Gets unit in stock.
     *
     * @return the unit in stock
     */
    public String getUnit_in_stock() {
        return unit_in_stock;
    }

    /**
     * Sets unit in stock.
     *
     * @param unit_in_stock the unit in stock
     */
    public void setUnit_in_stock(String unit_in_stock) {
        this.unit_in_stock = unit_in_stock;
    }

    /**
     * Gets discount available.
     *
     * @return the discount available
     */
    public String getDiscount_available() {
        return discount_available;
    }

    /**
     * Sets discount available.
     *
     * @param discount_available the discount available
     */
    public void setDiscount_available(String discount_available) {
        this.discount_available = discount_available;
    }

    /**
     * Gets price.
     *
     * @return the price
     */
    public String getPrice() {
        return price;
    }

    /**
     * Sets price.
     *
     * @param price the price
     */
    public void setPrice(String price) {
        // The price is stored as given. discounted_price is set on its own and is never worked out
        // from price and discount_in_percentage in this class.
        this.price = price;
    }

    /**
     * Gets discount in percentage.
     *
     * @return the discount in percentage
     */
    public String getDiscount_in_percentage() {
        return discount_in_percentage;
    }

    /**
     * Sets discount in percentage.
     *
     * @param discount_in_percentage the discount in percentage
     */
    public void setDiscount_in_percentage(String discount_in_percentage) {
        this.discount_in_percentage = discount_in_percentage;
    }

    /**
     * Gets discounted price.
     *
     * @return the discounted price
     */
    public String getDiscounted_price() {
        return discounted_price;
    }

    /**
     * Sets discounted price.
     *
     * @param discounted_price the discounted price
     */
    public void setDiscounted_price(String discounted_price) {
        this.discounted_price = discounted_price;
    }

    /**
     * Gets is featured.
     *
     * @return the is featured
     */
    public String getIs_featured() {
        return is_featured;
    }

    /**
     * Sets is featured.
     *
     * @param is_featured the is featured
     */
    public void setIs_featured(String is_featured) {
        this.is_featured = is_featured;
    }

    /**
     * Gets stock.
     *
     * @return the stock
     */
    public String getStock() {
        return stock;
    }

    /**
     * Sets stock.
     *
     * @param stock the stock
     */
    public void setStock(String stock) {
        this.stock = stock;
    }

    /**
     * Gets item code.
     *
     * @return the item code
     */
    public String getItem_code() {
        return item_code;
    }

    /**
     * Sets item code.
     *
     * @param item_code the item code
     */
    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }

    /**
     * Gets rating.
     *
     * @return the rating
     */
    public String getRating() {
        return rating;
    }

    /**
     * Sets rating.
     *
     * @param rating the rating
     */
    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * Gets is favourite.
     *
     * @return the is favourite
     */
    public String getIsFavourite() {
        return isFavourite;
    }

    /**
     * Sets is favourite.
     *
     * @param isFavourite the is favourite
     */
    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }
}
