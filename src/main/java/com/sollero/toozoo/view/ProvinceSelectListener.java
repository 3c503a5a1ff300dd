/*
 * Handles the province wheel of a CityPicker when it settles on a value. For a new province, it
 * records the province code and that province's first city code. It then reloads the city wheel
 * with that province's city names, selected at index 0. Finally it remembers the index and posts
 * message 1 to the picker's handler.
 */
package com.sollero.toozoo.view;

import android.os.Message;

class ProvinceSelectListener implements ScrollerNumberPicker.OnValueChangeListener {
	final CityPicker picker;
	ProvinceSelectListener(CityPicker picker){
		this.picker=picker;
	}
	@Override
	public void onValueChanging(int picker, String oldVal) {}
	@Override
	public void onValueSelected(int picker, String newVal) {
		System.out.println("id-->" + picker + "text----->" + newVal);
		if (newVal == null || newVal.equals(""))
			return;
		if (this.picker.lastProvinceIndex != picker) {
			System.out.println("endselect");
			String text = this.picker.cityPicker.getSelectedText();
			this.picker.selectedProvinceCode = this.picker.provinceCodes.get(picker);
			// The city code is reset to the first city so that it matches the city wheel, which
			// setData below resets to index 0.
			this.picker.selectedCityCode = this.picker.cityCodes.get(picker).get(0);
			if (text == null || text.equals(""))
				return;
			this.picker.cityPicker.setData(this.picker.cityNames.get(picker));
			this.picker.cityPicker.setSelected(0);
			int maxIndex = Integer
					.valueOf(this.picker.provincePicker.getListSize());
			if (picker > maxIndex) {
				this.picker.provincePicker.setSelected(maxIndex - 1);
			}
		}
		this.picker.lastProvinceIndex = picker;
		Message message = new Message();
		message.what = 1;
		this.picker.handler.sendMessage(message);
	}
}
