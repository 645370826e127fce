/*
 * Passes earned, redeemed and balance point values to an implementer as strings.
 */
package com.aldetor.rewardapp.interfaces;

public interface LoyaltyPointsCallback {
    public abstract void onResultPoints(String pointsEarned, String pointsRedeemed, String pointsBalance);
}
