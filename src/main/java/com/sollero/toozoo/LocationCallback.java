package com.sollero.toozoo;

import com.d.a.a.a.e_2;
import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.util.AppGlobals;

import java.util.Map;

/**
 * Writes the location result into the AppGlobals static fields.
 */
class LocationCallback implements Transfer.Callback {
	final DialectApplication app;

	LocationCallback(DialectApplication app) {
		this.app = app;
	}

	@Override
	public void onComplete(ItemList list) {
		if (list.getCount() == 0) {
			AppGlobals.locationLoaded = true;

			// Map keys must match exactly, including the spelling "Lattitude".
			String latitude = (String) ((Map) list.getItems().get(0)).get("Lattitude");
			String longitude = (String) ((Map) list.getItems().get(0)).get("Longitude");
			// A value is parsed only when the e_2.a check fails. Otherwise the previous AppGlobals
			// value stays. Float.parseFloat throws on non-numeric text.
			if(!e_2.a(latitude)){
				AppGlobals.latitude = Float.parseFloat(latitude);
			}
			if(!e_2.a(longitude)){
				AppGlobals.longitude = Float.parseFloat(longitude);
			}
			// Province and City are assigned even when absent, which can leave them null.
			AppGlobals.province = (String) ((Map) list.getItems().get(0)).get("Province");
			AppGlobals.city = (String) ((Map) list.getItems().get(0)).get("City");
		} else {
			// 不成功
			AppGlobals.locationLoaded = false;
		}
	}
}
