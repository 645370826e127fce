/*
 * Holds one cart line as returned by the server: item, location and customer ids, a note, a photo
 * and its chosen attribute options. Every field has an explicit JSON name, so renaming a Java
 * field does not change its key.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartNew {

    @SerializedName("unique_order_id")
    public String unique_order_id;
    @SerializedName("item_id")
    public String item_id;
    @SerializedName("item_detail_id")
    public String item_detail_id;
    @SerializedName("item_name")
    public String item_name;
    @SerializedName("item_description")
    public String item_description;
    @SerializedName("location_id")
    public String location_id;
    @SerializedName("customer_id")
    public String customer_id;
    @SerializedName("restaurant_id")
    public String restaurant_id;
    /**
     * Read as a float, while total and quantity below stay strings, so any sum needs a conversion
     * first.
     */
    @SerializedName("amount")
    public float amount;
    /**
     * An int, so it reads 0 when the key is absent.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("item_note")
    public String item_note;
    @SerializedName("total")
    public String total;
    @SerializedName("quantity")
    public String quantity;
    @SerializedName("item_photo")
    public String item_photo;
    @SerializedName("unique_id")
    public String unique_id;
    @SerializedName("locationName")
    public String locationName;
    @SerializedName("attribute_options")
    public List<AttributeOptions> attribute_options;

}
