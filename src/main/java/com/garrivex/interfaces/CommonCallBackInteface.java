/*
 * Passes a single integer status back to whoever implements it.
 */
package com.garrivex.interfaces;

public interface CommonCallBackInteface {
    void onCallBackResult(int status);
}
