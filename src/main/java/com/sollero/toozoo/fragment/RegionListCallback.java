/*
 * Location callback for the hometown finder. It copies the coordinates and region ids onto the
 * fragment, then always calls loadUsers with the given type and the fragment's current mode.
 */
package com.sollero.toozoo.fragment;

import android.text.TextUtils;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.localdata.MenuDatabase;

import java.util.Map;

/**
 * 定位（命令 10005）的结果：记下经纬度和所在省、市的 id，再按当前模式加载老乡列表。
 * 没有位置时不带位置加载。
 */
class RegionListCallback implements Transfer.Callback {
	final NewFindHomeTownFragment fragment;
	final int type;

	RegionListCallback(NewFindHomeTownFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onComplete(ItemList result) {
		// A count of 0 with at least one item means a location was found. Otherwise the fragment's
		// earlier coordinates and ids are passed on unchanged.
		if (result.getCount() == 0 && !result.getItems().isEmpty()) {
			Map<String, String> location = (Map<String, String>) result.getItems().get(0);
			try {
				fragment.latitude = Double.parseDouble(location.get("Lattitude"));
				fragment.longitude = Double.parseDouble(location.get("Longitude"));
			} catch (NumberFormatException e) {
				fragment.latitude = 0;
				fragment.longitude = 0;
			}
			MenuDatabase db = MenuDatabase.getInstance();
			String province = location.get("Province");
			String city = location.get("City");
			// An empty province or city name leaves the matching earlier id in place.
			if (!TextUtils.isEmpty(province)) {
				fragment.addrProvId = db.findByName(province).getId();
			}
			if (!TextUtils.isEmpty(city)) {
				fragment.addrCityId = db.findByName(city).getId();
			}
		}
		fragment.loadUsers(type, fragment.getMode(), fragment.latitude, fragment.longitude);
	}
}
