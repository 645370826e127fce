/*
 * Holds the app's custom messaging permission name as a string constant.
 */
package com.aldetor.rewardapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.aldetor.rewardapp.permission.C2D_MESSAGE";
    }
}
