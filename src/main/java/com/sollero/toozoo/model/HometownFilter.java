/*
 * Keeps the fellow-townsman search filter and its last results in one lazily loaded instance.
 * Fields are changed in place and are persisted only when save writes the whole object.
 */
package com.sollero.toozoo.model;

import com.sollero.toozoo.localdata.FileObjectStore;

import java.io.Serializable;
import java.util.List;

/**
 * 找老乡页的筛选条件（家乡、所在地、性别）和上次的结果，save 后整体存入文件。
 */
public class HometownFilter implements Serializable {

	private static HometownFilter instance;

	public Region homeProv;
	public Region homeCity;
	public Region locProv;
	public Region locCity;
	// -1 为不限
	public int gender = -1;
	public List users;
	public List areas;

	private static FileObjectStore store() {
		return new FileObjectStore("HometownFilter", null);
	}

	public static synchronized HometownFilter getInstance() {
		if (instance == null) {
			instance = (HometownFilter) store().load();
			// A fresh filter starts with gender -1 and with null regions and lists.
			if (instance == null)
				instance = new HometownFilter();
		}
		return instance;
	}

	public void save() {
		store().save(this);
	}
}
