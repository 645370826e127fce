/*
 * Holds one favorite item entry as read from JSON by Gson, with each field filled from the key in
 * its @SerializedName. All twelve values are Strings, including amount, cart_quantity and the
 * flags has_item_details and is_in_cart, so callers compare or parse them as text. The accessors
 * store and return values unchanged, and any key missing from the JSON leaves its field null.
 */
package com.garrivex.dataobject;

import com.google.gson.annotations.SerializedName;

/**
 * This class contains attributes of Favorite List and it's getter setter
 * methods
 */
public class FavoriteList {

    /**
     * The fields are package-private, so code in this package can bypass the accessors and read or
     * write them directly.
     */
    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("item_photo")
    String item_photo;

    @SerializedName("location_id")
    String location_id;

    @SerializedName("item_id")
    String item_id;

    @SerializedName("cart_quantity")
    String cart_quantity;

    @SerializedName("item_detail_id")
    String item_detail_id;

    /**
     * amount is a String, so totals need parsing first, and a null from a missing key must be
     * handled before that.
     */
    @SerializedName("amount")
    String amount;

    @SerializedName("has_item_details")
    String has_item_details;

    @SerializedName("unique_order_id")
    String unique_order_id;

    /**
     * is_in_cart and has_item_details are flag values kept as text, so checking them needs string
     * comparison against whatever values the server sends.
     */
    @SerializedName("is_in_cart")
    String is_in_cart;

    /**
     * location_name and location_id are filled independently, so one may be set while the other is
     * null.
     */
    @SerializedName("location_name")
    String location_name;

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

    public String getCart_quantity() {
        return cart_quantity;
    }

    public void setCart_quantity(String cart_quantity) {
        this.cart_quantity = cart_quantity;
    }

    public String getItem_detail_id() {
        return item_detail_id;
    }

    public void setItem_detail_id(String item_detail_id) {
        this.item_detail_id = item_detail_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getHas_item_details() {
        return has_item_details;
    }

    public void setHas_item_details(String has_item_details) {
        this.has_item_details = has_item_details;
    }

    public String getUnique_order_id() {
        return unique_order_id;
    }

    public void setUnique_order_id(String unique_order_id) {
        this.unique_order_id = unique_order_id;
    }

    public String getIs_in_cart() {
        return is_in_cart;
    }

    public void setIs_in_cart(String is_in_cart) {
        this.is_in_cart = is_in_cart;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
