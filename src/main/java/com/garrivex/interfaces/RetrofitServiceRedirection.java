/*
 * Signals success with a task id, or failure with error text.
 */
package com.garrivex.interfaces;

public interface RetrofitServiceRedirection {
    void onSuccessRedirection(int taskId);
    void onFailureRedirection(String error);
}
