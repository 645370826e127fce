/*
 * Holds a named group of menu categories together with a special offer string.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuGroup {
    @SerializedName("name") public String name;
    /**
     * The field name differs from its JSON key, category.
     */
    @SerializedName("category") public List<MenuCategory> arrCategory;
    @SerializedName("special_offer") public String special_offer;
}
