// Stand-in for a list animation library: shows the rows of another adapter and lets each row slide
// up into place the first time it appears. Obfuscated name as the app uses it.
package com.a.a.a.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

public class a_2 extends BaseAdapter {

	private final BaseAdapter adapter;
	private final long delayMs;
	private final long durationMs;
	private AbsListView listView;
	private int lastAnimated = -1;

	public a_2(BaseAdapter adapter, long delayMs, long durationMs) {
		this.adapter = adapter;
		this.delayMs = delayMs;
		this.durationMs = durationMs;
	}

	/** The list the rows slide in; no row is animated before it is set. */
	public void a(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = adapter.getView(position, convertView, parent);
		row.animate().cancel();
		row.setTranslationY(0);
		if (listView != null && position > lastAnimated) {
			lastAnimated = position;
			row.setTranslationY(listView.getHeight());
			row.animate().translationY(0).setStartDelay(delayMs).setDuration(durationMs);
		}
		return row;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	/** The list hears the changes of the wrapped adapter. */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}
}
