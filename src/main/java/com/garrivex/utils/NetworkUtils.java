/*
 * Reports whether the device is online and whether its link is fast. Both public checks get the
 * active NetworkInfo through one helper. isConnectedFast then maps the network type and the mobile
 * subtype onto a yes-or-no speed class.
 */
package com.garrivex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Checks the active network through ConnectivityManager.
 */
public class NetworkUtils {

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both give null, which
        // the callers treat as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** Connected over Wi-Fi, Ethernet or a 3G-or-better mobile link. */
    public static boolean isConnectedFast(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // Returns false for null or disconnected info before the network type is read.
        return info != null && info.isConnected() && isConnectionFast(info.getType(), info.getSubtype());
    }

    private static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        }
        // Every other type, Bluetooth for example, counts as slow.
        if (type != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // Worked example: TYPE_MOBILE with NETWORK_TYPE_LTE returns true, while NETWORK_TYPE_EDGE
        // or NETWORK_TYPE_GPRS falls to the default and returns false.
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return true;
            // Unknown or 2G subtypes, including any not listed above, count as slow.
            default:
                return false;
        }
    }
}
