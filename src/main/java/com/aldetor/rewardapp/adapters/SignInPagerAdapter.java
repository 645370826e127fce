package com.aldetor.rewardapp.adapters;

/**
 * Declares no members or behaviour.
 */
public class SignInPagerAdapter {
}
