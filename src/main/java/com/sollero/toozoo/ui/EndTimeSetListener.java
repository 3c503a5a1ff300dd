/*
 * Stores the picked end time in the activity's hour and minute fields and shows it as HH:mm on the
 * end time label. It also turns both end labels deep gray.
 */
package com.sollero.toozoo.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.sollero.toozoo.R;

/**
 * @desc 结束时间选择--时间
 */
class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final GroupCrecampActivity activity;

    EndTimeSetListener(GroupCrecampActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.hour = hourOfDay;
        activity.minute = minute;

        activity.endDateView.setTextColor(activity.getResources().getColor(R.color.deep_gray));
        activity.endTimeView.setTextColor(activity.getResources().getColor(R.color.deep_gray));

        // Values under ten get a leading zero, so hour 9 and minute 5 show as 09:05.
        activity.endTimeView.setText((activity.hour < 10 ? "0" + activity.hour : activity.hour) + ":" + (
                activity.minute < 10 ? "0" + activity.minute : activity.minute));
    }
}
