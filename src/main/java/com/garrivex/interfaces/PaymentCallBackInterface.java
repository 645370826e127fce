/*
 * Hands back a payment reply string together with an error message.
 */
package com.garrivex.interfaces;

public interface PaymentCallBackInterface {

    void onPaymentDataCallBack(String jsonResponse,String errorMessage);
}
