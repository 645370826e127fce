/*
 * Wraps a response whose "responseData" key is read into a ResponseDataArray.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class ArrayResponseMain{
	@SerializedName("responseData") public ResponseDataArray responseData;
}
