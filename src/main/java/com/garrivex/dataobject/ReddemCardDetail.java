/*
 * Gson model for a reward program's name and description plus its list of Rewards entries. The
 * public fields can also be read directly.
 */
package com.garrivex.dataobject;

import com.garrivex.models.Rewards;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReddemCardDetail {
	@SerializedName("description")
	public String description;
	@SerializedName("program_name")
	public String program_name;
	@SerializedName("reward")
	public ArrayList<Rewards> reward;

	public ArrayList<Rewards> getReward() {
		return reward;
	}

	public void setReward(ArrayList<Rewards> reward) {
		this.reward = reward;
	}

}
