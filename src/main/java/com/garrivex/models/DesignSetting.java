/*
 * Keeps visual settings read from JSON: image references for the logo, header, background and
 * footer, plus text, background and link colors, all as strings.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class DesignSetting
{
    @SerializedName("logo")
    public String logo;

    @SerializedName("header_image")
    public String header_image;

    @SerializedName("background")
    public String background;

    @SerializedName("text_color")
    public String text_color;

    @SerializedName("background_color")
    public String background_color;

    @SerializedName("link_color")
    public String link_color;

    @SerializedName("footer_image")
    public String footer_image;
}
