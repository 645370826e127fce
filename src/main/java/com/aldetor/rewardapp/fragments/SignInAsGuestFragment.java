package com.aldetor.rewardapp.fragments;

/**
 * Holds no members.
 */
public class SignInAsGuestFragment {
}
