/*
 * Holds a client_token string read from the JSON key of the same name.
 */
package com.garrivex.models;

import com.google.gson.annotations.SerializedName;

public class Braintree {
    @SerializedName("client_token") public String client_token;


}
