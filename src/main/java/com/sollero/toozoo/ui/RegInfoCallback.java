/*
 * Fills addrProv and addrCity on RegFinishActivity from the first located item.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.model.Region;

import java.util.Map;

/**
 * 定位结果（命令 10005）：成功时按省、市名查出现居地的地区，随后（无论成败）结束定位，允许提交。
 */
class RegInfoCallback implements Transfer.Callback {
	final RegFinishActivity activity;

	RegInfoCallback(RegFinishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(ItemList result) {
		if (result.getCount() == 0) {
			Map<String, String> element = (Map<String, String>) result.getItems().get(0);
			MenuDatabase db = MenuDatabase.getInstance(activity);
			Region prov = db.findByName(element.get("Province"));
			// The city is looked up only when the province is found; an unknown province leaves
			// both fields as they were.
			if (prov.getId() > 0) {
				activity.addrProv = prov;
				activity.addrCity = db.findRegion(element.get("City"), prov.getId());
			}
		}
		// Cleared on every result, so a failed lookup never leaves the screen stuck in the
		// locating state.
		activity.locating = false;
	}
}
