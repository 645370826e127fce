/*
 * Gson model of one reward entry; every field, points and uses_limit included, is a string, so
 * callers parse numbers themselves.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class Rewards {

    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("points")
    public String points;

    @SerializedName("description")
    public String description;

    @SerializedName("coupon_id")
    public String coupon_id;

    @SerializedName("uses_limit")
    public String uses_limit;
}
