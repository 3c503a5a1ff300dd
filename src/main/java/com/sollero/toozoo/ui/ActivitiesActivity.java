/*
 * Lists posts of type 5 in an XListView backed by PostListAdapter and its feed. The PostLoader
 * reports to this activity's handler: -10000 turns load-more on or off from feed.hasMore and
 * refreshes the list, while -10001 only refreshes it. The feed reloads on every onResume. Tapping
 * a row opens its detail screen, but a guest session opens the login prompt instead and an offline
 * device only shows a toast.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.PostListAdapter;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

public class ActivitiesActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener {
	
	private TextView backButton;
	private TextView confirmButton;
	
	private XListView listView;
	private PostListAdapter adapter;
			
	private Handler handler = new Handler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities);
		adapter = new PostListAdapter(this, new PostLoader(handler));
		// Tag mode is set on the feed before initViews and before the first load in onResume.
		adapter.feed.setTagMode(true);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();		
		onRefresh();
	}
	
	private void initViews() {
		backButton = (TextView)findViewById(R.id.back);
		Drawable d = this.getResources().getDrawable(R.drawable.backbtn);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		backButton.setCompoundDrawables(d, null, null, null);
		backButton.setOnClickListener(this);
		
		((TextView)findViewById(R.id.titleText)).setText("活动");
		
		confirmButton = (TextView)findViewById(R.id.confirm);
		confirmButton.setText("创建活动");
		confirmButton.setOnClickListener(this);
		
		listView = (XListView)findViewById(R.id.listView);
		RelativeLayout postListLayout = (RelativeLayout)findViewById(R.id.list_layout);
		
		// Resets the list container to full width, wrapped height and no margins.
		LinearLayout.LayoutParams paramsPost = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsPost.setMargins(0, 0, 0, 0);
		postListLayout.setLayoutParams(paramsPost);
		
		ViewUtils.setListViewHeight(listView);
		// Load-more starts disabled and is enabled only after a batch reports more data.
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
	}

	@Override
	public boolean handleMessage(Message m) {
		switch (m.what) {
		// A batch arrived. Load-more follows hasMore, and the null checks guard a message that
		// arrives before views or adapter exist.
		case -10000: {			
			if (adapter.feed.hasMore()) {
				if (listView != null) {
					listView.setLoadMoreEnabled(true);
				}
			} else {
				if (listView != null) {
					listView.setLoadMoreEnabled(false);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		}
		// Contents changed without paging, so only the adapter is refreshed.
		case -10001:
		{
			adapter.notifyDataSetChanged();
			break;
		}
		}
		return true;
	}
	
	
	@Override
	public void onRefresh() {
		AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
		// Each refresh requests only post type 5, starting the feed over through loadFind.
		builder.addType(5);
		adapter.feed.loadFind(builder);
	}

	@Override
	public void onLoadMore() {
		// No request is made once the feed reports nothing more.
		if (adapter.feed.hasMore()) {
			adapter.feed.loadNextBatch();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm: {
			startActivity(new Intent(this, GroupCrecampActivity.class));
			break;
		}
		default:break;
		}
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (UserSession.loginType.equals("GUEST")) {
			startActivity(new Intent(this, UnLoginActivity.class));
		} else {
			if (NetUtils.hasNetwork(this)) {
				Intent intent = new Intent(this, GroupCampDetailsActivity.class);
				// Row positions are one ahead of feed indices, so position 1 opens post 0.
				intent.putExtra("postid", adapter.feed.getId(position - 1));
				startActivity(intent);
			} else {
				ViewUtils.showToast("请检查网络连接是否正常!!!");
			}
		}
	}

}
