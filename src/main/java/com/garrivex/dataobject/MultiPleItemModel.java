/*
 * Plain in-memory holder for one selected item option, carrying an amount, a quantity, the item
 * and attribute ids, a list position and a checked flag. It has no Gson annotations and no logic,
 * and the accessors only read or write their fields.
 */
package com.garrivex.dataobject;

public class MultiPleItemModel {

    private String amount;
    private String item_detail_id;
    private String quantity;
    /**
     * An int, so it defaults to 0 until set, unlike the string fields, which default to null.
     */
    private int position;
    private String attribute_option_id;

    public boolean isItemcheck() {
        return itemcheck;
    }

    public void setItemcheck(boolean itemcheck) {
        this.itemcheck = itemcheck;
    }

    /**
     * Defaults to false until setItemcheck is called.
     */
    private boolean itemcheck;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItem_detail_id() {
        return item_detail_id;
    }

    public void setItem_detail_id(String item_detail_id) {
        this.item_detail_id = item_detail_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * This accessor pair reads and writes attribute_option_id, although its name is spelled
     * differently from the field.
     */
    public String getAttributaiton_option_id() {
        return attribute_option_id;
    }

    public void setAttributaiton_option_id(String attribute_option_id) {
        this.attribute_option_id = attribute_option_id;
    }

    public String getItem_detail_id_new() {
        return item_detail_id_new;
    }

    public void setItem_detail_id_new(String item_detail_id_new) {
        this.item_detail_id_new = item_detail_id_new;
    }

    /**
     * Held separately from item_detail_id, and nothing here keeps the two in step.
     */
    private String item_detail_id_new;

    public String getAttributeItemId() {
        return attributeItemId;
    }

    public void setAttributeItemId(String attributeItemId) {
        this.attributeItemId = attributeItemId;
    }

    private String attributeItemId;
}
