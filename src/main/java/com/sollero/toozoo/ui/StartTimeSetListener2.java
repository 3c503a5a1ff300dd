/*
 * When the user picks a start time, formats the hour and minute with twoDigits, shows them joined
 * by a colon, stores them on the activity and writes them to its config.
 */
package com.sollero.toozoo.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class StartTimeSetListener2 implements TimePickerDialog.OnTimeSetListener{
	final PushNotificationActivity activity;
	
	StartTimeSetListener2(PushNotificationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		String youxiao_start_hour = activity.twoDigits(hour);
		String youxiao_start_minute = activity.twoDigits(minute);
		activity.startTimeText.setText(youxiao_start_hour+ ":"+youxiao_start_minute);
		// The activity fields and the config are set together so both hold the chosen start time.
		activity.startHour = hour;
		activity.startMinute = minute;
		activity.config.setstarthour(hour);
		activity.config.setstartminute(minute);
	}
	
}
