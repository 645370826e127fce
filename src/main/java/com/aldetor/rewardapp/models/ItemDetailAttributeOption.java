/*
 * Holds one selectable option of an item attribute, with its ids, label and price as strings.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class ItemDetailAttributeOption{
    @SerializedName("attribute_option_id") public String attribute_option_id;
    @SerializedName("attribute_id") public String attribute_id;
    @SerializedName("item_detail_id") public String item_detail_id;
    @SerializedName("attribute_option") public String attribute_option;
    @SerializedName("price") public String price;
    /**
     * This field is not annotated, so Gson maps it by its own name; it is false unless set.
     */
    public boolean isAttributeSelected;

}
