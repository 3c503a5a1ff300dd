/*
 * Stores the picked county entry as countyRegion, using an empty Region for the prompt or the
 * unlimited entry.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.model.Region;

/**
 * 选区县：选到地区时记下，选到提示或“不限”时不选区县。
 */
class CountySelectListener implements AdapterView.OnItemSelectedListener {
	final LexiconLocatinActivity activity;
	private final MenuDatabase cityDatabase;

	CountySelectListener(LexiconLocatinActivity activity, MenuDatabase cityDatabase) {
		this.activity = activity;
		this.cityDatabase = cityDatabase;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Object item = activity.countyAdapter.getItem(position);
		// Every entry that is not a Region becomes a new empty Region rather than null, so
		// countyRegion is never null after a pick.
		activity.countyRegion = item instanceof Region ? (Region) item : new Region();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
