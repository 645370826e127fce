/*
 * Reports an outcome: success with an int type, or failure with a message.
 */
package com.aldetor.rewardapp.interfaces;

public interface RetrofitServiceRedirection {
    public void onSuccessRedirection(int type);

    public void onFailureRedirection(String message);
}
