/*
 * Gson model of payment configuration: a profile flag, the PaymentOptions choices, gateway name
 * and id strings, and the PaymentCredentials holder for each gateway.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class PaymentSettings {

    @SerializedName("auth_payment_profile")
    public boolean auth_payment_profile;

    @SerializedName("payment_options")
    public PaymentOptions payment_options;

    @SerializedName("gateway")
    public String gateway;

    @SerializedName("gateway_id")
    public String gateway_id;

    @SerializedName("credentials")
    public PaymentCredentials credentials;

}
