/*
 * Passes a Retrofit call, a callback and a task id to a new RetrofitGetWebServiceData and starts
 * it through getWebserviceData.
 */
package com.garrivex.managers;

import android.content.Context;

import com.garrivex.async.RetrofitGetWebServiceData;
import com.garrivex.interfaces.RetrofitCallBack;

import retrofit2.Call;

public class CommunicationManager {
	public CommunicationManager(Context contextObj) {
		
	}
	
	/**
	 * A new helper object is built for every call.
	 */
	public void CallWebService(RetrofitCallBack callbackObj, int taskId, Call call){
		new RetrofitGetWebServiceData(callbackObj, taskId, call).getWebserviceData();
	}

}
