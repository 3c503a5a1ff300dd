package com.sollero.toozoo.model;

import com.sollero.toozoo.entity.ItemInfo;

/**
 * A province, city or district of the region menu (MenuDatabase type 0): id and name, plus its
 * position among the regions under the same parent, in id order. A region that was not found
 * keeps id 0 and a null name.
 */
public class Region extends ItemInfo {
	int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
