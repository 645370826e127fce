/*
 * Holds title, image and description strings read from the JSON keys of the same names.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class ImageModel {
    @SerializedName("title") public String title;
    @SerializedName("image") public String image;
    @SerializedName("description") public String description;

}
