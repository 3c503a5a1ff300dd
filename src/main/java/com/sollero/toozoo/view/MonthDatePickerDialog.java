/*
 * A DatePickerDialog whose title reads year年month月day日 and whose month spinner shows the Chinese
 * month labels from monthNames. The labels are re-applied to the spinner after show and after
 * every date change.
 */
package com.sollero.toozoo.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;

public class MonthDatePickerDialog extends DatePickerDialog{
	private String[] monthNames={"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月"};
	public MonthDatePickerDialog(Context context, OnDateSetListener listener,
			int year, int month, int dayOfMonth) {
		super(context, listener, year, month, 3);
		// The month is zero-based, so month 0 shows as 1月 in the title.
		setTitle(year+"年"+(month+1)+"月"+dayOfMonth+"日");
	}
	@Override
	public void onDateChanged(DatePicker dpv,int year,int w,int b)
	{
		super.onDateChanged(dpv, year, w, b);
		setTitle(year+"年"+(w+1)+"月"+b+"日");
		// The month spinner is reached as the second child of the first child of the picker's
		// first child. This path depends on the platform's DatePicker layout.
		NumberPicker mm = (NumberPicker) ((ViewGroup) ((ViewGroup) dpv.getChildAt(0)).getChildAt(0)).getChildAt(1);
		mm.setDisplayedValues(monthNames);
	}
	@Override
	public void show() {
		super.show();
		// The picker is searched for in the window's decor view after super.show, so that the view
		// tree exists.
		final DatePicker picker = findDatePicker((ViewGroup) getWindow().getDecorView());
		if(picker!=null){
			NumberPicker mm = (NumberPicker) ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(1);
			mm.setDisplayedValues(monthNames);
		}
	}
	/**
	 * Depth-first search that returns the first DatePicker found. It returns null for a null group
	 * or when none is found.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
	
}
