/*
 * Carries one delivery address between the screens, the server and the local database. Gson fills
 * the @SerializedName fields from the server's address lists. When an address is added or edited,
 * Gson writes those fields together with the public request fields. The transient dataBaseId is
 * skipped in both directions. Every field has a getter and a setter, so screens can build a
 * request or copy a row field by field.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * A customer's delivery address: the body of the add/edit request, an entry of the server's
 * address lists, and a row of the local Delivery_Address table (DBOperations).
 */
public class Address {
    /**
     * Request-only fields, sent under their own names.
     */
    public String authtoken;
    /**
     * These fields are public and unannotated, so Gson uses their Java names as the JSON keys.
     */
    public String restaurant_id;
    public String customer_id;
    public String unique_id;

    /**
     * Local _id of the row in Delivery_Address; never sent or parsed.
     */
    private transient long dataBaseId;

    /**
     * Server id of the address, kept apart from dataBaseId, which is the local row id.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("street_address1")
    private String street_address1;
    @SerializedName("street_address2")
    private String street_address2;
    @SerializedName("country_id")
    private String country_id;
    @SerializedName("state_id")
    private String state_id;
    @SerializedName("city")
    private String city;
    @SerializedName("zip")
    private String zip;
    /**
     * Latitude and longitude are read and sent as strings, not numbers.
     */
    @SerializedName("address_lat")
    private String address_lat;
    @SerializedName("address_long")
    private String address_long;

    /**
     * Reads 0 until a caller sets it, because a long field defaults to zero.
     */
    public long getDataBaseId() {
        return dataBaseId;
    }

    public void setDataBaseId(long dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet_address1() {
        return street_address1;
    }

    public void setStreet_address1(String street_address1) {
        this.street_address1 = street_address1;
    }

    public String getStreet_address2() {
        return street_address2;
    }

    public void setStreet_address2(String street_address2) {
        this.street_address2 = street_address2;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getAddress_lat() {
        return address_lat;
    }

    public void setAddress_lat(String address_lat) {
        this.address_lat = address_lat;
    }

    public String getAddress_long() {
        return address_long;
    }

    public void setAddress_long(String address_long) {
        this.address_long = address_long;
    }
}
