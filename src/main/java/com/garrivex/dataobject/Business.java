/*
 * Carries the opening hours block read from JSON by Gson, with each field filled from the key in
 * its @SerializedName. The times and partial_status are kept as raw Strings, and nothing here
 * parses or compares them. The format is whatever the server sends, and a missing key leaves the
 * field null.
 */
package com.garrivex.dataobject;

import com.google.gson.annotations.SerializedName;

/**
 * This class contains business related data from webservice
 * like, business Start time, end time, partial start
 * time, partial end time and partial status etc.
 */
public class Business {

    /**
     * The fields are package-private, so classes in this package can read them directly as well as
     * through the getters.
     */
    @SerializedName("partial_status")
    String partial_status;

    @SerializedName("start_time")
    String start_time;

    @SerializedName("end_time")
    String end_time;

    @SerializedName("partial_start_time")
    String partial_start_time;

    @SerializedName("partial_end_time")
    String partial_end_time;

    public String getPartial_status() {
        return partial_status;
    }

    public void setPartial_status(String partial_status) {
        this.partial_status = partial_status;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getPartial_start_time() {
        return partial_start_time;
    }

    public void setPartial_start_time(String partial_start_time) {
        this.partial_start_time = partial_start_time;
    }

    public String getPartial_end_time() {
        return partial_end_time;
    }

    public void setPartial_end_time(String partial_end_time) {
        this.partial_end_time = partial_end_time;
    }

}
