/*
 * Holds the Stripe publishable key that Gson reads from the stripe credentials object; the private
 * field is reached through its getter and setter.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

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
