/*
 * On a zero result count, looks up the province by name and then the city by name within that
 * province in MenuDatabase.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.model.Region;

import java.util.Map;

/**
 * 定位结果（命令 10005）：所在城市能在地区表里找到时，像城市选择框一样发消息 5503（arg1 地区 id，obj 显示文字），
 * 作为帖子的所在地。
 */
class RecordingEventListener implements Transfer.Callback {
	final RecordingActivity activity;

	RecordingEventListener(RecordingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(ItemList result) {
		if (result.getCount() != 0) {
			return;
		}
		Map<String, String> element = (Map<String, String>) result.getItems().get(0);
		MenuDatabase db = MenuDatabase.getInstance(activity);
		Region province = db.findByName(element.get("Province"));
		Region city = db.findRegion(element.get("City"), province.getId());
		// Only a positive city id counts as found; otherwise no message is sent and the post's
		// location is left as it was.
		if (city.getId() > 0) {
			// arg2 is 0, and obj joins province and city names with no separator.
			activity.handler.sendMessage(activity.handler.obtainMessage(5503, city.getId(), 0,
					province.getName() + city.getName()));
		}
	}
}
