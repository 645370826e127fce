/*
 * Holds one attribute group of an item, with its rule fields and the list of options it offers.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemDetails{
    @SerializedName("item_details_id") public String item_details_id;
    @SerializedName("item_id") public String item_id;
    @SerializedName("attribute_id") public String attribute_id;
    /**
     * required, attr_max_select and is_base_price are ints, so a missing key reads as 0.
     */
    @SerializedName("required") public int required;
    @SerializedName("attribute_name") public String attribute_name;
    @SerializedName("attr_max_select") public int attr_max_select;
    @SerializedName("select_type") public String select_type;
    @SerializedName("actual_price") public String actual_price;
    /**
     * Declared as an ArrayList, so Gson builds an ArrayList here; the field is null if the key is
     * absent.
     */
    @SerializedName("attributeOptions") public ArrayList<ItemDetailAttributeOption> attributeOptions;
    @SerializedName("is_base_price") public int is_base_price;
}
