package com.garrivex.interfaces;

import retrofit2.Response;

public interface RetrofitCallBack {
    /**
     * Raw Response is passed on; MethodCode tells which request finished.
     */
    void onResult(Response response, int status,int MethodCode, String errorMessage);
}
