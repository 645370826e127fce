/*
 * Inflates the front face of the card preview and keeps no state of its own; unlike
 * CardBackFragment it is a support-library fragment, so it needs a support fragment manager.
 */
package com.garrivex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrivex.R;

/**
 * Front face of the card preview in AuthorizedDotNetPaymentActivity, which writes the number,
 * expiry date and card type into its views (tvCardNo, tvExpiryDate, ivCardType) as they are typed.
 */
public class CardFrontFragment extends Fragment {

    /**
     * Required so the fragment manager can recreate the fragment.
     */
    public CardFrontFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_card_front, container, false);
    }
}
