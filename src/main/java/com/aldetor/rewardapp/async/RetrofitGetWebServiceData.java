/*
 * Runs one prepared Retrofit call asynchronously and passes its outcome to a RetrofitCallBack.
 * Each result is tagged with the taskId given at construction, so one callback can tell several
 * requests apart, and both success and failure end in onResult.
 */
package com.aldetor.rewardapp.async;

import android.util.Log;

import com.aldetor.rewardapp.interfaces.RetrofitCallBack;
import com.aldetor.rewardapp.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitGetWebServiceData {

    RetrofitCallBack callback;
    int taskId;
    Call call;
    static int errorStatusCode=404;




    public RetrofitGetWebServiceData(RetrofitCallBack callback, int taskId, Call callObj){
        this.callback=callback;
        this.taskId=taskId;
        call=callObj;

    }



    public void getWebserviceData(){


        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                int statusCode = response.code();


                try {
                    // Retrofit leaves body() null on unsuccessful responses, and the catch keeps
                    // that from skipping the callback below.
                    Log.e("Response: ", response.body().toString());
                } catch (Exception e) {
                    Log.e(Constants.DebugLog.EXCEPTION,"RetrofitGetWebserviceData",e);
                }

                callback.onResult(response, taskId,statusCode,response.message());


            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.e("Response Failed: ", t.toString());
                // No HTTP response exists on this path, so onResult receives null together with
                // the fixed 404 code.
                callback.onResult(null, taskId,errorStatusCode, t.getMessage());
            }
        });



    }

}
