package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class ResponseDataNew {
    @SerializedName("success")
    public int success;

    @SerializedName("message")
    public String message;

    @SerializedName("discount")
    public String discount;

    @SerializedName("discount_percentage")
    public String discount_percentage;

    @SerializedName("transaction_id")
    public String transaction_id;

    @SerializedName("response")
    public ResponseNew response;

    /**
     * Both int fields read 0 when their keys are absent.
     */
    @SerializedName("payment_status_code")
    public int payment_status_code;

    @SerializedName("order_transaction_detail_id")
    public int order_transaction_detail_id;

    /**
     * Mapped from the camel-case key couponStatus, unlike the snake_case keys around it.
     */
    @SerializedName("couponStatus")
    public String couponStatus;
}
