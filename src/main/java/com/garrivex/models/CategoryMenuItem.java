/*
 * Maps one menu entry to its display fields, its cart and order ids, and the free items that may
 * come with it.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryMenuItem
{
    @SerializedName("name")
    public String name;

    @SerializedName("id")
    public String id;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public String image;

    @SerializedName("fb_share_url")
    public String fb_share_url;

    @SerializedName("price")
    public String price;

    @SerializedName("unique_order_id")
    public String unique_order_id;

    @SerializedName("item_detail_id")
    public String item_detail_id;

    /**
     * has_item_details, is_favorite and available arrive as strings. has_free_item, by contrast,
     * is a boolean that reads as false when absent.
     */
    @SerializedName("has_item_details")
    public String has_item_details;

    @SerializedName("is_favorite")
    public String is_favorite;

    @SerializedName("available")
    public String available;

    @SerializedName("cart_quantity")
    public String cart_quantity;

    @SerializedName("has_free_item")
    public boolean has_free_item;

    @SerializedName("free_menu_items")
    public List<FreeMenuItems> free_menu_items;
}
