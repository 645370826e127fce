/*
 * Hands a prepared Retrofit call, its task id and its callback to a new RetrofitGetWebServiceData
 * and starts it.
 */
package com.aldetor.rewardapp.managers;

import android.content.Context;

import com.aldetor.rewardapp.async.RetrofitGetWebServiceData;
import com.aldetor.rewardapp.interfaces.RetrofitCallBack;

import retrofit2.Call;

public class CommunicationManager {

	public CommunicationManager(Context contextObj) {
	}

	/**
	 * No request state is kept here, because each call builds its own helper.
	 */
	public void CallWebService(RetrofitCallBack callbackObj, int taskId, Call call) {
		RetrofitGetWebServiceData gwsd = new RetrofitGetWebServiceData(
				callbackObj, taskId, call);
		gwsd.getWebserviceData();
	}
}
