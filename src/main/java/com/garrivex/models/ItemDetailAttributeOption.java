/*
 * Represents one selectable option under an item attribute, with its price kept as a string.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class ItemDetailAttributeOption
{
    @SerializedName("attribute_option_id")
    public String attribute_option_id;

    @SerializedName("item_detail_id")
    public String item_detail_id;

    @SerializedName("attribute_id")
    public String attribute_id;

    @SerializedName("attribute_option")
    public String attribute_option;

    @SerializedName("price")
    public String price;

    public boolean isAttributeSelected;
}
