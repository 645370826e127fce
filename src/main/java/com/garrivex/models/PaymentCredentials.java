/*
 * Groups per-gateway credential objects read from the keys stripe, heartland and authorizedotnet,
 * and any absent one stays null.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class PaymentCredentials
{
    @SerializedName("stripe")
    public StripePay stripe;

    @SerializedName("heartland")
    public HeartlandPayment heartland;

    @SerializedName("authorizedotnet")
    public AuthorizeDotNet authorizedotnet;
}
