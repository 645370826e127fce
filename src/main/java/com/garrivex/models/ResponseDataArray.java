package com.garrivex.models;

import com.garrivex.dataobject.Coupon;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response wrapper whose payload is a list of coupons; response is null, not empty, when the key
 * is absent.
 */
public class ResponseDataArray {
    @SerializedName("success")
    public int success;
    @SerializedName("message")
    public String message;
    @SerializedName("response")
    public List<Coupon> response;

}
