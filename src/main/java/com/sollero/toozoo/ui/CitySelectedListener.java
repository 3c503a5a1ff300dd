/*
 * Turns the city spinner position into a region id, using the same child lists the spinners show.
 */
package com.sollero.toozoo.ui;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

/**
 * City spinner: the chosen city's id replaces the province id as the result.
 */
class CitySelectedListener implements AdapterView.OnItemSelectedListener {
	final LocationActivity activity;

	CitySelectedListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reads the provinces under parent 1 again and uses the province spinner position as an
		// index, so the spinner must list provinces in this same order.
		SparseArray provinces = activity.localData.getChildren(1, 0);
		int provinceId = provinces.keyAt(activity.provinceSpinner.getSelectedItemPosition());
		SparseArray cities = activity.localData.getChildren(provinceId, 0);
		activity.selectedId = cities.keyAt(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
