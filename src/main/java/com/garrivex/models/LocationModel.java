/*
 * Maps one store location: contact details, time zone, ordering and business-hour fields, order
 * status and a loyalty setting. Public fields are read directly, while a few private fields are
 * reached only through getters and setters. Coordinates appear twice, as double latitude and
 * longitude and as strings under the keys lat and long. Each pair is filled independently from its
 * own keys.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class LocationModel {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("address")
    public String address;
    @SerializedName("phone")
    public String phone;
    @SerializedName("timeZone")
    public String timeZone;
    @SerializedName("order_type")
    public String order_type;
    @SerializedName("advance_ordering_status")
    public String advance_ordering_status;
    /**
     * These doubles default to 0.0 when their keys are absent, which cannot be told apart from a
     * real zero coordinate.
     */
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;

    @SerializedName("lat")
    private String lat;

    @SerializedName("long")
    private String longi;

    @SerializedName("online_ordering")
    public String online_ordering;
    @SerializedName("business_start")
    public String business_start;
    @SerializedName("business_end")
    public String business_end;
    @SerializedName("partial_start_time")
    public String partial_start_time;
    @SerializedName("partial_end_time")
    public String partial_end_time;
    @SerializedName("partial_status")
    public String partial_status;
    /**
     * Unlike the other status fields here this one is a boolean, so a missing key reads as false.
     */
    @SerializedName("restaurant_business_hours_status")
    public boolean restaurant_business_hours_status;
    @SerializedName("early_closing_status")
    public String early_closing_status;
    @SerializedName("early_closing_message")
    public String early_closing_message;

    @SerializedName("order_status_id")
    private String order_status_id;
    @SerializedName("order_status")
    private String order_status;
    @SerializedName("business_hours_label")
    private String business_hours_label;
    @SerializedName("pickup_hours_label")
    private String pickup_hours_label;
    @SerializedName("delivery_hours_label")
    private String delivery_hours_label;
    /**
     * An int that defaults to 0 when the key is missing.
     */
    @SerializedName("loyalty_qr_code_status")
    private int loyalty_qr_code_status;

    public String getLat() {
        return lat;
    }

    /**
     * Writes only the string field lat and leaves the double latitude field unchanged, despite the
     * parameter name.
     */
    public void setLat(String latitude) {
        this.lat = latitude;
    }

    public String getLongi() {
        return longi;
    }

    /**
     * Likewise writes only longi and never the double longitude.
     */
    public void setLongi(String longitude) {
        this.longi = longitude;
    }

    public String getOrder_status_id() {
        return order_status_id;
    }

    public void setOrder_status_id(String order_status_id) {
        this.order_status_id = order_status_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getBusiness_hours_label() {
        return business_hours_label;
    }

    public void setBusiness_hours_label(String business_hours_label) {
        this.business_hours_label = business_hours_label;
    }

    public String getPickup_hours_label() {
        return pickup_hours_label;
    }

    public void setPickup_hours_label(String pickup_hours_label) {
        this.pickup_hours_label = pickup_hours_label;
    }

    public String getDelivery_hours_label() {
        return delivery_hours_label;
    }

    public void setDelivery_hours_label(String delivery_hours_label) {
        this.delivery_hours_label = delivery_hours_label;
    }

    public int getLoyalty_qr_code_status() {
        return loyalty_qr_code_status;
    }

    public void setLoyalty_qr_code_status(int loyalty_qr_code_status) {
        this.loyalty_qr_code_status = loyalty_qr_code_status;
    }
}
