/*
 * Holds one device ID string; the field has no annotation, so Gson keys it as deviceID.
 */
package com.aldetor.rewardapp.models;

public class FCMNotification{
    public String deviceID;

}
