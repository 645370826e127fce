/*
 * Pairs one attribute name with the list of options chosen for it; Gson fills both, and FreeItems
 * holds lists of these objects.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One attribute of an ordered item (or of a free item), with its chosen options.
 */
public class Attributes {
    @SerializedName("attribute_name")
    private String attribute_name;

    /**
     * Capitalised key, like "Attributes" and "FreeItems" in OrderDetail.
     */
    @SerializedName("AttributeOptions")
    private List<AttributeOptions> liAttributeOptions;

    public String getAttribute_name() {
        return attribute_name;
    }

    /**
     * Returns null when the reply has no "AttributeOptions" key, because Gson leaves an absent
     * field unset.
     */
    public List<AttributeOptions> getLiAttributeOptions() {
        return liAttributeOptions;
    }
}
