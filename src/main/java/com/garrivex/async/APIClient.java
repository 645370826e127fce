/*
 * Gives each caller a new Retrofit with a Gson converter, so request and response objects map to
 * and from JSON by their field names; nothing is cached between calls.
 */
package com.garrivex.async;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit instance for the backend. The base URL is read from the system property
 * "api.base.url" on every call, so a changed setting applies to the next DataManager. Callbacks
 * are posted to the main looper, as the screens expect.
 */
public class APIClient {

    public static final String DEFAULT_BASE_URL = "https://api.service.example/";

    public static Retrofit getClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Retrofit requires the base URL to end with a slash; a property value without one makes
        // build throw IllegalArgumentException.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
    }
}
