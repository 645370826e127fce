/*
 * Holds one menu item inside a category: ids, name, image, share link, description, price,
 * availability and any free items.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryMenuItem {
    @SerializedName("id") public String id;
    @SerializedName("unique_order_id") public String unique_order_id;
    @SerializedName("name") public String name;
    @SerializedName("image") public String image;
    @SerializedName("cart_quantity") public String cart_quantity;
    @SerializedName("fb_share_url") public String fb_share_url;
    @SerializedName("description") public String description;
    /**
     * The price and the flags is_favorite, has_item_details and available arrive as strings, so
     * callers compare or parse text.
     */
    @SerializedName("price") public String price;
    /**
     * Only this flag is a real boolean; it reads false when the key is missing.
     */
    @SerializedName("has_free_item") public boolean has_free_item;
    @SerializedName("free_menu_items") public List<FreeMenuItems> free_menu_items;
    @SerializedName("item_detail_id") public String item_detail_id;
    @SerializedName("is_favorite") public String is_favorite;
    @SerializedName("has_item_details") public String has_item_details;
    @SerializedName("available") public String available;
}
