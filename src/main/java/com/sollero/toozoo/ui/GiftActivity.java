/*
 * Shows a list of the user's gifts and opens a preview when one is tapped. Each load sends a gift
 * list request through RequestSender, and GiftListCallback receives this activity and the request
 * code. The gifts and userGifts lists are created here and handed to GiftAdapter by reference.
 * Pull-to-refresh asks again from offset 0, while load-more reuses the current offset. Item clicks
 * take their data from userGifts.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.GiftAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftActivity extends AnalyticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener{
	XListView listView;
	RelativeLayout pmorptLayout ;
	int offset = 0;
	GiftAdapter adapter;
	Dialog dialog;
	/**
	 * Both lists are shared with GiftAdapter, so the adapter and item clicks see the same list
	 * objects that this activity holds.
	 */
	ArrayList gifts=new ArrayList();
	ArrayList userGifts=new ArrayList();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acceptgift);
		initViews();
		initAdapter();
	}


	private void initAdapter() {
		adapter = new GiftAdapter(this, gifts,userGifts);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		// Load-more starts disabled, so only refresh triggers a reload until something enables it
		// on the list.
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);

	}
	
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView)findViewById(R.id.newtitleText)).setText("礼物");
		listView= (XListView) findViewById(R.id.listView);
		pmorptLayout = (RelativeLayout) findViewById(R.id.pmorpt);
		loadGifts(1);
	}

	// request 1 reloads from the start, 2 loads the next page
	private void loadGifts(int request) {
		// The previous dialog is passed in, so ViewUtils.createDialog can receive the existing
		// instance rather than only creating a fresh one.
		dialog = ViewUtils.createDialog(dialog, this);
		// Request 1 resets offset to 0, so a refresh always asks for the first rows. Request 2
		// keeps whatever offset currently holds, and this class does not advance offset itself.
		if (request == 1) {
			offset = 0;
		} 
		ClientProtos.GetGiftListReq.Builder builder=ClientProtos. GetGiftListReq.newBuilder();
		builder.setOffset(offset);
		// Rows are requested ten at a time, for example offset 0 then rows 0 to 9.
		builder.setRowCnt(10); 
		
		ClientProtos.Proto_t.Builder builder2 = ClientProtos.Proto_t
		.newBuilder();
		
		// The serialized GetGiftListReq travels as the message bytes of a Proto_t envelope under
		// command 1035.
		builder2.setCmd(1035);
		builder2.setMsg(builder.build().toByteString());
		// The request code is passed to GiftListCallback, so the response handler can tell a
		// refresh from a next-page load.
		RequestSender.send( new ProtoRequest(builder2.build(), new GiftListCallback(this,request)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		loadGifts(1);

	}

	@Override
	public void onLoadMore() {
		loadGifts(2);

	}

	@Override
	public void onItemClick(AdapterView arg0, View v, int position, long arg3) {
		  Intent intent=new Intent(GiftActivity.this,GiftPreViewActivity.class);
		  intent.putExtra("type", "Gift");
		  // The row position is reduced by one before indexing userGifts, so tapping row 1 opens
		  // element 0. The element is passed as a Serializable extra, with type "Gift" selecting
		  // the gift branch in GiftPreViewActivity.
		  intent.putExtra("gift",(Serializable)userGifts.get(position-1));
		  
		  startActivity(intent);
	}

}
