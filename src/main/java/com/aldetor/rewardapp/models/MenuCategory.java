/*
 * Holds a named menu category with its description, its image and the list of CategoryMenuItem
 * entries under menu_items.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuCategory{
    @SerializedName("name") public String name;
    @SerializedName("description") public String description;
    @SerializedName("image") public String image;
    @SerializedName("menu_items") public List<CategoryMenuItem> menu_items;
}
