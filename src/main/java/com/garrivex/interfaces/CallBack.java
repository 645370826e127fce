/*
 * Reports an outcome as a position, button name and status.
 */
package com.garrivex.interfaces;

public interface CallBack {

    void onResult(int pos, String buttonName, int status);
}
