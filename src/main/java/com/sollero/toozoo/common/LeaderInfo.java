package com.sollero.toozoo.common;

import java.io.Serializable;

/**
 * A recommended entry: id, name and the name shown for it.
 */
public class LeaderInfo implements Serializable {
	long _id;
	String name;
	String nickname;

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
