/*
 * Describes one free menu item by a long id and a name from JSON.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class FreeMenuItems
{
    @SerializedName("free_item_id")
    public long free_item_id;

    @SerializedName("free_item_name")
    public String free_item_name;
}
