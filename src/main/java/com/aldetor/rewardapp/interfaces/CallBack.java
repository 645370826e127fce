package com.aldetor.rewardapp.interfaces;

/**
 * This interface is used for common call back result methods
 */

public interface CallBack {

    /**
     * Shared result hook; selPosition carries the list position the result applies to.
     */
    public abstract void onResult(int status, String extra, int selPosition);


}
