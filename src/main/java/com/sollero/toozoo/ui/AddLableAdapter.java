/*
 * Binds each label row of the add-label list to the label's display name, looked up by id through
 * the activity's localData. BaseListAdapter calls convert for each row, which casts the item and
 * hands it to bindItem.
 */
package com.sollero.toozoo.ui;

import android.content.Context;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.BaseListAdapter;
import com.sollero.toozoo.adapter2.ItemViewHolder;

import java.util.List;

class AddLableAdapter extends BaseListAdapter {

    final AddLableActivity activity;

    AddLableAdapter(AddLableActivity activity, Context context, List data, int itemLayout) {
        super(context, data, itemLayout);
        this.activity = activity;
    }

    @Override
    public void convert(ItemViewHolder helper, Object item) {
        // Every data item must be a LabelItem, and any other type throws ClassCastException here.
        AddLableActivity.LabelItem obj = (AddLableActivity.LabelItem)item;
        bindItem(helper, obj);
    }

    public void bindItem(ItemViewHolder helper, AddLableActivity.LabelItem item) {
        helper.setText3(R.id.rec,
                activity.localData.getNameById(item.getLabelId()));
    }
}
