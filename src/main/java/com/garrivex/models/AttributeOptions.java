/*
 * Describes one attribute option attached to a cart line. Seven private string fields are bound to
 * matching JSON keys through @SerializedName, and each has a plain getter and setter.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class AttributeOptions {

    @SerializedName("option")
    private String option;

    @SerializedName("item_id")
    private String item_id;

    @SerializedName("item_detail_id")
    private String item_detail_id;

    @SerializedName("attribute_id")
    private String attribute_id;

    @SerializedName("attribute_option_id")
    private String attribute_option_id;

    /**
     * quantity and amount are kept as the raw strings from JSON, so callers must parse them before
     * doing arithmetic.
     */
    @SerializedName("quantity")
    private String quantity;

    @SerializedName("amount")
    private String amount;

    public String getOption() {
        return option;
    }

    /**
     * Setters store the value as given with no checks, so null and empty strings are accepted.
     */
    public void setOption(String option) {
        this.option = option;
    }

    public String getAttribute_id() {
        return attribute_id;
    }

    public void setAttribute_id(String attribute_id) {
        this.attribute_id = attribute_id;
    }

    public String getAttribute_option_id() {
        return attribute_option_id;
    }

    public void setAttribute_option_id(String attribute_option_id) {
        this.attribute_option_id = attribute_option_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
