/*
 * Adapts a Collection to an AbsListView and tracks whether the list is scrolling, so subclasses
 * can skip costly work such as image loading while rows move. The constructor registers the
 * adapter as the list's scroll listener. getView fetches a recycled or new ViewHolder and passes
 * it, the item and the scrolling flag to the abstract bindView. When scrolling stops,
 * notifyDataSetChanged rebinds the visible rows with scrolling false.
 */
package com.sollero.toozoo.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 滚动停止时刷新列表，bindView 可根据 scrolling 决定是否加载图片
 * */
public abstract class CollectionAdapter extends BaseAdapter implements OnScrollListener {

	protected LayoutInflater inflater;
	/**
	 * Never null: a null collection passed to the constructor is replaced by an empty list, so
	 * getCount returns 0.
	 */
	protected Collection data;
	protected final int layoutId;
	protected AbsListView listView;
	/**
	 * Starts false, turns true on any non-idle scroll state, and turns false again only at
	 * SCROLL_STATE_IDLE.
	 */
	protected boolean scrolling;

	public CollectionAdapter(AbsListView listView, Collection data,int id) {
		super();
		this.inflater = LayoutInflater.from(listView.getContext());
		this.data =(data ==null)? new ArrayList(0) :data;
		this.layoutId =id;
		this.listView =listView;
		// Replaces any scroll listener already set on the list.
		this.listView.setOnScrollListener(this); //添加监听
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Lists are indexed directly. A Set is copied into a new ArrayList on every call, so
		// position follows the set's iteration order. Any other Collection yields null.
		if(data instanceof List){
			return ((List)data).get(position);
		}
		if(data instanceof Set){
			return new ArrayList(data).get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder itemViewHolder = obtainHolder(position,convertView,parent);
		bindView(itemViewHolder, getItem(position),scrolling);
		return itemViewHolder.getItemView();
	}

	private ViewHolder obtainHolder(int position,
			View convertView, ViewGroup parent) {
		return ViewHolder.from(convertView, parent, layoutId,position);
	}

	public abstract void bindView(ViewHolder holder, Object obj,boolean scrolling);

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动停止时刷新
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			scrolling = false;
			// Rebinding at idle lets rows that were bound while scrolling get their full content.
			notifyDataSetChanged();
		}else{
			scrolling = true;
		}
		
		//继续 执行给listView的Scroll方法
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}

	}

	private OnScrollListener scrollListener;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		//继续 执行给listView的 以下Scroll方法
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}


}
