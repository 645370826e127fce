/*
 * Holds the two string credentials read from the JSON keys api_login_id and client_key.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class AuthorizeDotNet
{
    @SerializedName("api_login_id")
    public String api_login_id;

    @SerializedName("client_key")
    public String client_key;
}
