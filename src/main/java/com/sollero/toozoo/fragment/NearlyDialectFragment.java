/*
 * Lists nearby posts through a LexiconAdapter whose PostLoader data source is given this
 * fragment's Handler, so list updates run in handleMessage. The list starts on the first batch and
 * reloads it on onRefresh or a CreateDialect broadcast. onLoadMore asks for the next batch only
 * while the loader reports more.
 */
package com.sollero.toozoo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LexiconAdapter;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

public class NearlyDialectFragment extends TrackedFragment implements Handler.Callback,
		XListView.OnLoadListener {
	private XListView listView;
	private NearlyDialectReceiver createDialectReceiver;
	private LexiconAdapter adapter;
	
	/**
	 * Handler(Callback) binds to the Looper of the thread that creates the fragment; it is passed
	 * to PostLoader in onCreateView.
	 */
	private Handler handler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10000: // posts loaded
			// After each loaded batch, load-more is turned on or off from hasMore, so onLoadMore
			// stops being offered once the loader runs out.
			if (adapter.dataSource.hasMore())
				listView.setLoadMoreEnabled(true);
			else
				listView.setLoadMoreEnabled(false);
			adapter.notifyDataSetChanged();
			break;
		// Only redraws the rows, leaving the load-more state as it was.
		case -10001:
			adapter.notifyDataSetChanged();
			break;
		}

		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.nearlydialect, null);
		if (createDialectReceiver != null)
			getActivity().unregisterReceiver(createDialectReceiver);
		createDialectReceiver = new NearlyDialectReceiver();
		IntentFilter filter = new IntentFilter("CreateDialect");
		// Every CreateDialect broadcast reloads the list from the first batch. A receiver from an
		// earlier view is unregistered above; the last one is unregistered in onDestroy.
		getActivity().registerReceiver(createDialectReceiver, filter);
		listView = (XListView) view.findViewById(R.id.listView);
		ViewUtils.setListViewHeight(listView);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(true);
		adapter = new LexiconAdapter(this,new PostLoader(handler));
		listView.setAdapter(adapter);
		loadNearlyPosts();
		return view;
	}

	private void loadNearlyPosts() {
		// Scrolls to the top before reloading so a refresh starts from the first row; the request
		// is sent with type 0.
		listView.setSelection(0);
		AppPost.FindPostNearlyReq.Builder req = AppPost.FindPostNearlyReq.newBuilder();
		req.setType(0);
		req.setLatitude(AppEnvironment.screenWidth);
		req.setLongitude(AppEnvironment.screenHeight);
		adapter.dataSource.loadFind(req);	
	}
	
	@Override
	public void onRefresh() {
		loadNearlyPosts();
	}

	@Override
	public void onLoadMore() {
		if (adapter.dataSource.hasMore())
			adapter.dataSource.loadNextBatch();
	}

	private class NearlyDialectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			NearlyDialectFragment.this.loadNearlyPosts();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.createDialectReceiver != null)
			getActivity().unregisterReceiver(this.createDialectReceiver);
	}
}
