/*
 * Reads Province, City and District from the first located item into the activity and shows
 * province plus city, joined without a separator, as the current location.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;

import java.util.Map;

/**
 * 定位结果（命令 10005）：成功时记下所在省、市名（勾选“当前位置”后完成时按名字查地区），并显示当前位置。
 */
class ProvinceCallback implements Transfer.Callback {
	final LexiconLocatinActivity activity;

	ProvinceCallback(LexiconLocatinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(ItemList result) {
		// A count of zero is the success case for this callback; any other count leaves the fields
		// and text unchanged.
		if (result.getCount() == 0) {
			Map<String, String> element = (Map<String, String>) result.getItems().get(0);
			activity.savedProvince = element.get("Province");
			activity.savedCity = element.get("City");
			activity.savedDistrict = element.get("District");
			activity.currentLocationText.setText(activity.savedProvince + activity.savedCity);
		}
	}
}
