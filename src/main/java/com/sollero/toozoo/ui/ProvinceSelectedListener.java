package com.sollero.toozoo.ui;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

/**
 * Province spinner: takes the chosen province's id and fills the city spinner with its cities.
 */
class ProvinceSelectedListener implements AdapterView.OnItemSelectedListener {
	final LocationActivity activity;

	ProvinceSelectedListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner positions follow the ascending keys of the province table, as filled in
		// setupSpinners.
		SparseArray provinces = activity.localData.getChildren(1, 0);
		activity.selectedId = provinces.keyAt(position);
		SparseArray cities = activity.localData.getChildren(activity.selectedId, 0);
		activity.cityAdapter.clear();
		for (int i = 0; i < cities.size(); i++) {
			activity.cityAdapter.add((String) cities.valueAt(i));
		}
		activity.citySpinner.setAdapter(activity.cityAdapter);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
