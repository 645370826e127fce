/*
 * A free item's name plus its attributes, each an Attributes holding its chosen options; Gson
 * fills both fields.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A free item that came with an ordered item, with its attributes.
 */
public class FreeItems {
    @SerializedName("item_name")
    private String item_name;

    /**
     * Capitalised key, matching "AttributeOptions" in Attributes.
     */
    @SerializedName("Attributes")
    private List<Attributes> liAttribute;

    public String getItem_name() {
        return item_name;
    }

    public List<Attributes> getLiAttribute() {
        return liAttribute;
    }
}
