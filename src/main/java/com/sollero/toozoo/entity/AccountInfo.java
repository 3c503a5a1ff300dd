/*
 * Plain holder pairing a numeric account id and display name with a UserInfo profile, each field
 * having a matching getter and setter with no checks.
 */
package com.sollero.toozoo.entity;

import com.sollero.toozoo.localdata.UserInfo;

public class AccountInfo {

	int id;
	UserInfo profile;
	String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserInfo getProfile() {
		return profile;
	}

	public void setProfile(UserInfo profile) {
		this.profile = profile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
