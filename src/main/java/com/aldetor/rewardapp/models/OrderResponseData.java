/*
 * Gson-mapped order reply: an integer success field, a nested OrderResponse, message text and a
 * temporary order id.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class OrderResponseData {

    @SerializedName("success")
    public int success;

    @SerializedName("response")
    public OrderResponse response;

    @SerializedName("message")
    public String message;

    @SerializedName("temp_order_id")
    public String temp_order_id;
}
