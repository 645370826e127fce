/*
 * Keeps only the Heartland public key, which Gson reads from "public_key"; nothing else of the
 * gateway reply is stored.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * Heartland gateway credentials; only the public key used for tokenising cards.
 */
public class HeartlandPayment {

    @SerializedName("public_key")
    private String public_key;

    public String getPublic_key() {
        return public_key;
    }
}
