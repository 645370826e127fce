package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a location's payment configuration; nested credentials and options stay null when
 * the keys are absent.
 */
public class PaymentSettings {
    @SerializedName("gateway")
    public String gateway;

    @SerializedName("auth_payment_profile")
    public boolean auth_payment_profile;

    @SerializedName("gateway_id")
    public String gateway_id;

    @SerializedName("credentials")
    public PaymentCredentials credentials;

    @SerializedName("payment_options")
    public PaymentOptions payment_options;

}
