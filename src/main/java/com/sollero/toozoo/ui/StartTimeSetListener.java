/*
 * Stores the picked start time in the activity's hour and minute fields, which EndTimeSetListener
 * also writes. It shows the time as zero-padded HH:mm on the start time label and turns both start
 * labels deep gray.
 */
package com.sollero.toozoo.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.sollero.toozoo.R;

/**
 * @desc 开始时间选择--时间
 */
class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final GroupCrecampActivity activity;

    StartTimeSetListener(GroupCrecampActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.hour = hourOfDay;
        activity.minute = minute;

        activity.startDateView.setTextColor(activity.getResources().getColor(R.color.deep_gray));
        activity.startTimeView.setTextColor(activity.getResources().getColor(R.color.deep_gray));

        // Example: hour 14 and minute 7 show as 14:07, since only the minute is below ten.
        activity.startTimeView.setText((activity.hour < 10 ? "0" + activity.hour : activity.hour) + ":" + (
                activity.minute < 10 ? "0" + activity.minute : activity.minute));
    }
}
