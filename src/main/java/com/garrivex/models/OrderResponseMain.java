/*
 * Wraps an OrderResponseData read from the JSON key responseData.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class OrderResponseMain
{
    @SerializedName("responseData")
    public OrderResponseData responseData;
}
