/*
 * Wraps a ResponseDataArray read from the JSON key responseData.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class ArrayResponseMain
{
    @SerializedName("responseData")
    public ResponseDataArray responseData;
}
