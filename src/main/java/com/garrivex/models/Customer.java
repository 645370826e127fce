/*
 * Read-only view of the customer, filled by Gson from the sign-in and sign-up replies. Every field
 * is a string, ids and dates included. Only is_password_reset has a setter, so that one flag can
 * be changed locally while the other fields keep their parsed values.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer from the sign-in and sign-up replies.
 */
public class Customer {
    /**
     * Declared as a String, so it must be converted before any numeric use.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("mode")
    private String mode;
    @SerializedName("created")
    private String created;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("email")
    private String email;
    @SerializedName("contact_number")
    private String contact_number;
    /**
     * "1" when the password was reset and must be changed.
     */
    @SerializedName("is_password_reset")
    private String is_password_reset;

    public String getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getCreated() {
        return created;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getContact_number() {
        return contact_number;
    }

    public String getIs_password_reset() {
        return is_password_reset;
    }

    /**
     * This is the only setter; the other fields keep the values Gson parsed.
     */
    public void setIs_password_reset(String is_password_reset) {
        this.is_password_reset = is_password_reset;
    }
}
