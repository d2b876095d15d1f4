/*
 * Builds a vertical layout of a title, an Android DatePicker and a 24-hour TimePicker inside an
 * AlertDialog. OK rounds the minute down to a multiple of minutesStep (37 with a step of 5 gives
 * 35) and passes the date to the listener if one is set. Cancel passes nothing.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Stand-in for the SingleDateAndTimePicker library's dialog, which no registry here serves: only
 * the Builder calls the app makes. display() shows a date and a 24-hour time picker under the
 * title and hands the picked moment to the listener when the user confirms.
 */
public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(java.util.Date date);
    }

    public static class Builder {
        private final Context context;
        private int minutesStep = 1;
        private String title = "";
        private int backgroundColor;
        private int mainColor;
        private int titleTextColor;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minutesStep(int minutesStep) {
            this.minutesStep = minutesStep;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder backgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder mainColor(int color) {
            mainColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public void display() {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(backgroundColor);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(titleTextColor);
            titleView.setBackgroundColor(mainColor);
            titleView.setPadding(24, 24, 24, 24);
            final DatePicker datePicker = new DatePicker(context);
            final TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            layout.addView(titleView);
            layout.addView(datePicker);
            layout.addView(timePicker);

            new AlertDialog.Builder(context)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            int minute = timePicker.getCurrentMinute() / minutesStep * minutesStep;
                            Calendar calendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(),
                                    datePicker.getDayOfMonth(), timePicker.getCurrentHour(), minute);
                            if (listener != null) {
                                listener.onDateSelected(calendar.getTime());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
