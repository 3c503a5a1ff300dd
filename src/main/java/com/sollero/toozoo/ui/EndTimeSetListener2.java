/*
 * When the user picks an end time, formats the hour and minute with twoDigits, shows them joined
 * by a colon, stores them on the activity and writes them to its config.
 */
package com.sollero.toozoo.ui;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class EndTimeSetListener2 implements TimePickerDialog.OnTimeSetListener{
	final PushNotificationActivity activity;
	
	EndTimeSetListener2(PushNotificationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		String youxiao_end_hour = activity.twoDigits(hour);
		String youxiao_end_minute = activity.twoDigits(minute);
		activity.endTimeText.setText(youxiao_end_hour+ ":"+ youxiao_end_minute);
		// The activity fields and the config are updated together so both hold the same end time.
		activity.endHour = hour;
		activity.endMinute = minute;
		activity.config.setendhour(hour);
		activity.config.setendminute(minute);
		
	}
	
}
