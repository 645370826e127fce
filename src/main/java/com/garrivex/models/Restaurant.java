package com.garrivex.models;

import com.garrivex.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Restaurant {
    @SerializedName("id")
    public String id;

    @SerializedName("coupon_message")
    public String coupon_message;

    @SerializedName("address")
    public String address;

    @SerializedName("restaurant_address")
    public String restaurant_address;

    @SerializedName("location_name")
    public String location_name;

    @SerializedName("restaurant_name")
    public String restaurant_name;

    @SerializedName("restaurant_id")
    public String restaurant_id;

    @SerializedName("distance_in_miles")
    public String distance_in_miles;

    @SerializedName("name")
    public String name;

    @SerializedName("restaurant_logo")
    private String restaurant_logo;

    /**
     * Stored as the raw JSON string; getLocation_lat turns it into a double on each call.
     */
    @SerializedName("location_lat")
    private String location_lat;

    @SerializedName("location_long")
    private String location_long;

    @SerializedName("store_status_message")
    public String store_status_message;

    @SerializedName("store_status")
    public String store_status;

    @SerializedName("store_status_color")
    public String store_status_color;

    @SerializedName("available_points")
    public String available_points;

    @SerializedName("auth_token")
    public String auth_token;

    @SerializedName("logo")
    private String logo;

    @SerializedName("unique_keyword")
    public String unique_keyword;

    @SerializedName("MenuTemplateFlag")
    public String MenuTemplateFlag;

   /**
    * Key "location" fills a list of LocationModel, separate from the location_id and location_name
    * strings.
    */
   @SerializedName("location")
    public List<LocationModel> location;

    @SerializedName("design_setting")
    public DesignSetting designSetting;

    @SerializedName("image")
    public List<ImageModel> imageData;

    @SerializedName("location_phone_number")
    public String location_phone_number;

   @SerializedName("location_id")
    public String location_id;



    /**
     * Passes the raw string through Utility.checkNullInt, then Double.parseDouble; if the call
     * yields "40.7" the result is 40.7, while non-numeric text makes parseDouble throw
     * NumberFormatException.
     */
    public double getLocation_lat() {
        return Double.parseDouble(Utility.checkNullInt(location_lat));
    }

    public void setLocation_lat(String location_lat) {
        this.location_lat = location_lat;
    }

    /**
     * Same conversion as getLocation_lat, applied to location_long.
     */
    public double getLocation_long() {
        return Double.parseDouble(Utility.checkNullInt(location_long));
    }

    public void setLocation_long(String location_long) {
        this.location_long = location_long;
    }

    /**
     * Null becomes an empty string; every space becomes %20, so "my logo.png" returns
     * "my%20logo.png". Other characters are left unencoded.
     */
    public String getLogo() {
        return logo != null ? logo.replaceAll(" ","%20") : "";
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Same null and space handling as getLogo, for the restaurant_logo key.
     */
    public String getRestaurant_logo() {
        return restaurant_logo != null ? restaurant_logo.replaceAll(" ","%20") : "";
    }

    public void setRestaurant_logo(String restaurant_logo) {
        this.restaurant_logo = restaurant_logo;
    }
}
