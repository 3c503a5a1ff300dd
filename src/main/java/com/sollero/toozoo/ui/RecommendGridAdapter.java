/*
 * Binds each item's name into the rec view of its cell; every item in the list must be a
 * LeaderInfo, or the cast in convert throws a ClassCastException.
 */
package com.sollero.toozoo.ui;

import android.content.Context;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.BaseListAdapter;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.common.LeaderInfo;

import java.util.List;

/**
 * Recommended entries (LeaderInfo), one name per cell.
 */
class RecommendGridAdapter extends BaseListAdapter {

	final EntryNamesActivity activity;

	RecommendGridAdapter(EntryNamesActivity activity, Context context, List data, int itemLayout) {
		super(context, data, itemLayout);
		this.activity = activity;
	}

	@Override
	public void convert(ItemViewHolder helper, Object item) {
		helper.setText3(R.id.rec, ((LeaderInfo) item).getName());
	}
}
