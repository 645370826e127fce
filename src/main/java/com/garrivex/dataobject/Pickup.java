/*
 * Gson model for a pickup time window, holding a start and end time plus a second, partial window
 * with its own start, end and status. Every value is kept as the raw string received, and the
 * accessors do no parsing or checks.
 */
package com.garrivex.dataobject;

import com.google.gson.annotations.SerializedName;

public class Pickup {
	@SerializedName("start_time")
	String start_time;

	@SerializedName("end_time")
	String end_time;

	/**
	 * The partial_* fields form a separate window whose use is governed by partial_status, stored
	 * as a string rather than a boolean.
	 */
	@SerializedName("partial_start_time")
	String partial_start_time;
	@SerializedName("partial_status")
	String partial_status;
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
