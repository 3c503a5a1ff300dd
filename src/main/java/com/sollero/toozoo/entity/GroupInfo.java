/*
 * Holder pairing an EMGroup with a display name, set and read through plain accessors with no
 * checks.
 */
package com.sollero.toozoo.entity;

import com.easemob.chat.EMGroup;

public class GroupInfo {
	EMGroup group;
	String name;
	
	public EMGroup getGroup() {
		return group;
	}
	public void setGroup(EMGroup group) {
		this.group = group;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
