/*
 * Groups the credential objects for each gateway as read by Gson; a gateway absent from the JSON
 * leaves its field null.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class PaymentCredentials {

    @SerializedName("authorizedotnet")
    public AuthorizeDotNet authorizedotnet;

    @SerializedName("heartland")
    public HeartlandPayment heartland;

    @SerializedName("stripe")
    public StripePay stripe;
}
