/*
 * Carries the fields of an add-to-cart request, a list of per-option entries and a nested
 * responseData. Unannotated fields use their own names as JSON keys under Gson's default naming.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddToCart
{
    public int is_base_price;
    public String location_id;
    public String authtoken;
    public String customer_id;
    public String restaurant_id;
    public String item_id;
    public String mode;
    public String item_note;
    public String attribute_option_id;
    public String base_price_item_detail_id;
    public List<AddItemAttributeToCart> attribute_options;
    public String amount;
    public String quantity;
    public String unique_order_id;
    public String unique_id;
    public String item_detail_id;

    @SerializedName("responseData")
    public ResponseDataNew  responseData;
}
