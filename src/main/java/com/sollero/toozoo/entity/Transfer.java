/*
 * Serializable description of a transfer: its type, a parameter map the caller fills through
 * getParams, and a Callback that receives an ItemList on completion.
 */
package com.sollero.toozoo.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Transfer implements Serializable {

    public interface Callback {
	public void onComplete(ItemList result);
    }

    /**
     * The id stays -1 because nothing here sets it.
     */
    private long id = -1;
    private int type = -1;
    private Map params = new HashMap();
    private byte[] data = null;
    private int progress = 0;
    private String tag = null;
    private boolean cancelled = false;

    private Callback callback = null;

    public Transfer(int type, Callback callback) {
	this.type = type;
	this.callback = callback;
    }

    public int getType() {
	return type;
    }

    public Map getParams() {
	return params;
    }

    public Callback getCallback() {
	return callback;
    }

}
