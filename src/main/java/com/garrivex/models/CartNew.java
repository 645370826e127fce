/*
 * Describes one cart line as parsed from JSON: item identity and display text, order and location
 * ids, and a list of AttributeOptions for the chosen options.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartNew
{
    /**
     * amount parses to a float and reads as 0 when the key is absent, while total and quantity
     * keep their raw string form.
     */
    @SerializedName("amount")
    public float amount;

    @SerializedName("total")
    public String total;

    @SerializedName("quantity")
    public String quantity;

    @SerializedName("customer_id")
    public String customer_id;

    @SerializedName("item_id")
    public String item_id;

    @SerializedName("item_photo")
    public String item_photo;

    @SerializedName("unique_id")
    public String unique_id;

    @SerializedName("unique_order_id")
    public String unique_order_id;

    @SerializedName("item_description")
    public String item_description;

    /**
     * count is an int, so a missing key leaves it 0.
     */
    @SerializedName("count")
    public int count;

    @SerializedName("item_name")
    public String item_name;

    @SerializedName("item_note")
    public String item_note;

    @SerializedName("item_detail_id")
    public String item_detail_id;

    @SerializedName("restaurant_id")
    public String restaurant_id;

    @SerializedName("location_id")
    public String location_id;

    @SerializedName("locationName")
    public String locationName;

    @SerializedName("attribute_options")
    public List<AttributeOptions> attribute_options;
}
