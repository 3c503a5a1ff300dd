/*
 * Handles the city wheel of a CityPicker when it settles on a value. It records the city code for
 * the chosen position under the current province, and clamps the city wheel's selection if the
 * index runs past the list. It then remembers the index and posts message 1 to the picker's
 * handler.
 */
package com.sollero.toozoo.view;

import android.os.Message;

 class CitySelectListener implements
		ScrollerNumberPicker.OnValueChangeListener {
	final CityPicker picker;
	CitySelectListener(CityPicker picker){
		this.picker=picker;
	}
	@Override
	public void onValueChanging(int picker, String oldVal) {
		
	}

	@Override
	public void onValueSelected(int picker, String newVal) {
		
		if (newVal == null || newVal.equals(""))
			return;
		if (this.picker.lastCityIndex != picker) {
			String text = this.picker.provincePicker.getSelectedText();
			
			// cityCodes is indexed first by province position and then by city position. The code
			// is therefore updated before the empty-text check below can return.
			this.picker.selectedCityCode=this.picker.cityCodes.get(this.picker.provincePicker.getSelected()).get(picker);
			 
			if (text == null || text.equals(""))
				return;
			int maxIndex = Integer
					.valueOf(this.picker.cityPicker.getListSize());
			if (picker > maxIndex) {
				this.picker.cityPicker.setSelected(maxIndex - 1);
			}
		}
		this.picker.lastCityIndex = picker;
		Message message = new Message();
		message.what = 1;
		this.picker.handler.sendMessage(message);
	}
}
