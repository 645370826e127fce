/*
 * Holds a free item's numeric id, read as a long, and its name.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class FreeMenuItems{
    @SerializedName("free_item_id") public long free_item_id;
    @SerializedName("free_item_name") public String free_item_name;
}
