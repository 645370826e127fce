/*
 * Shows a month wheel and a year wheel in an AlertDialog and reports the chosen pair to a listener
 * that must be set beforehand through setListener. onCreateDialog builds both NumberPickers and
 * starts them at the current month and year. The OK handler reads the wheels only when pressed,
 * and Cancel just closes the dialog.
 */
package com.garrivex.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Picks a card's expiry month (1-12) and 4-digit year, from this year on, and hands them to the
 * listener as onDateSet(null, year, month, 0).
 */
public class MonthYearPickerDialog extends DialogFragment {

    /**
     * The year wheel runs from the current year to this many years later, both ends included, so
     * it offers 21 choices.
     */
    private static final int YEARS_AHEAD = 20;

    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);

        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar counts months from 0, so adding 1 puts the wheel on the current month within
        // its 1-12 range: in March Calendar gives 2 and the wheel shows 3.
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        yearPicker.setMinValue(year);
        yearPicker.setMaxValue(year + YEARS_AHEAD);
        yearPicker.setValue(year);

        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(monthPicker);
        layout.addView(yearPicker);

        return new AlertDialog.Builder(getActivity())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // With no listener set, OK only closes the dialog. The month passed on is
                        // 1-12, not the 0-11 a DatePicker passes, and the view argument is null.
                        if (listener != null) {
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
