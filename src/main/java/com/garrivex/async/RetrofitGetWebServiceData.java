package com.garrivex.async;

import android.util.Log;

import com.garrivex.interfaces.RetrofitCallBack;
import com.garrivex.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is to get data from webservice through Retrofit library.
 * If a response has come from the server then set the data to the callback
 * which is eventually handled by concerned class and if failure has occurred set message and null as data to the callback
 */

public class RetrofitGetWebServiceData
{
    /**
     * The call is kept so that getWebserviceData can enqueue it. A Retrofit Call can be enqueued
     * only once, so each request needs a new instance of this class or a cloned call.
     */
    Call call;
    RetrofitCallBack callback;
    /**
     * Passed back unchanged with every result, so one callback can tell apart several requests it
     * started.
     */
    int taskId;
    /**
     * Reported as the status code when no HTTP response arrived at all, such as on a network
     * failure.
     */
    static int errorStatusCode=404;

    public RetrofitGetWebServiceData(RetrofitCallBack callBack,int taskId,Call call)
    {
        this.callback=callBack;
        this.taskId=taskId;
        this.call=call;
    }
           public void getWebserviceData()
           {
               // enqueue runs the request off the calling thread. Either onResponse or onFailure
               // is called once for this call.
               call.enqueue(new Callback() {
                   @Override
                   public void onResponse(Call call, Response response)
                   {
                       // Any HTTP response lands here, including 4xx and 5xx. Callers must check
                       // statusCode rather than assume success.
                       int statusCode = response.code();
                       try
                       {
                           // body() is null for non-2xx responses. The catch keeps that from
                           // skipping the callback below.
                           Log.e("Response: ", response.body().toString());
                       }
                       catch (Exception e)
                       {
                           Log.e(Constants.DebugLog.EXCEPTION,"RetrofitGetWebserviceData",e);
                       }
                       callback.onResult(response,taskId,statusCode,response.message());
                   }

                   @Override
                   public void onFailure(Call call, Throwable t) {
                       Log.e("Response Failed: ", t.toString());
                       // The response is null here. Callers must check for null before reading it.
                       callback.onResult(null,taskId,errorStatusCode,t.getMessage());
                   }
               });
           }
}
