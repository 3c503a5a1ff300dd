package com.sollero.toozoo;

import android.text.TextUtils;
import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.util.AppEnvironment;

import java.util.Map;

/**
 * Writes the location result into the AppEnvironment static fields.
 */
class LocationCallback implements Transfer.Callback {
	final DialectApplication app;

	LocationCallback(DialectApplication app) {
		this.app = app;
	}

	@Override
	public void onComplete(ItemList list) {
		if (list.getCount() == 0) {
			AppEnvironment.locationLoaded = true;

			// Map keys must match exactly, including the spelling "Lattitude".
			String latitude = (String) ((Map) list.getItems().get(0)).get("Lattitude");
			String longitude = (String) ((Map) list.getItems().get(0)).get("Longitude");
			// A value is parsed only when the TextUtils.isEmpty check fails. Otherwise the previous
			// AppEnvironment value stays. Float.parseFloat throws on non-numeric text.
			if(!TextUtils.isEmpty(latitude)){
				AppEnvironment.screenWidth = Float.parseFloat(latitude);
			}
			if(!TextUtils.isEmpty(longitude)){
				AppEnvironment.screenHeight = Float.parseFloat(longitude);
			}
			// Province and City are assigned even when absent, which can leave them null.
			AppEnvironment.province = (String) ((Map) list.getItems().get(0)).get("Province");
			AppEnvironment.city = (String) ((Map) list.getItems().get(0)).get("City");
		} else {
			// 不成功
			AppEnvironment.locationLoaded = false;
		}
	}
}
