/*
 * Handles picks in the city spinner. A real Region becomes cityRegion and fills the county spinner
 * with that region's child regions. The prompt or the unlimited entry clears the city and disables
 * the county spinner. Any change resets countyRegion to an empty Region.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.model.Region;

/**
 * 选市：换了城市时载入其下的区县、清空区县的选择；选到提示或“不限”时不选城市，区县列表关闭。
 * 选中的仍是当前城市（如打开时带入的）则不动下级。
 */
class CitySelectListener implements AdapterView.OnItemSelectedListener {
	final LexiconLocatinActivity activity;
	private final MenuDatabase cityDatabase;

	CitySelectListener(LexiconLocatinActivity activity, MenuDatabase cityDatabase) {
		this.activity = activity;
		this.cityDatabase = cityDatabase;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Object item = activity.cityAdapter.getItem(position);
		if (item instanceof Region) {
			Region region = (Region) item;
			// Returns before touching the county spinner, so picking the same city again keeps its
			// county choice.
			if (region.getId() == activity.cityRegion.getId()) {
				return;
			}
			activity.cityRegion = region;
			activity.countyAdapter.setRegions(cityDatabase.getRegions(region.getId()), activity.includeUnlimited, true);
			// Moves the county spinner back to its first entry so the old position is not reused.
			activity.countySpinner.setSelection(0);
			activity.countySpinner.setEnabled(true);
		} else {
			activity.cityRegion = new Region();
			activity.countyAdapter.release();
			activity.countySpinner.setEnabled(false);
		}
		// Reached only when the city changed, so the county must be picked again.
		activity.countyRegion = new Region();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
