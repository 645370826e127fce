/*
 * Holds one attribute option read from JSON by Gson, with each field filled from the key named in
 * its @SerializedName. All four values are Strings, so the ids and the quantity stay as text that
 * callers must parse, and the accessors store and return values as given without checks.
 */
package com.garrivex.cartitempojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class contains attributes of getter and setter's methods of the Attribute
 * which is related with item & items option
 *
 */

public class AttributeOption {
    @SerializedName("attribute_option_id")
    @Expose
    private String attributeOptionId;
    @SerializedName("option")
    @Expose
    private String option;
    /**
     * quantity arrives as text, and a missing key leaves it null rather than zero.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    @SerializedName("attribute_id")
    @Expose
    private String attributeId;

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
