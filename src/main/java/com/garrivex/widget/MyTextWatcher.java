/*
 * Removes a TextInputLayout's error message as soon as its text is edited, so an earlier
 * validation error does not stay on screen after the user starts correcting it. Only onTextChanged
 * acts, and the other two callbacks are empty.
 */
package com.garrivex.widget;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Clears the error of its TextInputLayout as soon as the text changes.
 */
public class MyTextWatcher implements TextWatcher {

    private final TextInputLayout mInputLayout;

    public MyTextWatcher(TextInputLayout inputLayout) {
        mInputLayout = inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mInputLayout.setError(null);
        // Turning the error off also removes the space the layout keeps for error text, not just
        // the message.
        mInputLayout.setErrorEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
