/*
 * Holds one chosen attribute option of a cart item, with quantity and amount as strings.
 */
package com.garrivex.models;

public class AddItemAttributeToCart {
    public String item_detail_id;
    public String attribute_option_id;
    public String attribute_id;
    public int position;
    public String quantity;
    public String amount;
}
