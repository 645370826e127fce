package com.aldetor.rewardapp.interfaces;

/**
 * This interface passes payment data back to the caller
 */

public interface PaymentCallBackInterface {

    /**
     * transType names the transaction kind that data belongs to.
     */
    public abstract void onPaymentDataCallBack(String transType, String data);


}
