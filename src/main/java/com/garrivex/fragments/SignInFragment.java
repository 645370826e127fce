/*
 * Declares a Fragment subclass that adds no fields, methods or overrides.
 */
package com.garrivex.fragments;

import android.app.Fragment;

public class SignInFragment extends Fragment {
}
