/*
 * Passes loyalty points back as three strings: points, label, category.
 */
package com.garrivex.interfaces;

public interface LoyaltyPointsCallback {
    void onResultPoints(String points, String label, String category);
}
