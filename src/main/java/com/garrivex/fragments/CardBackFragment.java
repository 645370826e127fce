/*
 * Builds the view for the flipped side of the card preview on each onCreateView and takes the
 * starting CVV text from the arguments bundle.
 */
package com.garrivex.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrivex.R;

/**
 * Back face of the card preview in AuthorizedDotNetPaymentActivity: shows the CVV given in its
 * "cvv" argument; the activity updates tvCVV as the CVV is typed.
 */
public class CardBackFragment extends Fragment {

    /**
     * The platform recreates fragments through this public no-argument constructor, so values must
     * travel in arguments, not in constructor parameters.
     */
    public CardBackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_back, container, false);
        TextView tvCVV = (TextView) view.findViewById(R.id.tvCVV);
        // Without arguments the CVV text keeps its value from the layout; a missing "cvv" key
        // gives empty text.
        if (getArguments() != null) {
            tvCVV.setText(getArguments().getString("cvv", ""));
        }
        return view;
    }
}
