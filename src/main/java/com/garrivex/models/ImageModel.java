/*
 * Holds one image reference with its title and description, all strings read from JSON.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class ImageModel
{
    @SerializedName("image")
    public String image;

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;
}
