/*
 * Keeps per-location store settings: order limits, tax, delivery charges and range, feature flags,
 * time zone, phone, hour labels and early-closing data. The delivery, business and pickup hours
 * each parse into their own PickUpNew object from keys of those names. Every other field is a
 * string, so numeric values such as tax_percentage and min_order_amount must be parsed before use.
 * A missing key leaves its field null.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class LocationSettingNew
{
    @SerializedName("id")
    public String id;

    @SerializedName("store_description")
    public String store_description;

    @SerializedName("min_order_amount")
    public String min_order_amount;

    @SerializedName("tax_percentage")
    public String tax_percentage;

    @SerializedName("delivery_range")
    public String delivery_range;

    @SerializedName("delivery_charges")
    public String delivery_charges;

    @SerializedName("facebook_login")
    public String facebook_login;

    @SerializedName("delivery_charge_unit")
    public String delivery_charge_unit;

    @SerializedName("online_ordering")
    public String online_ordering;

    @SerializedName("geofencing_status")
    public String geofencing_status;

    @SerializedName("order_pickup_time")
    public String order_pickup_time;

    @SerializedName("time_zone")
    public String time_zone;

    @SerializedName("phonenumber")
    public String phonenumber;

    /**
     * A missing hours block leaves the field null, so callers must check it before reading.
     */
    @SerializedName("delivery")
    public PickUpNew delivery;

    @SerializedName("business")
    public PickUpNew business;

    @SerializedName("pickup")
    public PickUpNew pickup;

    @SerializedName("order_type")
    public String order_type;

    @SerializedName("order_delivery_type")
    public String order_delivery_type;

    @SerializedName("pickup_hours_label")
    public String pickup_hours_label;

    @SerializedName("business_hours_label")
    public String business_hours_label;

    @SerializedName("delivery_hours_label")
    public String delivery_hours_label;

    @SerializedName("early_closing_status")
    public String early_closing_status;

    @SerializedName("early_closing_message")
    public String early_closing_message;

    @SerializedName("order_prepare_and_delivery_time")
    public String order_prepare_and_delivery_time;
}
