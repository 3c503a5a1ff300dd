/*
 * Shows the users on the chat SDK's local block list. onRefresh, run once from initViews, turns
 * each blocked username into an integer id, sends one ListUserReq to the server with command 201
 * and leaves the reply to BlackListCallback, which receives this activity. Loading more is
 * disabled.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMContactManager;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.BlacklistAdapter;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.List;

/**
 * 屏蔽列表界面
 */
public class BlackListActivity extends AnalyticsActivity implements
		View.OnClickListener, XListView.OnLoadListener {
	/**
	 * Incremented only when a request is actually sent.
	 */
	int requestCount;
	private ImageView backButton;
	XListView listView;
	BlacklistAdapter adapter;
	Dialog progressDialog;
	SparseArray items = new SparseArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blacklist);
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);
		adapter = new BlacklistAdapter(this, items);
		listView.setAdapter(adapter);
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {

		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernames();

		AppUser.ListUserReq.Builder listUserReq = AppUser.ListUserReq.newBuilder();
		// With a null or empty block list no request is sent and no progress dialog appears, so
		// the list stays empty.
		if (blackList != null && !blackList.isEmpty()) {
			for (int i = 0; i < blackList.size(); i++) {
				// Usernames must be numeric ids; Integer.parseInt throws NumberFormatException on
				// any other value, before anything is sent.
				listUserReq.addId(Integer.parseInt(blackList.get(i)));
			}
			requestCount++;
			progressDialog = ViewUtils.createDialog(progressDialog, this);
			TcpClient.getInstance().send(201,
					listUserReq.build().toByteString(),
					new BlackListCallback(this));
		}

	}

	@Override
	public void onLoadMore() {

	}

}
