/*
 * Serializable record of an item's numeric id, name and remark, each with a plain getter and
 * setter and no validation.
 */
package com.sollero.toozoo.entity;

import java.io.Serializable;

public class ItemInfo implements Serializable {
	int id;
	String name;
	String remark;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}


}
