/*
 * Outer Gson wrapper whose single responseData key holds an OrderResponseData.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class OrderResponseMain {

    @SerializedName("responseData")
    public OrderResponseData responseData;
}
