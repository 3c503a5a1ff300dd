/*
 * Lists lexicon entries in a paged, pull-to-refresh list with a search box and a letter sidebar.
 * Every fetch goes through loadEntries, which builds a 20-row GetEntryListReq, wraps it in a
 * command-1009 envelope and sends it with a GladLexiconEntryCallback that carries the load type.
 * onLoadFinished then stops the list's refresh and load-more indicators, and it dismisses the
 * progress dialog once pendingLoads is empty. The search watcher and the sidebar listener both
 * receive this activity. Tapping an entry opens NewLexiconFragmentActivity with that entry and its
 * index.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.EntryListAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.fragment.NewLexiconFragmentActivity;
import com.sollero.toozoo.view.LogoTextView;
import com.sollero.toozoo.view.SideBar;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GladLexiconPopup extends AnalyticsFragmentActivity

implements
			  View.OnClickListener,
			  AdapterView.OnItemClickListener,
			  XListView.OnLoadListener{
	
	XListView listView;
	
	EntryListAdapter adapter;
	
	EditText searchEdit;
	
	/**
	 * Row offset sent in the next request; the from-scratch load types reset it to 0.
	 */
	int offset = 0;
	
	List entries = new ArrayList();
	
	/**
	 * Load types still being awaited; the dialog is dismissed only when this set is empty.
	 */
	private Set pendingLoads = new HashSet();
	
	Dialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.newgladlexicon);
		
		initViews();
	
	}
	
	private void initViews(){
		
		searchEdit = (EditText)findViewById(R.id.search);
		
		searchEdit.addTextChangedListener(new GladLexiconSearchWatcher(this));
		
		listView = (XListView)findViewById(R.id.glad_ListView);
		
		adapter = new EntryListAdapter(this, entries);
		
		listView.setAdapter(adapter);
		
		LogoTextView popup = (LogoTextView)findViewById( R.id.popup);
		
		popup.setLabelText("");
		
		SideBar sidrbar = (SideBar)findViewById(R.id.sidrbar);
		
		// The first load (type 2) is issued before the list's item and load listeners are
		// attached.
		loadEntries(2);
		
		popup.setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		
		listView.setOnLoadListener(this);
		
		listView.setLoadMoreEnabled(true);
		
		sidrbar.setLetterListener(new GladLexiconLetterListener(this));
		
	}
	
	// 10 刷新, 2 首次加载, 12 搜索: 从头加载; 其余为加载更多
public void loadEntries( int loadType){
		
		if( loadType == 10 || loadType == 2 || loadType == 12){
			
			offset = 0;
			
		}
		
		ClientProtos.GetEntryListReq.Builder req = ClientProtos.GetEntryListReq.newBuilder();
		
		req.setOffset(offset);
		
		req.setRowCnt(20);
		
		// Only a search sends the edited text as a name filter. Refresh and first load fetch the
		// unfiltered list from offset 0, and load-more keeps the current offset.
		if( loadType == 12 ){
			
			req.setName(searchEdit.getText().toString());
			
		}
	
		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		
		proto.setCmd(1009);
		
		proto.setMsg(req.build().toByteString());
		
		RequestSender.send( new ProtoRequest(proto.build(), new GladLexiconEntryCallback(this, loadType)));
	
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		
		case R.id.popup:{
			
			finish();
			
		break;
		}
		
		}
	
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
		
		Intent intent = new Intent();
		
		intent.setClass(this, NewLexiconFragmentActivity.class);
		
		// The position is shifted down by one, so list position 1 maps to entries index 0, and the
		// same index is passed as entryOffset.
		intent.putExtra("EntryInfo", (Serializable) entries.get(postion - 1));
		
		intent.putExtra("entryOffset", postion -1);
		
		startActivity(intent);
	
	}

	@Override
	public void onRefresh() {
		
		loadEntries(10);
	
	}

	@Override
	public void onLoadMore() {
			
		loadEntries(11);

	}
	
	void onLoadFinished(int loadType){
		
		listView.stopRefresh();
		
		listView.stopLoadMore();
		
		listView.setRefreshTime("刚刚");
		
		// remove takes an Object, so the int is boxed to an Integer and matches Integer keys in
		// the set.
		pendingLoads.remove(loadType);
		
		System.out.println("onload"+loadType);
		
		// The dialog is dismissed only when no load is left, a dialog exists and is showing, and
		// the activity is not finishing.
		if(pendingLoads.isEmpty()
                 && progressDialog != null
                 && !isFinishing()
                 && progressDialog.isShowing()){
			
			System.out.println("dismiss");
			
			progressDialog.dismiss();
			
			// Clearing the field makes later onLoadFinished calls skip the dismissal.
			progressDialog = null;
				 
		}
		
	}

	@Override
	public void onStop(){
		
		super.onStop();
		
		// Stopping runs the finish path with type 1, which stops both list indicators and
		// dismisses the dialog if no other loads remain.
		onLoadFinished(1);
	
	}

}
