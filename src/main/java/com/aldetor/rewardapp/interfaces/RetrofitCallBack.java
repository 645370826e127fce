package com.aldetor.rewardapp.interfaces;

import retrofit2.Response;

/**
 * onResult method is used for response
 */

public interface RetrofitCallBack {
    /**
     * The raw Response is passed unparsed; from and type say which call produced it.
     */
    public void onResult(Response response, int from, int type, String message);
}
