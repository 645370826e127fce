/*
 * Gson-mapped flags for payment kinds; a key absent from the JSON stays false.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class PaymentOptions {
    @SerializedName("cash_payment")
    public boolean cash_payment;

    @SerializedName("onlne_payment")
    public boolean onlne_payment;
}
