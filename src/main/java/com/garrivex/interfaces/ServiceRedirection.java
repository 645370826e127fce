package com.garrivex.interfaces;

public interface ServiceRedirection {
    /**
     * Success carries a status code; failure carries an error text.
     */
    void onSuccessRedirection(int status);
    void onFailureRedirection(String error);
}
