/*
 * Shows the current user's stored invite messages in a swipeable list, with buttons that lead to
 * inviting phone contacts or Sina friends. onCreate sizes the list, adds a divider header, starts
 * a background fetch of the account's bound services, and then fills the adapter from the local
 * message store. The fetched bind types are collected in bindListSub, and the Sina button reads
 * that list to choose between the invite screen and the bind screen. submitAction hands work for a
 * single item to the shared task queue instead of running it on the UI thread.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.FriendRequestAdapter;
import com.sollero.toozoo.cache.InviteMessageDao;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.slidelist.SwipeListView;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AnalyticsActivity implements View.OnClickListener {

	ImageView backButton;
	SwipeListView newsListView;
	RelativeLayout emptyView;

	FriendRequestAdapter adapter;

	InviteMessageDao newsStore;
	List newsList;
	Map bindMap = new HashMap();
	List bindList = new ArrayList();
	List bindListSub = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The store has to exist before loadNewsList, at the end of onCreate, reads messages from
		// it.
		newsStore = new InviteMessageDao(NewsActivity.this);
		setContentView(R.layout.news_layout);
		backButton = (ImageView) findViewById(R.id.back);
		newsListView = (SwipeListView) findViewById(R.id.listView);
		emptyView = (RelativeLayout) findViewById(R.id.pmorpt);
		backButton.setOnClickListener(this);
		findViewById(R.id.add_contacts).setOnClickListener(this);
		findViewById(R.id.add_sina).setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// list fills the screen minus the fixed 108dp of header and bar
		ViewGroup.LayoutParams l = newsListView
				.getLayoutParams();
		// For example, if dipToPx turns 108dp into 324px, a screen 1920px high leaves a list
		// 1596px tall.
		l.height = dm.heightPixels - DensityUtil.dipToPx(NewsActivity.this, 108.0F);
		newsListView.setLayoutParams(l);

		View divider = getLayoutInflater().inflate(R.layout.divider, null);
		// The header is added before loadNewsList sets the adapter.
		newsListView.addHeaderView(divider);

		// The request runs on a worker thread. Until its reply is in, bindListSub is empty and the
		// Sina button opens the bind screen.
		loadBindList();
		loadNewsList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every time the screen comes to the front, the VIP, credits and fans counters in the
		// shared session are reset to zero.
		UserSession.getInstance().setVip(0);
		UserSession.getInstance().setCredits(0);
		UserSession.getInstance().setFans(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:

			finish();
			break;

		case R.id.add_contacts:
			Intent kk = new Intent(NewsActivity.this,
					InviteContactFriendsActivity.class);
			startActivity(kk);

			break;

		case R.id.add_sina:
			// A reply entry of type "weibo" means that service is already bound, so the user goes
			// straight to the invite screen.
			if (bindListSub.contains("weibo")) {
				Intent k = new Intent(NewsActivity.this,
						InviteSinaFriendsActivity.class);
				startActivity(k);
			} else {
				Intent m = new Intent(NewsActivity.this, BindPmorptActivity.class);
				m.putExtra("Type", 101);
				NewsActivity.this.startActivity(m);
			}
			break;

		default:
			break;
		}

	}

	private void loadBindList() {
		final String token = com.sollero.toozoo.net.UserSession.token;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);

		// When the session has expired, no request is sent, so bindListSub stays empty and the
		// Sina button always opens the bind screen.
		if (!com.sollero.toozoo.net.UserSession.isExpired()) {

			String url = "https://www.service.example/html/main.php?q=listbind";
			new Thread(new Runnable() {
				public void run() {
					// The blocking post runs on the worker thread. The parsing is handed to the UI
					// thread, so bindListSub and the Toast are only touched there.
					JSONObject json = AppUtils.postFormData(params, url);

					runOnUiThread(new Runnable() {
						public void run() {
							// A null reply is dropped without any message to the user.
							if (json == null) {
								return;
							}
							try {

								String statusString = json.getString("status");
								// When the status is not "ok", the status string itself is shown
								// as the toast text.
								if (statusString.equals("ok")) {

									JSONArray bindListOriginal = json.getJSONArray("reply");

									for (int i = 0; i < bindListOriginal.length(); i++) {
										JSONObject records = bindListOriginal.getJSONObject(i);
										String type = records.getString("type");
										// Types are appended without a duplicate check, because
										// contains only needs one match.
										bindListSub.add(type);

									}
									System.out.println("bindlist::" + bindListSub.size());
								} else {
									Toast.makeText(NewsActivity.this, statusString,
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								// If an entry fails to parse, the types added before it stay in
								// bindListSub.
								e.printStackTrace();
							}
						}
					});
				}
			}).start();

		}

	}

	private void loadNewsList() {

		// The messages are filtered by the user id held in the network session.
		newsList = newsStore.getMessages(com.sollero.toozoo.net.UserSession.userId);
		adapter = new FriendRequestAdapter(this, newsList,
				newsListView.getMenuWidth());
		adapter.setListener(new NewsItemClickListener(this));
		newsListView.setAdapter(adapter);

	}

	/**
	 * The task gets this activity, the token and the from value, and runs on the shared queue
	 * rather than here.
	 */
	final void submitAction(String token_value, int from_value) {
		ImageTaskQueue.getInstance().enqueue(
				new NewsRefuseInvitationRunnable(this, token_value, from_value));
	}

}
