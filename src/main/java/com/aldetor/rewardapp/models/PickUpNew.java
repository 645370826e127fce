/*
 * Gson model of a pickup window: full and partial start and end times held as raw strings, plus an
 * ASAP boolean.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class PickUpNew {

    @SerializedName("start_time")
    public String start_time;

    @SerializedName("end_time")
    public String end_time;

    @SerializedName("asap_status")
    public boolean asap_status;

    @SerializedName("partial_start_time")
    public String partial_start_time;

    @SerializedName("partial_end_time")
    public String partial_end_time;

    /**
     * A string, unlike asap_status, so it is null rather than false when absent.
     */
    @SerializedName("partial_status")
    public String partial_status;
}
