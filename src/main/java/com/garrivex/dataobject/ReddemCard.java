/*
 * Gson model for a reward card's point totals and locations. Point counts stay strings, and the
 * public fields can be used directly as well as through the accessors.
 */
package com.garrivex.dataobject;

import com.garrivex.models.Location;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReddemCard {
	@SerializedName("description")
	public String description;
	@SerializedName("earned_points")
	public String earned_points;
	@SerializedName("used_points")
	public String used_points;
	@SerializedName("available_points")
	public String available_points;
	@SerializedName("locations")
	public ArrayList<Location> locations;

	public ArrayList<Location> getLocations() {
		return locations;
	}

	/**
	 * Singular in name, but it replaces the whole list.
	 */
	public void setLocation(ArrayList<Location> locations) {
		this.locations = locations;
	}

}
