/*
 * Gson data holder for one chosen attribute option of a cart item: the option text, the attribute
 * and option ids, and a quantity, each read from the JSON key named in its annotation. Every value
 * is kept as a String, so callers parse ids and quantity themselves.
 */
package com.aldetor.rewardapp.cartitempojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AttributeOption {

    @SerializedName("option")
    @Expose
    private String option;

    @SerializedName("attribute_id")
    @Expose
    private String attributeId;

    @SerializedName("attribute_option_id")
    @Expose
    private String attributeOptionId;

    /**
     * Quantity arrives as text, and a missing key leaves it null.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeOptionId() {
        return attributeOptionId;
    }

    public void setAttributeOptionId(String attributeOptionId) {
        this.attributeOptionId = attributeOptionId;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
