/*
 * Gson reply envelope for calls that return a ResponseNew body along with coupon status, a payment
 * status code, transaction identifiers and discount values as strings.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class ResponseDataNew {

    @SerializedName("success")
    public int success;

    @SerializedName("message")
    public String message;

    @SerializedName("couponStatus")
    public String couponStatus;

    /**
     * Integer fields default to 0 when their key is absent, so 0 cannot be told apart from a
     * missing value.
     */
    @SerializedName("payment_status_code")
    public int payment_status_code;

    @SerializedName("response")
    public ResponseNew response;

    @SerializedName("transaction_id")
    public String transaction_id;

    @SerializedName("order_transaction_detail_id")
    public int order_transaction_detail_id;

    @SerializedName("discount")
    public String discount;

    @SerializedName("discount_percentage")
    public String discount_percentage;
}
