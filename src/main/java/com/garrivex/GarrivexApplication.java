/*
 * Starts the push SDK once per process, in onCreate, before any activity runs.
 */
package com.garrivex;

import android.app.Application;

import com.onesignal.OneSignal;

/**
 * Starts OneSignal once for the whole app: the sign-in, registration, rewards and menu screens
 * read its subscription state.
 */
public class GarrivexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Builder settings would go between startInit and init; none are set here, so the SDK
        // defaults apply.
        OneSignal.startInit(this).init();
    }
}
