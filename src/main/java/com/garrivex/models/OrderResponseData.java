/*
 * Holds the result of an order call: a message, an int success value defaulting to 0, a temporary
 * order id and a nested OrderResponse.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class OrderResponseData
{
    @SerializedName("message")
    public String message;

    @SerializedName("success")
    public int success;

    @SerializedName("temp_order_id")
    public String temp_order_id;

    @SerializedName("response")
    public OrderResponse response;
}
