/*
 * Applies a date picked in the birthday dialog. It stores the year, 1-based month and day on the
 * activity and sets birthCalendar. It then refreshes the birthday view unless the date lies in the
 * future.
 */
package com.sollero.toozoo.ui;

import android.app.DatePickerDialog;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.Toast;

class MoreDataBirthdayPickListener implements DatePickerDialog
        .OnDateSetListener {

    final MoreDataAcitivity activity;

    MoreDataBirthdayPickListener(MoreDataAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int monthOfYear, int dayOfMonth) {

        System.out.println("isToasted = " + activity.birthdayChanged);
        // Acts only while birthdayChanged is false, and a future date sets it to true after the
        // toast.
        if (!activity.birthdayChanged) {
            activity.birthYear = year;
            // DatePicker months run 0 to 11, so March arrives as 2 and is stored as 3, while
            // birthCalendar.set takes the 0-based value.
            activity.birthMonth = monthOfYear + 1;
            activity.birthDay = dayOfMonth;
            activity.birthCalendar.set(year, monthOfYear, dayOfMonth);
            Log.e("birthdays = " + activity.birthCalendar.getTimeInMillis(), "cuurentTime = " + System.currentTimeMillis()/1000);
            if (System.currentTimeMillis() < activity.birthCalendar.getTimeInMillis()) {
                Toast.makeText(activity, "请填写正确的出生时间", Toast.LENGTH_SHORT).show();
                activity.birthdayChanged = true;
                return;
            } else {
                activity.updateBirthdayView();
            }

        }
    }
}
