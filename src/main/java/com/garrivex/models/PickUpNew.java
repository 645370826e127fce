package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class PickUpNew {
    @SerializedName("partial_status")
    public String partial_status;

    @SerializedName("partial_start_time")
    public String partial_start_time;

    @SerializedName("partial_end_time")
    public String partial_end_time;

    @SerializedName("start_time")
    public String start_time;

    @SerializedName("end_time")
    public String end_time;

    /**
     * False when the key is absent from the JSON.
     */
    @SerializedName("asap_status")
    public boolean asap_status;

}
