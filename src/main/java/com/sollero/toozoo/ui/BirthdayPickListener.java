/*
 * Copies the date picked in the dialog into the activity's birthday fields and sets birthdayPicked
 * before refreshing the text.
 */
package com.sollero.toozoo.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 选好生日：记下年月日（月从 0 起）并显示生日和星座。
 */
class BirthdayPickListener implements DatePickerDialog.OnDateSetListener {
	final RegFinishActivity activity;

	BirthdayPickListener(RegFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.birthYear = year;
		// Stored exactly as the picker gives it, so March arrives as 2.
		activity.birthMonth = monthOfYear;
		activity.birthDay = dayOfMonth;
		activity.birthdayPicked = true;
		activity.updateBirthdayText();
	}
}
