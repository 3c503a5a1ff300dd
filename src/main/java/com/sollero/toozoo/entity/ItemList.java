/*
 * Serializable result container holding a raw item list, which callers fill through the live list
 * that getItems returns, and a count set separately from the list size.
 */
package com.sollero.toozoo.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemList implements Serializable {

    private List items;
    private int count;

    public ItemList() {
	items = new ArrayList();
    }

    public List getItems() {
	return items;
    }

    public int getCount() {
	return count;
    }

    public void setCount(int value) {
	count = value;
    }

}
