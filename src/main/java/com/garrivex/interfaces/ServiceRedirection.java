package com.garrivex.interfaces;

public interface ServiceRedirection {
    /**
     * Success carries the finished request's task id; failure carries an error text.
     */
    void onSuccessRedirection(int taskId);
    void onFailureRedirection(String error);
}
