/*
 * Holds one chosen attribute option for a cart line; none of the fields are annotated, so Gson
 * uses the field names as JSON keys.
 */
package com.aldetor.rewardapp.models;

public class AddItemAttributeToCart {
    public String item_detail_id;
    public String attribute_id;
    public String quantity;
    public String amount;
    public String attribute_option_id;
    public int position;

}
