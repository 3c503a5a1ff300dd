/*
 * Lists channel captions of one type, read from the "what" intent extra: 0 is image-text, 1 is
 * voice, 2 is vote, and any other value is guess. Pages of 10 are requested with cmd 1049, and the
 * reply goes to CaptionListCallback. Tapping a row opens ImageTextActivity for caption types 0 and
 * 1, or VoteGuessActivity for 2 and 3, passing the caption and its user. The create button sends
 * guests (account type 0) to UnLoginActivity. Other users go to CreateChannelActivty with request
 * code 1000.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.sollero.proto.ClientProtos.Caption;
import com.sollero.proto.ClientProtos.GetCaptionListReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CaptionActivity extends AnalyticsActivity implements
		OnClickListener, OnItemClickListener, XListView.OnLoadListener {

	Dialog loadingDialog;
	XListView listView;
	CaptionAdapter adapter;
	private TextView titleText;
	int offset = 0;
	ArrayList captions = new ArrayList();
	List users = new ArrayList();
	/**
	 * The default of -1 falls into the else branches, so it shows the guess title and creates
	 * channel type 3.
	 */
	private int type = -1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caption);
		initViews();
		setupAdapter();
	}

	private void setupAdapter() {
		adapter = new CaptionAdapter(this, captions, type);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		type = getIntent().getIntExtra("what", -1);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.creatdialect).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.newtitleText);
		if (type == 0)
			titleText.setText("图文频道");
		else if (type == 1)
			titleText.setText("声音频道");
		else if (type == 2) {
			titleText.setText("投票频道");
		} else {
			titleText.setText("竞猜频道");
		}
		listView = (XListView) findViewById(R.id.listView);
		// Load-more is turned off, so pages are fetched through refresh, which always starts from
		// offset 0.
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
		loadCaptions(1);
	}

	/**
	 * type1 only chooses whether the offset is reset (1) or kept. The request itself always uses
	 * the activity's channel type field.
	 */
	private void loadCaptions(final int type1) {
		if (type1 == 1)
			offset = 0;
		loadingDialog = ViewUtils.createDialog(loadingDialog, this);
		GetCaptionListReq.Builder request = GetCaptionListReq.newBuilder();
		request.setOffset(offset);
		request.setRowCnt(10);
		request.setType(type);
		Proto_t.Builder proto = Proto_t.newBuilder();
		proto.setCmd(1049);
		proto.setMsg(request.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(), new CaptionListCallback(this, type1)));
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Caption chanel = (Caption) parent.getItemAtPosition(position);
		System.out.println("" + chanel);
		if (chanel != null) {
			Intent intent = new Intent();
			switch (chanel.getType()) {
			case 0:
			case 1:
				intent.setClass(this, ImageTextActivity.class);
				break;
			case 2:
			case 3:
				intent.setClass(this, VoteGuessActivity.class);
				break;
			default:
				break;
			}
			intent.putExtra("Chanel", chanel);
			// The users list is read one below the list position, so position 1 maps to users[0].
			intent.putExtra("User", (Serializable) users.get(position - 1));
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		loadCaptions(1);
	}

	@Override
	public void onLoadMore() {
		loadCaptions(2);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.creatdialect:
			// Each known type passes through unchanged, and any other value, including -1, is sent
			// as 3.
			if (type == 0) {
				createChannel(0);
			} else if (type == 1) {
				createChannel(1);
			} else if (type == 2) {
				createChannel(2);
			} else {
				createChannel(3);
			}
			break;
		default:
			break;
		}
	}

	private void createChannel(int type) {
		if (UserSession.accountType == 0) {
			startActivity(new Intent(CaptionActivity.this, UnLoginActivity.class));
		} else {
			Intent intent = new Intent(CaptionActivity.this,
					CreateChannelActivty.class);
			intent.putExtra("Type", type);
			startActivityForResult(intent, 1000);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the base class; the 1000 result from channel creation is not acted on
		// here.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
