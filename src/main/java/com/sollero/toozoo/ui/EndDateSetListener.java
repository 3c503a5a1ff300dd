/*
 * Stores the picked end date in the activity's year, month and day fields and shows it as a
 * zero-padded label. It also turns both end labels deep gray. These are the same fields
 * StartDateSetListener writes.
 */
package com.sollero.toozoo.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.sollero.toozoo.R;

/**
 * @desc 结束时间选择--日期
 */
class EndDateSetListener implements DatePickerDialog.OnDateSetListener {

    final GroupCrecampActivity activity;

    EndDateSetListener(GroupCrecampActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.year = year;
        // The picker's month is zero-based, so one is added; monthOfYear 2 becomes month 3, shown
        // as 03月.
        activity.month = monthOfYear + 1;
        activity.day = dayOfMonth;

        activity.endDateView.setTextColor(activity.getResources().getColor(R.color.deep_gray));
        activity.endTimeView.setTextColor(activity.getResources().getColor(R.color.deep_gray));

        activity.endDateView.setText(activity.year + "年" + (
                activity.month < 10 ? "0" + activity.month : activity.month) + "月"
                + (activity.day < 10 ? "0" + activity.day : activity.day) + "日");
    }
}
