/*
 * Carries a single device id string, serialized under the key deviceID by default.
 */
package com.garrivex.models;

public class FCMNotification
{
    public String deviceID;
}
