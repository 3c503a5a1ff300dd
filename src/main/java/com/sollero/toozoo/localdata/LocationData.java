/*
 * Holds entry-page data in one lazily built instance. The cached lists and chosen regions live
 * only in memory. currentCity is read from the store when the instance is first built and written
 * back only by saveCity.
 */
package com.sollero.toozoo.localdata;

import com.sollero.toozoo.model.Region;

import java.util.List;

/**
 * 词条页的数据：列表缓存（内存中，第一次加载成功前为 null）、选定的省市区，
 * 以及当前城市（currentCity，saveCity 存入文件）。
 */
public class LocationData {

	private static LocationData instance;

	public List categoryList;
	public List entryList;
	public List sectionList;
	public List tagList;
	public Region province;
	public Region city;
	public Region district;
	public String currentCity;

	private FileObjectStore store = new FileObjectStore("LocationData", null);

	public static synchronized LocationData getInstance() {
		if (instance == null) {
			instance = new LocationData();
			instance.currentCity = (String) instance.store.load();
		}
		return instance;
	}

	public void saveCity() {
		// Only currentCity is persisted; call this after changing it.
		store.save(currentCity);
	}
}
