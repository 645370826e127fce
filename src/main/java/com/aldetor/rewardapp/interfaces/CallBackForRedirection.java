/*
 * Declares two callbacks, one passing a position with its details and one passing a type.
 */
package com.aldetor.rewardapp.interfaces;

public interface CallBackForRedirection {

    public void onCallBack(int position, String name, int count, int isAddressInputVisible, String from, String token);

    public void onResult(int type);

}
