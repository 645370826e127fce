/*
 * Holds a named menu group, whose JSON key category fills the list field arrCategory.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuGroup
{
    @SerializedName("name")
    public String name;

    @SerializedName("special_offer")
    public String special_offer;

    @SerializedName("category")
    public List<MenuCategory> arrCategory;
}
