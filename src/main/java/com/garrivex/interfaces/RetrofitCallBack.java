package com.garrivex.interfaces;

import retrofit2.Response;

public interface RetrofitCallBack {
    /**
     * Raw Response is passed on; taskId tells which request finished, statusCode is the HTTP
     * status.
     */
    void onResult(Response response, int taskId, int statusCode, String errorMessage);
}
