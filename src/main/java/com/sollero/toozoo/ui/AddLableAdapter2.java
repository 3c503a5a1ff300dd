/*
 * List adapter that shows each label item of an AddLableActivity list by looking up the label's
 * display name from its id in the activity's local data.
 */
package com.sollero.toozoo.ui;

import android.content.Context;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.BaseListAdapter;
import com.sollero.toozoo.adapter2.ItemViewHolder;

import java.util.List;

class AddLableAdapter2 extends BaseListAdapter{
	final AddLableActivity activity;
	
	AddLableAdapter2(AddLableActivity activity, Context context, List datas, int itemLayout){
		super(context, datas, itemLayout);
		this.activity = activity;
	}

	@Override
	public void convert(ItemViewHolder helper, Object item) {
		// Items are cast to LabelItem, so the list must hold only LabelItem objects or a
		// ClassCastException follows.
		bindLabel(helper, (AddLableActivity.LabelItem)item);
	}
	
	public void bindLabel(ItemViewHolder helper, AddLableActivity.LabelItem data){
		helper.setText3(R.id.rec, activity.localData.getNameById(data.getLabelId()));
	}
}
