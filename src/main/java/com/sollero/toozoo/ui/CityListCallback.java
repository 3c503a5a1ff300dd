/*
 * Reads City from the location result only when the result count is 0, the found case. On the
 * add-city screen the normalized name goes into the city label. On the chosen-cities screen it is
 * saved, and once the list exists it is also added to the visible list. Each constructor sets
 * exactly one activity field.
 */
package com.sollero.toozoo.ui;

import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 定位结果（命令 10005），去掉后缀的所在城市：添加城市页显示为当前定位城市；
 * 已选城市页加进已选列表并保存。两页都在返回后关闭加载框。
 */
class CityListCallback implements Transfer.Callback {
	final CitysActivity citysActivity;
	final LocationCitysActivity locationActivity;

	CityListCallback(CitysActivity activity) {
		this.citysActivity = activity;
		this.locationActivity = null;
	}

	CityListCallback(LocationCitysActivity activity) {
		this.citysActivity = null;
		this.locationActivity = activity;
	}

	@Override
	public void onComplete(ItemList result) {
		String city = null;
		if (result.getCount() == 0) {
			Map<String, String> element = (Map<String, String>) result.getItems().get(0);
			city = element.get("City");
		}
		if (citysActivity != null) {
			ViewUtils.finishRefresh(null, citysActivity.progressDialog);
			// A missing or empty city leaves the label unchanged after the dialog closes.
			if (city != null && city.length() > 0) {
				((TextView) citysActivity.findViewById(R.id.city)).setText(citysActivity.normalizeCityName(city));
			}
		} else {
			ViewUtils.finishRefresh(null, locationActivity.progressDialog);
			if (city != null && city.length() > 0) {
				// Normalized before the duplicate checks, so both lists compare the same form of
				// the name.
				city = locationActivity.normalizeCityName(city);
				// The store may hold nothing yet and return null, in which case an empty list is
				// started.
				ArrayList saved = (ArrayList) locationActivity.cityStore.load();
				if (saved == null) {
					saved = new ArrayList();
				}
				// Skips duplicates, so locating in the same city twice saves it once.
				if (!saved.contains(city)) {
					saved.add(city);
					locationActivity.cityStore.save(saved);
				}
				// 定位在 initViews 之前返回时，列表随后从保存的城市读入；之后返回的才直接加进列表
				if (locationActivity.cityAdapter != null && !locationActivity.chosenCitys.contains(city)) {
					locationActivity.chosenCitys.add(city);
					locationActivity.cityAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
