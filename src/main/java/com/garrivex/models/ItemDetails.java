/*
 * Represents one attribute group of an item: its ids, price, selection type and limits, and the
 * list of options that can be picked.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemDetails
{
    @SerializedName("item_details_id")
    public String item_details_id;

    @SerializedName("item_id")
    public String item_id;

    @SerializedName("actual_price")
    public String actual_price;

    @SerializedName("is_base_price")
    public int is_base_price;

    @SerializedName("attribute_id")
    public String attribute_id;

    @SerializedName("attribute_name")
    public String attribute_name;

    @SerializedName("select_type")
    public String select_type;

    /**
     * attr_max_select, required and is_base_price are ints, so a missing key reads as 0.
     */
    @SerializedName("attr_max_select")
    public int attr_max_select;

    @SerializedName("required")
    public int required;

    @SerializedName("attributeOptions")
    public ArrayList<ItemDetailAttributeOption> attributeOptions;
}
