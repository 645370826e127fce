/*
 * Gson model of a restaurant or one of its locations, holding names, ids, status text, design
 * settings and nested location and image lists. Most fields are public, while coordinates and logo
 * paths are private and read through getters that convert them: coordinates become doubles by way
 * of Utility.checkNullInt and Double.parseDouble, and logo strings get their spaces encoded for
 * use in URLs.
 */
package com.aldetor.rewardapp.models;

import com.aldetor.rewardapp.utils.Utility;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Restaurant {
    @SerializedName("restaurant_name")
    public String restaurant_name;

    @SerializedName("logo")
    private String logo;

    @SerializedName("restaurant_logo")
    private String restaurant_logo;

    @SerializedName("restaurant_address")
    public String restaurant_address;


    @SerializedName("name")
    public String name;

    @SerializedName("location_id")
    public String location_id;

    @SerializedName("location_name")
    public String location_name;

    @SerializedName("MenuTemplateFlag")
    public String MenuTemplateFlag;

    @SerializedName("available_points")
    public String available_points;

    @SerializedName("coupon_message")
    public String coupon_message;

    @SerializedName("store_status")
    public String store_status;

    @SerializedName("store_status_message")
    public String store_status_message;

    @SerializedName("store_status_color")
    public String store_status_color;

    @SerializedName("auth_token")
    public String auth_token;

    @SerializedName("restaurant_id")
    public String restaurant_id;

    @SerializedName("location")
    public List<LocationModel> location;


    @SerializedName("image")
    public List<ImageModel> imageData;


    @SerializedName("id")
    public String id;

    @SerializedName("unique_keyword")
    public String unique_keyword;

    @SerializedName("design_setting")
    public DesignSetting designSetting;

    @SerializedName("distance_in_miles")
    public String distance_in_miles;

    @SerializedName("address")
    public String address;

    @SerializedName("location_phone_number")
    public String location_phone_number;


    /**
     * Kept as raw JSON strings; the setters store them unchanged and conversion happens again on
     * every read.
     */
    @SerializedName("location_lat")
    private String location_lat;

    @SerializedName("location_long")
    private String location_long;

    /**
     * Passes the raw string through Utility.checkNullInt and parses the result, so a value such as
     * "40.71" yields 40.71; a result that is not a number makes Double.parseDouble throw
     * NumberFormatException.
     */
    public double getLocation_lat() {
        String latlon=Utility.checkNullInt(location_lat);
        return  Double.parseDouble(latlon);
    }

    public void setLocation_lat(String location_lat) {
        this.location_lat = location_lat;
    }

    /**
     * Same path as getLocation_lat for the longitude string, so "-74.0" gives -74.0.
     */
    public double getLocation_long() {
        String long1=Utility.checkNullInt(location_long);
        return  Double.parseDouble(long1);
    }

    public void setLocation_long(String location_long) {
        this.location_long = location_long;
    }

    /**
     * Replaces every space with %20, so "my logo.png" becomes "my%20logo.png"; a null logo gives
     * an empty string rather than null, so callers need no null check.
     */
    public String getLogo() {
        if (logo != null)
            return logo.replaceAll(" ", "%20");
        else
            return "";

    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Same encoding as getLogo for the separate restaurant_logo key; null also maps to an empty
     * string.
     */
    public String getRestaurant_logo() {
        if (restaurant_logo != null)
            return restaurant_logo.replaceAll(" ", "%20");
        else
            return "";
    }

    public void setRestaurant_logo(String restaurant_logo) {
        this.restaurant_logo = restaurant_logo;
    }
}
