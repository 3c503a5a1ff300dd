/*
 * Shows a chart list in an XListView. onCreateView inflates the layout, sends the first request,
 * and then attaches a ChartsAdapter over dataList and idList. Pull-to-refresh and load-more both
 * go through loadPage. loadPage resets offset only for a refresh and hands the response to
 * ChartsCallback together with the load type.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.ChartsAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class ChartsFragment extends BaseFragment{

	XListView listView;
	int offset = 0;
	ChartsAdapter adapter;
	Dialog progressDialog;
	/**
	 * These list objects are handed to ChartsAdapter in initAdapter, so they must keep their
	 * identity rather than be reassigned.
	 */
	List dataList = new ArrayList();
	List idList = new ArrayList();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.viewpagercommentmsg , container,false);
		initViews(rootView);
		initData();
		initAdapter();
		return rootView;
	}
	
	private void initData(){
		loadPage(1);
	}
	
	private void initAdapter(){
		adapter = new ChartsAdapter(getActivity(), dataList,idList);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(new ChartsListListener());
		// Load-more starts disabled, so at first only pull-to-refresh reaches loadPage.
		listView.setLoadMoreEnabled(false);
	}
	
	private void initViews(View view){
		listView = (XListView)view.findViewById(R.id.listView);
	}
	
	/**
	 * type 1 means reload from the start, with offset back to 0, and type 2 means the next page;
	 * the type is forwarded to ChartsCallback.
	 */
	private void loadPage(int type){
		progressDialog = ViewUtils.createDialog(progressDialog , getActivity());
		if( type == 1 ){
			offset = 0;
		}
		com.sollero.proto.ClientProtos.Proto_t.Builder builder = 
		com.sollero.proto.ClientProtos.Proto_t.newBuilder();
		// Only command 1056 is set on the envelope; no message payload is attached.
		builder.setCmd(1056);
		RequestSender.send(new ProtoRequest(builder.build() , new ChartsCallback(this, type) ));
	}
	
	
	private class ChartsListListener implements XListView.OnLoadListener{

		@Override
		public void onRefresh() {
			loadPage(1);
		}

		@Override
		public void onLoadMore() {
			loadPage(2);
		}
		
	}
	
}
