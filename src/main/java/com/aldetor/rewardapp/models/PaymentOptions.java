/*
 * Two Gson-read booleans for the payment choices; a key missing from the JSON reads as false.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class PaymentOptions {

    @SerializedName("cash_payment")
    public boolean cash_payment;

    /**
     * Bound to the JSON key exactly as spelled in the annotation.
     */
    @SerializedName("onlne_payment")
    public boolean onlne_payment;
}
