/*
 * Gson model for one line of an order as shown to a driver: item name, description, price,
 * quantity and note, plus the options chosen for that line with their prices. Scalar values are
 * Strings, and the nested list is built from the JSON array under options_and_price.
 */
package com.garrivex.dataobject;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DriverOrderDetail {



    /**
     * Price and quantity are text, so any line total must parse both first.
     */
    @SerializedName("item_price")
    private String item_price;

    @SerializedName("item_name")
    private String item_name;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("item_description")
    private String item_description;

    @SerializedName("item_note")
    private String item_note;

    /**
     * This is null rather than empty when the key is missing, so loops over the options must check
     * for null first.
     */
    @SerializedName("options_and_price")
    private ArrayList<OptionsPrice> optionsPrice;

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    public ArrayList<OptionsPrice> getOptionsPrice() {
        return optionsPrice;
    }

    public void setOptionsPrice(ArrayList<OptionsPrice> optionsPrice) {
        this.optionsPrice = optionsPrice;
    }
}
