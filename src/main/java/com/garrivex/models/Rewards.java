package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one loyalty reward; point cost and use limit are strings and need parsing before
 * comparison.
 */
public class Rewards {
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("coupon_id")
    public String coupon_id;

    @SerializedName("uses_limit")
    public String uses_limit;

    @SerializedName("points")
    public String points;
}
