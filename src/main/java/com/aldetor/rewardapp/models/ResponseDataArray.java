/*
 * Gson reply envelope whose response key is read as a list of Coupon objects, beside success and
 * message.
 */
package com.aldetor.rewardapp.models;

import com.aldetor.rewardapp.dataobject.Coupon;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseDataArray {

    @SerializedName("success")
    public int success;

    @SerializedName("response")
    public List<Coupon> response;

    @SerializedName("message")
    public String message;
}
