package com.sollero.toozoo.view;

import android.os.Handler;
import android.os.Message;

/**
 * Receives what=1 from the province and city wheels after each selection and tells the picker's
 * listener, if one is set.
 */
class CityPickerHandler extends Handler {
	final CityPicker picker;

	CityPickerHandler(CityPicker picker) {
		this.picker = picker;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (picker.listener != null)
				picker.listener.onCitySelected(true);
			break;
		default:
			break;
		}
	}
}
