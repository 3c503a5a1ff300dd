/*
 * Answers a location request with the newest last-known fix from the system, without starting any
 * new location updates, and reverse-geocodes that fix to a province and city. process builds an
 * ItemList, runs getLastLocation and then getAddress, and calls the callback synchronously on the
 * caller's thread. Province and City are preset to empty strings, so both keys are present even
 * when geocoding fails.
 */
package com.sollero.toozoo.manager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位（命令 10005）：取系统最后一次已知的位置，结果交给回调。
 * 成功时 count 为 0，第一项为 Map：Lattitude、Longitude（文本）、Province、City；
 * 没有位置时 count 为 1，列表为空。
 */
public class AppInitializer {

	private static AppInitializer instance;

	private Context context;

	private AppInitializer(Context context) {
		this.context = context;
	}

	/**
	 * Only the context from the first call is stored; contexts passed later are ignored.
	 */
	public static synchronized AppInitializer getInstance(Context context) {
		if (instance == null) {
			instance = new AppInitializer(context);
		}
		return instance;
	}

	public void process(Transfer.Callback callback) {
		ItemList result = new ItemList();
		Location location = getLastLocation();
		if (location != null) {
			Map<String, String> item = new HashMap<String, String>();
			// Readers must use these exact key strings.
			item.put("Lattitude", String.valueOf(location.getLatitude()));
			item.put("Longitude", String.valueOf(location.getLongitude()));
			item.put("Province", "");
			item.put("City", "");
			Address address = getAddress(location);
			if (address != null) {
				if (address.getAdminArea() != null) {
					item.put("Province", address.getAdminArea());
				}
				if (address.getLocality() != null) {
					item.put("City", address.getLocality());
				}
			}
			result.getItems().add(item);
			result.setCount(0);
		} else {
			// 没有可用的位置
			result.setCount(1);
		}
		callback.onComplete(result);
	}

	/** 各个已启用的定位源中最近的一次位置，没有时为 null */
	private Location getLastLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			// getProviders(true) lists enabled providers only; the fix with the largest getTime
			// wins, so a network fix 5 s old beats a GPS fix 60 s old.
			for (String provider : manager.getProviders(true)) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限
			return null;
		}
		return best;
	}

	/** 位置对应的地址（省、市），查不到时为 null */
	private Address getAddress(Location location) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			// Locale.CHINA selects Chinese place names, and only one match is requested;
			// getFromLocation runs on the calling thread and can block on the network.
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				return list.get(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
