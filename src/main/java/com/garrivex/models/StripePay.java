package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model holding only the publishable key returned by the server; it stays null if the key is
 * absent.
 */
public class StripePay {

    @SerializedName("publishable_key")
    private String publishable_key;

    public String getPublishable_key() {
        return publishable_key;
    }

    public void setPublishable_key(String publishable_key) {
        this.publishable_key = publishable_key;
    }
}
