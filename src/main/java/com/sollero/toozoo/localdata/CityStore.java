/*
 * Creates the shared store lazily on the first getInstance call, loading the saved list from its
 * file. save writes the current list back.
 */
package com.sollero.toozoo.localdata;

import java.util.ArrayList;

/**
 * 选定的城市列表（城市名），存入文件。getInstance 为词条页共用的那一份。
 */
public class CityStore extends FileObjectStore {

	private static CityStore instance;

	public ArrayList selectedCities;

	public CityStore(String type, String dir) {
		super(type, dir);
	}

	/**
	 * synchronized so that two threads cannot both create and load the instance.
	 */
	public static synchronized CityStore getInstance() {
		if (instance == null) {
			instance = new CityStore("CityStore", null);
			instance.selectedCities = (ArrayList) instance.load();
		}
		return instance;
	}

	public void save() {
		save(selectedCities);
	}
}
