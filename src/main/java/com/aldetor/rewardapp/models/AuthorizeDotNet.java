/*
 * Holds a client key and an API login id read from the JSON keys of the same names.
 */
package com.aldetor.rewardapp.models;

import com.google.gson.annotations.SerializedName;

public class AuthorizeDotNet {
    @SerializedName("client_key") public String client_key;
    @SerializedName("api_login_id") public String api_login_id;
}
