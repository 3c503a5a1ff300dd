/*
 * Keeps provinceRegion, cityRegion and countyRegion in step with the province spinner, listing a
 * chosen province's cities from MenuDatabase.
 */
package com.sollero.toozoo.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.model.Region;

/**
 * 选省：换了省份时载入其下的市、清空市县的选择；选到提示或“不限”时不选省份，市县列表关闭。
 * 选中的仍是当前省份（如打开时带入的）则不动下级。
 */
class ProvinceSelectListener implements AdapterView.OnItemSelectedListener {
	final LexiconLocatinActivity activity;
	private final MenuDatabase cityDatabase;

	ProvinceSelectListener(LexiconLocatinActivity activity, MenuDatabase cityDatabase) {
		this.activity = activity;
		this.cityDatabase = cityDatabase;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Object item = activity.provinceAdapter.getItem(position);
		if (item instanceof Region) {
			Region region = (Region) item;
			// Reselecting the current province returns before the lower levels are reset, so a
			// city and county chosen earlier survive.
			if (region.getId() == activity.provinceRegion.getId()) {
				return;
			}
			activity.provinceRegion = region;
			activity.cityAdapter.setRegions(cityDatabase.getRegions(region.getId()), activity.includeUnlimited, true);
			// The city spinner goes back to its first entry; includeUnlimited decides whether the
			// new city list offers an unlimited choice.
			activity.citySpinner.setSelection(0);
			activity.citySpinner.setEnabled(true);
		} else {
			activity.provinceRegion = new Region();
			activity.cityAdapter.release();
			activity.citySpinner.setEnabled(false);
		}
		// Reached after any real province change or a non-Region choice: city and county become
		// empty Regions and the county spinner is disabled.
		activity.cityRegion = new Region();
		activity.countyRegion = new Region();
		activity.countyAdapter.release();
		activity.countySpinner.setEnabled(false);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
