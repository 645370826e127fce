/*
 * Gson model for one favorited item. It holds the location name and id, item and item-detail ids,
 * an amount, a cart quantity, a photo, a name and an order id. It also holds two flags that record
 * whether item details exist and whether the item is in the cart. Every field is a String read
 * from the JSON key named in its annotation and left null when that key is absent, so callers must
 * parse numeric and flag values.
 */
package com.aldetor.rewardapp.dataobject;

import com.google.gson.annotations.SerializedName;

public class FavoriteList {

    @SerializedName("location_name")
    String location_name;

    /**
     * Both id and item_id are mapped separately from different JSON keys, and nothing here ties
     * the two together.
     */
    @SerializedName("item_id")
    String item_id;

    /**
     * Quantity and amount are text too, so parsing them needs a guard for null or non-numeric
     * values.
     */
    @SerializedName("cart_quantity")
    String cart_quantity;

    @SerializedName("item_detail_id")
    String item_detail_id;

    @SerializedName("amount")
    String amount;

    /**
     * Flags stay as text, so checks must compare strings rather than booleans, and a missing key
     * yields null, not false.
     */
    @SerializedName("has_item_details")
    String has_item_details;

    @SerializedName("unique_order_id")
    String unique_order_id;

    @SerializedName("is_in_cart")
    String is_in_cart;

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("item_photo")
    String item_photo;

    @SerializedName("location_id")
    String location_id;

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
