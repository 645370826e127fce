/*
 * Holds one store location read from JSON: contact details, coordinates, time zone, business and
 * partial hours, hour labels, ordering status, early closing details and loyalty status. Some
 * fields are public and used directly, while others are private and reached through getters and
 * setters. Coordinates arrive twice, as text under lat and long and as doubles under latitude and
 * longitude. These are separate keys, and nothing here keeps them in step.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class LocationModel {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("phone") public String phone;
    @SerializedName("address") public String address;
    /**
     * Private, so it is read and written only through getLat and setLat.
     */
    @SerializedName("lat") private String lat;
    /**
     * The JSON key is long, which is a Java keyword, so the field needs another name and this
     * annotation to map it.
     */
    @SerializedName("long") private String longi;
    /**
     * A double that reads 0.0 when the key is missing; setLat does not touch it.
     */
    @SerializedName("latitude") public double latitude;
    @SerializedName("longitude") public double longitude;
    @SerializedName("timeZone") public String timeZone;
    @SerializedName("business_start") public String business_start;
    @SerializedName("business_end") public String business_end;
    @SerializedName("partial_start_time") public String partial_start_time;
    @SerializedName("partial_end_time") public String partial_end_time;
    @SerializedName("partial_status") public String partial_status;
    /**
     * These private status and label fields are reached through the getters and setters below,
     * which store values unchanged.
     */
    @SerializedName("order_status_id") private String order_status_id;
    @SerializedName("order_status") private String order_status;
    @SerializedName("business_hours_label") private String business_hours_label;
    @SerializedName("delivery_hours_label") private String delivery_hours_label;
    @SerializedName("pickup_hours_label") private String pickup_hours_label;
    @SerializedName("online_ordering") public String online_ordering;
    @SerializedName("early_closing_message") public String early_closing_message;
    @SerializedName("early_closing_status") public String early_closing_status;
    @SerializedName("order_type") public String order_type;
    @SerializedName("advance_ordering_status") public String advance_ordering_status;
    /**
     * A real boolean, unlike the string status fields around it.
     */
    @SerializedName("restaurant_business_hours_status") public boolean restaurant_business_hours_status;
    /**
     * An int, so a missing key reads as 0.
     */
    @SerializedName("loyalty_qr_code_status") private int loyalty_qr_code_status;

    public String getLat() {
        return lat;
    }

    /**
     * Stores the parameter named latitude into lat only; the double latitude field keeps its old
     * value.
     */
    public void setLat(String latitude) {
        lat = latitude;
    }

    public String getLongi() {
        return longi;
    }

    public void setLongi(String longitude) {
        longi = longitude;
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
