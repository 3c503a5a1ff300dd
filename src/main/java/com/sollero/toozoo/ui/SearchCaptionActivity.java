/*
 * Searches channels (captions) by keyword and shows them in an XListView. A tap on the search icon
 * trims the edit text, stores it in keyword and calls loadCaptions. That method builds a
 * GetCaptionListReq for ten rows from offset, wraps it in a Proto_t with command 1049 and sends it
 * through RequestSender with a CaptionListCallback. Pull-to-refresh repeats that request with the
 * stored keyword. A row tap opens a detail screen chosen by the caption's type and passes the
 * caption along with the matching entry from users.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchCaptionActivity extends AnalyticsActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.OnLoadListener {
	private EditText searchEdit;
	private ImageView searchButton;
	RelativeLayout pmorptLayout;
	XListView listView;
	CaptionAdapter adapter;
	Dialog progressDialog;
	/**
	 * This is the first row requested. Action 1 resets it to 0, and action 2 sends whatever value
	 * it currently holds.
	 */
	int offset = 0;
	ArrayList captions = new ArrayList();
	List users = new ArrayList();
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchfriends);
		initViews();
		initAdapter();
	}

	private void initAdapter() {
		adapter = new CaptionAdapter(this, captions, 104);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.newtitleText)).setText("搜索频道");
		pmorptLayout = (RelativeLayout) findViewById(R.id.pmorpt1);
		searchEdit = (EditText) findViewById(R.id.friendsEdit);
		searchEdit.setHint("输入频道关键词搜索");
		searchButton = (ImageView) findViewById(R.id.inform);
		listView = (XListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);
		searchButton.setOnClickListener(this);

	}

	// action 1 starts again from the first row, 2 continues from the current offset
	private void loadCaptions(int action, String keyword) {
		progressDialog = ViewUtils.createDialog(progressDialog, this);
		if (action == 1) {
			offset = 0;
		}
		ClientProtos.GetCaptionListReq.Builder builder = ClientProtos.GetCaptionListReq.newBuilder();
		builder.setOffset(offset);
		// Each request asks for at most ten rows starting at offset, so with offset 0 it covers
		// rows 0 to 9.
		builder.setRowCnt(10);
		builder.setName(keyword);
		ClientProtos.Proto_t.Builder builder2 = ClientProtos.Proto_t.newBuilder();
		builder2.setCmd(1049);
		builder2.setMsg(builder.build().toByteString());
		// The callback is given this activity and the action code, and the response is handled
		// there rather than in this class.
		RequestSender.send(new ProtoRequest(builder2.build(), new CaptionListCallback(this, action)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.inform:
				// Because the text is trimmed, input of only spaces counts as empty and shows the
				// toast instead of searching. The trimmed text is kept in keyword for onRefresh
				// and onLoadMore.
				keyword = searchEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(keyword)) {
					loadCaptions(1, keyword);
				} else {
					Toast.makeText(SearchCaptionActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		ClientProtos.Caption caption = (ClientProtos.Caption) parent.getItemAtPosition(position);
		System.out.println(caption + "");
		if (caption != null) {
			intent = new Intent();
			// Types 0 and 1 open ImageTextActivity, and types 2 and 3 open VoteGuessActivity. Any
			// other value leaves the intent with no target class set, but startActivity is still
			// called.
			switch (caption.getType()) {
				case 0:
				case 1:
					intent.setClass(this, ImageTextActivity.class);
					break;
				case 2:
				case 3:
					intent.setClass(this, VoteGuessActivity.class);
					break;
			}
			// The receiving screens must read the caption under the key "Chanel", spelled exactly
			// as here.
			intent.putExtra("Chanel", caption);
			// position - 1 skips the list header
			intent.putExtra("User", (Serializable) users.get(position - 1));
			startActivity(intent);
		}

	}

	@Override
	public void onRefresh() {
		// This reuses the keyword saved by the last search tap rather than reading the edit box
		// again. Before the first search there is nothing to refresh.
		if (keyword == null) {
			listView.stopRefresh();
			return;
		}
		loadCaptions(1, keyword);
	}

	@Override
	public void onLoadMore() {
		loadCaptions(2, keyword);
	}

}
