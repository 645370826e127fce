/*
 * Holds the fields for adding an item to the cart, plus a responseData reply object. Only
 * responseData carries an explicit JSON name; every other field uses its own name as the key.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddToCart{
	@SerializedName("responseData") public ResponseDataNew responseData;
    public String unique_order_id;
    public String location_id;
    public String mode;
    public String authtoken;
    public String customer_id;
    public String restaurant_id;
    public String item_id;
    public String item_detail_id;
    public String quantity;
    public String amount;
    /**
     * Each entry is one selected attribute option for this item.
     */
    public List<AddItemAttributeToCart> attribute_options;
    public String item_note;
    public String attribute_option_id;
    public String unique_id;
    public String base_price_item_detail_id;
    /**
     * Unlike the String fields, this int reads 0 when not set.
     */
    public int is_base_price;

}
