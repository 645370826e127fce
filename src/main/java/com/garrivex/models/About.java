/*
 * Holds the about-us description that Gson reads from the "description" key; it has no setter.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * The "about_us" block of the about-us reply; its description is HTML.
 */
public class About {
    @SerializedName("description")
    private String description;

    public String getDescription() {
        return description;
    }
}
