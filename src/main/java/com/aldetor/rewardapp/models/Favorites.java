/*
 * Holds one saved favourite item with its location, photo, cart state and order id, read from JSON
 * into private fields. All access goes through getters and setters that store and return values
 * unchanged. Every value is a String, including cart_quantity and amount, and the has_item_details
 * and is_in_cart flags are text as well.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class Favorites {

    @SerializedName("item_id")
    private String item_id;
    @SerializedName("item_detail_id")
    private String item_detail_id;
    @SerializedName("name")
    private String name;
    @SerializedName("location_id")
    private String location_id;
    @SerializedName("location_name")
    private String location_name;
    @SerializedName("item_photo")
    private String item_photo;
    @SerializedName("has_item_details")
    private String has_item_details;
    /**
     * A flag kept as text, so callers compare strings rather than test a boolean.
     */
    @SerializedName("is_in_cart")
    private String is_in_cart;
    @SerializedName("cart_quantity")
    private String cart_quantity;
    @SerializedName("unique_order_id")
    private String unique_order_id;
    @SerializedName("amount")
    private String amount;


    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_detail_id() {
        return item_detail_id;
    }

    public void setItem_detail_id(String item_detail_id) {
        this.item_detail_id = item_detail_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItem_photo() {
        return item_photo;
    }

    public void setItem_photo(String item_photo) {
        this.item_photo = item_photo;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    /**
     * Returns the raw string; no conversion to boolean happens here.
     */
    public String getIs_in_cart() {
        return is_in_cart;
    }

    public void setIs_in_cart(String is_in_cart) {
        this.is_in_cart = is_in_cart;
    }

    /**
     * Returns the quantity text unparsed, or null if the key was absent.
     */
    public String getCart_quantity() {
        return cart_quantity;
    }

    public void setCart_quantity(String cart_quantity) {
        this.cart_quantity = cart_quantity;
    }

    public String getUnique_order_id() {
        return unique_order_id;
    }

    public void setUnique_order_id(String unique_order_id) {
        this.unique_order_id = unique_order_id;
    }

    /**
     * Returns the amount as received; formatting and parsing are left to callers.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Like is_in_cart, the string is returned as it is.
     */
    public String getHas_item_details() {
        return has_item_details;
    }

    public void setHas_item_details(String has_item_details) {
        this.has_item_details = has_item_details;
    }

}
