package com.sollero.toozoo.ui;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.util.RegionNameUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.util.Map;

/**
 * Location result for the city grid: a found location (count 0) marks its province in the grid,
 * shown without suffix as the grid shows it. The loading dialog closes either way.
 */
class CitiesLoadedListener implements Transfer.Callback {
	final SelecterCitiesActivity activity;

	CitiesLoadedListener(SelecterCitiesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(ItemList result) {
		if (result.getCount() == 0) {
			String province = (String) ((Map) result.getItems().get(0)).get("Province");
			activity.cityAdapter.setSelectedCity(RegionNameUtil.stripProvinceSuffix(province));
		}
		ViewUtils.finishRefresh(null, activity.loadingDialog);
	}
}
