/*
 * Holds the settings for one location: contact, hour labels, tax, store text, closing notice, time
 * zone, ordering and login switches, delivery charges and range, geofencing, and the pickup and
 * delivery timing values. Every scalar value is a string, so amounts such as tax_percentage and
 * delivery_charges must be parsed by callers.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class LocationSettingNew{
    @SerializedName("id") public String id;
    @SerializedName("phonenumber") public String phonenumber;
    @SerializedName("business_hours_label") public String business_hours_label;
    @SerializedName("delivery_hours_label") public String delivery_hours_label;
    @SerializedName("pickup_hours_label") public String pickup_hours_label;
    @SerializedName("tax_percentage") public String tax_percentage;
    @SerializedName("store_description") public String store_description;
    @SerializedName("early_closing_message") public String early_closing_message;
    @SerializedName("early_closing_status") public String early_closing_status;
    @SerializedName("time_zone") public String time_zone;
    @SerializedName("order_type") public String order_type;
    @SerializedName("online_ordering") public String online_ordering;
    @SerializedName("facebook_login") public String facebook_login;
    @SerializedName("delivery_charges") public String delivery_charges;
    @SerializedName("min_order_amount") public String min_order_amount;
    @SerializedName("delivery_range") public String delivery_range;
    @SerializedName("delivery_charge_unit") public String delivery_charge_unit;
    @SerializedName("geofencing_status") public String geofencing_status;
    /**
     * pickup, delivery and business share one type, PickUpNew, and each is read from its own key.
     */
    @SerializedName("pickup") public PickUpNew pickup;
    @SerializedName("delivery") public PickUpNew delivery;
    @SerializedName("business") public PickUpNew business;
    /**
     * These three keys also appear, under the same names, as fields of CartRequest.
     */
    @SerializedName("order_delivery_type") public String order_delivery_type;
    @SerializedName("order_pickup_time") public String order_pickup_time;
    @SerializedName("order_prepare_and_delivery_time") public String order_prepare_and_delivery_time;
}
