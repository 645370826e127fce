/*
 * Represents one line of a placed order: ids, item name, note, price, quantity, free-item flags,
 * status and timestamps. It also holds lists of Attributes and FreeItems read from keys of those
 * names. All data fields are private and reached through getters and setters that read or write
 * them unchanged. The isFree field is separate from is_free: it has no @SerializedName, so it maps
 * to the key isFree under default naming, and its accessors are isFree and setFree.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetail {
    /**
     * Gson sets these private fields by reflection without calling the setters. An absent key
     * leaves strings and lists null, ints 0 and booleans false.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("order_id")
    private String order_id;
    @SerializedName("unique_order_id")
    private String unique_order_id;
    @SerializedName("restaurant_id")
    private String restaurant_id;
    @SerializedName("attribute_option_id")
    private String attribute_option_id;
    @SerializedName("item_detail_id")
    private String item_detail_id;
    @SerializedName("item_id")
    private String item_id;
    @SerializedName("item_name")
    private String item_name;
    @SerializedName("item_description")
    private String item_description;
    @SerializedName("item_note")
    private String item_note;
    @SerializedName("amount")
    private String amount;
    @SerializedName("quantity")
    private String quantity;
    /**
     * is_free_on_coupon is a boolean while is_free and has_free_item are strings, so the three
     * free flags need different checks.
     */
    @SerializedName("is_free_on_coupon")
    private boolean is_free_on_coupon;
    @SerializedName("item_free_with")
    private String item_free_with;
    @SerializedName("is_free")
    private String is_free;
    @SerializedName("has_free_item")
    private String has_free_item;
    @SerializedName("status")
    private String status;
    @SerializedName("created")
    private String created;
    @SerializedName("modified")
    private String modified;
    /**
     * is_base_price is an int flag and item_base_price is a string, so a missing is_base_price
     * reads as 0.
     */
    @SerializedName("is_base_price")
    private int is_base_price;
    @SerializedName("item_base_price")
    private String item_base_price;

    /**
     * Unlike the snake_case keys above, the JSON key here is capitalized as Attributes, and a key
     * with different case would not bind.
     */
    @SerializedName("Attributes")
    private List<Attributes> liAttributes;

    /**
     * The same applies to FreeItems, and a missing key leaves the list null rather than empty.
     */
    @SerializedName("FreeItems")
    private List<FreeItems> liFreeItems;

    private boolean isFree;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUnique_order_id() {
        return unique_order_id;
    }

    public void setUnique_order_id(String unique_order_id) {
        this.unique_order_id = unique_order_id;
    }

    public String getRestaurant_id() {
        return restaurant_id;
    }

    public void setRestaurant_id(String restaurant_id) {
        this.restaurant_id = restaurant_id;
    }

    public String getAttribute_option_id() {
        return attribute_option_id;
    }

    public void setAttribute_option_id(String attribute_option_id) {
        this.attribute_option_id = attribute_option_id;
    }

    public String getItem_detail_id() {
        return item_detail_id;
    }

    public void setItem_detail_id(String item_detail_id) {
        this.item_detail_id = item_detail_id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_description() {
        return item_description;
    }

    public void setItem_description(String item_description) {
        this.item_description = item_description;
    }

    public String getItem_note() {
        return item_note;
    }

    public void setItem_note(String item_note) {
        this.item_note = item_note;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean getIs_free_on_coupon() {
        return is_free_on_coupon;
    }

    public void setIs_free_on_coupon(boolean is_free_on_coupon) {
        this.is_free_on_coupon = is_free_on_coupon;
    }

    public String getItem_free_with() {
        return item_free_with;
    }

    public void setItem_free_with(String item_free_with) {
        this.item_free_with = item_free_with;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getHas_free_item() {
        return has_free_item;
    }

    public void setHas_free_item(String has_free_item) {
        this.has_free_item = has_free_item;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    /**
     * Returns the list object itself, not a copy, so changes made by the caller alter this order
     * line.
     */
    public List<Attributes> getLiAttributes() {
        return liAttributes;
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through here.
     */
    public void setLiAttributes(List<Attributes> liAttributes) {
        this.liAttributes = liAttributes;
    }

    /**
     * Returns the stored list directly, which is null if the key was missing.
     */
    public List<FreeItems> getLiFreeItems() {
        return liFreeItems;
    }

    public void setLiFreeItems(List<FreeItems> liFreeItems) {
        this.liFreeItems = liFreeItems;
    }

    /**
     * Reports only the isFree field and does not look at is_free or is_free_on_coupon.
     */
    public boolean isFree() {
        return isFree;
    }

    /**
     * Sets only isFree and leaves the parsed is_free string as it was.
     */
    public void setFree(boolean free) {
        isFree = free;
    }

    /**
     * Returns the raw int, which is also 0 when the key is absent.
     */
    public int getIs_base_price() {
        return is_base_price;
    }

    public void setIs_base_price(int is_base_price) {
        this.is_base_price = is_base_price;
    }

    public String getItem_base_price() {
        return item_base_price;
    }

    public void setItem_base_price(String item_base_price) {
        this.item_base_price = item_base_price;
    }
}
