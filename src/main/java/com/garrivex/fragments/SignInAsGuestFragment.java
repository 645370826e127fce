/*
 * Declares a class with no fields, methods or supertype.
 */
package com.garrivex.fragments;

public class SignInAsGuestFragment {
}
