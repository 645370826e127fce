/*
 * Gson model holding a single PayPal client_id string.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class Paypal {

    @SerializedName("client_id")
    public String client_id;

}
