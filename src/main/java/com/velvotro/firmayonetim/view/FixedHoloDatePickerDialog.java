package com.velvotro.firmayonetim.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * A DatePickerDialog that always shows the Holo spinners, whatever theme the device's date picker
 * would otherwise take.
 */
public class FixedHoloDatePickerDialog extends DatePickerDialog {

    public FixedHoloDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, dayOfMonth);
    }
}
