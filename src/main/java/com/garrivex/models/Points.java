package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class Points {
    /**
     * Point counts stay Strings as received, so any arithmetic needs parsing first; a missing key
     * leaves null.
     */
    @SerializedName("earned_points")
    private String earned_points;

    @SerializedName("used_points")
    private String used_points;

    @SerializedName("available_points")
    private String available_points;

    @SerializedName("coupon_code")
    private String coupon_code;

    @SerializedName("random_coupon_code")
    private String random_coupon_code;

    /**
     * Money amounts and limits are also Strings, null when the JSON omits them.
     */
    @SerializedName("discount_amount")
    private String discount_amount;

    @SerializedName("min_order")
    private String min_order;

    @SerializedName("use_limit")
    private String use_limit;

    /**
     * Kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("expiration_date")
    private String expiration_date;


    /**
     * The only numeric field: an omitted key leaves 0, not null, so 0 cannot tell an absent key
     * from a sent zero.
     */
    @SerializedName("remaining_coupons")
    private int remaining_coupons;

    /**
     * Each getter returns the stored value with no defaulting or conversion.
     */
    public String getEarned_points() {
        return earned_points;
    }

    public void setEarned_points(String earned_points) {
        this.earned_points = earned_points;
    }

    public String getUsed_points() {
        return used_points;
    }

    public void setUsed_points(String used_points) {
        this.used_points = used_points;
    }

    public String getAvailable_points() {
        return available_points;
    }

    public void setAvailable_points(String available_points) {
        this.available_points = available_points;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getRandom_coupon_code() {
        return random_coupon_code;
    }

    public void setRandom_coupon_code(String random_coupon_code) {
        this.random_coupon_code = random_coupon_code;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getMin_order() {
        return min_order;
    }

    public void setMin_order(String min_order) {
        this.min_order = min_order;
    }

    public String getUse_limit() {
        return use_limit;
    }

    public void setUse_limit(String use_limit) {
        this.use_limit = use_limit;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    public int getRemaining_coupons() {
        return remaining_coupons;
    }

    /**
     * Setters do no validation; any value, including null for the String fields, is stored as is.
     */
    public void setRemaining_coupons(int remaining_coupons) {
        this.remaining_coupons = remaining_coupons;
    }
}
