/*
 * Reports either success with an int type or failure with a message string.
 */
package com.aldetor.rewardapp.interfaces;

public interface ServiceRedirection {
    public void onSuccessRedirection(int type);

    public void onFailureRedirection(String message);
}
