/*
 * An id and name pair parsed by Gson; its fields are public and read directly, with no accessors.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * A location entry of the loyalty-points reply, listed in the location spinner.
 */
public class Location {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;
}
