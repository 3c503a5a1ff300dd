/*
 * Stores the picked start date in the activity's year, month and day fields, the same fields
 * EndDateSetListener writes. It shows the date on the start date label and turns both start labels
 * deep gray.
 */
package com.sollero.toozoo.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.sollero.toozoo.R;

/**
 * @desc 开始时间选择--日期
 */
class StartDateSetListener implements DatePickerDialog.OnDateSetListener {

    final GroupCrecampActivity activity;

    StartDateSetListener(GroupCrecampActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.year = year;
        // Adding one turns the zero-based picker month into a calendar month; monthOfYear 0 gives
        // 1, printed as 01月.
        activity.month = monthOfYear + 1;
        activity.day = dayOfMonth;

        activity.startDateView.setTextColor(activity.getResources().getColor(R.color.deep_gray));
        activity.startTimeView.setTextColor(activity.getResources().getColor(R.color.deep_gray));

        activity.startDateView.setText(activity.year + "年" + (
                activity.month < 10 ? "0" + activity.month : activity.month) + "月"
                + (activity.day < 10 ? "0" + activity.day : activity.day) + "日");
    }
}
