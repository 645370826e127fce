/*
 * Gathers fixed constants and changeable static flags in one place. The fields in
 * ConditionalConstant, ResponseConstants and SplashScreen are plain public statics. Any screen can
 * set one and another screen can read it later in the same process. They return to their initial
 * values whenever the process starts again.
 */
package com.garrivex.utils;

import net.authorize.acceptsdk.AcceptSDKApiClient;

/**
 * App-wide constants and the flags that screens share while the app runs.
 */
public class Constants {

    /**
     * Points the Authorize.Net Accept SDK at its production environment.
     */
    public static final AcceptSDKApiClient.Environment AUTHDOTNET_PAYMENT_ENVIRONMENT =
            AcceptSDKApiClient.Environment.PRODUCTION;

    public static class ConditionalConstant {
        /** Set when a bottom-bar tab was tapped, cleared once the dashboard has handled it. */
        public static boolean ISBottomNavigationClicked = false;
        /** The location settings request may run (no location settled yet). */
        public static boolean IS_LOCATION_SETTING_RUNNABLE = false;
        /** An order was just placed; screens skip their reloads until it is handled. */
        public static boolean IS_ORDER_PROCESSED = false;
        /** The restaurant details should be fetched again on the dashboard. */
        public static boolean IS_RESTAURANT_DETAILS_RUNNABLE = false;
    }

    public static class DebugLog {
        /**
         * Tag string used when logging caught exceptions.
         */
        public static final String EXCEPTION = "Exception";
    }

    public static class ResponseConstants {
        /** Message of the latest object answer, kept by DataManager. */
        public static String RESPONSE_MESSAGE = "";
    }

    /**
     * 0, the starting value, matches neither listed screen, so no origin is recorded until a
     * screen sets it.
     */
    public static class SplashScreen {
        /** Which screen asked for the cart (1 favourites, 2 restaurant details). */
        public static int fragmentNo = 0;
    }
}
