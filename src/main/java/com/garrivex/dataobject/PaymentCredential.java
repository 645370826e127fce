/*
 * Gson model grouping the credentials for three payment services, each read from its own JSON key
 * into a nested model object. Any service absent from the JSON leaves its field null, so callers
 * must check before use.
 */
package com.garrivex.dataobject;

import com.garrivex.models.AuthorizeDotNet;
import com.garrivex.models.Braintree;
import com.garrivex.models.Paypal;
import com.google.gson.annotations.SerializedName;

public class PaymentCredential {
	@SerializedName("paypal")
	Paypal paypalCredential;

	public Paypal getPaypalCredential() {
		return paypalCredential;
	}

	public void setPaypalCredential(Paypal paypalCredential) {
		this.paypalCredential = paypalCredential;
	}

	public AuthorizeDotNet getAuthorizeDotNet() {
		return authorizeDotNet;
	}

	public void setAuthorizeDotNet(AuthorizeDotNet authorizeDotNet) {
		this.authorizeDotNet = authorizeDotNet;
	}

	public Braintree getBraintree() {
		return braintree;
	}

	public void setBraintree(Braintree braintree) {
		this.braintree = braintree;
	}

	/**
	 * The JSON key "authorizedotnet" maps to this field.
	 */
	@SerializedName("authorizedotnet")
	AuthorizeDotNet authorizeDotNet;

	@SerializedName("braintree")
	Braintree braintree;


}
