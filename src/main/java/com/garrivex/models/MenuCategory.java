/*
 * Holds one menu category's name, description and image, with the items listed under the key
 * menu_items.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuCategory
{
    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public String image;

    @SerializedName("menu_items")
    public List<CategoryMenuItem> menu_items;
}
