/*
 * Holds visual settings read from JSON: header, footer, background and logo images, plus text,
 * link and background colours, all as strings.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class DesignSetting{
    @SerializedName("header_image") public String header_image;
    @SerializedName("background") public String background;
    @SerializedName("logo") public String logo;
    @SerializedName("text_color") public String text_color;
    @SerializedName("footer_image") public String footer_image;
    @SerializedName("link_color") public String link_color;
    @SerializedName("background_color") public String background_color;
}
