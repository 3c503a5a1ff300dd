/*
 * Lists a group's camp posts (type 5, referid = group id) under a header showing the group's name,
 * image and member count. The name and image come from the GroupDao "groups" cache; when the name
 * is missing, a command 303 request goes out with CampPostHandler. The list refreshes on create
 * and when GroupCrecampActivity returns RESULT_OK, and it pages with load-more while the loader
 * reports more. handleMessage closes the refresh, sets load-more and the empty view after each
 * full load. Tapping a camp row opens GroupCampDetailsActivity with that post's id.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CampListAdapter;
import com.sollero.toozoo.cache.GroupDao;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class GroupCampsActivity extends AnalyticsFragmentActivity implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.OnLoadListener {

	private ImageView backButton;
	private TextView createCampButton;
	private XListView campList;
	private CampListAdapter campAdapter;
	/**
	 * -1 when the intent has no "groupId" extra.
	 */
	private long groupId;
	private ImageView groupImage;
	private TextView groupNameView;
	private TextView membersView;
	/**
	 * 0 when the intent has no "membersCount" extra. It is displayed against a fixed 50.
	 */
	private int memberCount;
	private ImageLoader imageLoader;
	Handler handler = new Handler(this);
	/**
	 * Passed back into ViewUtils.createDialog on each load and closed by finishRefresh.
	 */
	Dialog progressDialog;
	RelativeLayout emptyView;
	private GroupDao campCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_camps_layout);
		groupId =  getIntent().getLongExtra("groupId", -1);
		memberCount = getIntent().getIntExtra("membersCount", 0);
		imageLoader  = ImageLoader.getInstance(); 
		backButton = (ImageView)findViewById(R.id.back);
		createCampButton = (TextView)findViewById(R.id.crecamp);
		campList = (XListView)findViewById(R.id.camps_list);
		emptyView = (RelativeLayout)findViewById(R.id.pmorpt);
		campList.setLoadMoreEnabled(false);
		campList.setOnItemClickListener(this);
		campList.setOnLoadListener(this);	
		backButton.setOnClickListener(this);
		createCampButton.setOnClickListener(this);
		// Must run before onRefresh, because setupHeader creates campAdapter, which onRefresh
		// uses.
		setupHeader();
		onRefresh();
	}

	private void setupHeader() {
		View header = LayoutInflater.from(this).inflate(R.layout.groupnoticeheader, null);
		View footer = LayoutInflater.from(this).inflate(
				R.layout.separator, null);
		campList.addHeaderView(header);
		campList.addFooterView(footer);
		groupImage  = (ImageView)header.findViewById(R.id.addHeader);
		groupNameView = (TextView)header.findViewById(R.id.groupname);
		membersView = (TextView)header.findViewById(R.id.members);
		campAdapter = new CampListAdapter(this, new PostLoader(handler));
		campList.setAdapter(campAdapter);
		campCache = new GroupDao(this, "groups");
		String groupName = campCache.getGroupName(groupId);
		// The head image is only shown here when the name is cached. Otherwise neither the name
		// nor the image is set in this method.
		String groupHead = campCache.getGroupHead(groupId);
		//部落名称为空，需向服务器请求
		if(android.text.TextUtils.isEmpty(groupName)){
			AppPost.ListPostReq.Builder b = AppPost.ListPostReq.newBuilder();
			b.addId(groupId);
			// showGroupInfo and saveGroup are package-visible; this class itself never calls them
			// after the request path.
			TcpClient.getInstance().send(303, b.build().toByteString(), new CampPostHandler(this));
		}
		else
			showGroupInfo(groupName, groupHead);
		// For example memberCount 12 gives "12/50".
		membersView.setText(new StringBuilder(String.valueOf(memberCount)).append("/50").toString());
		groupImage.setOnClickListener(this);
	}

	void showGroupInfo(String groupName, String head) {
		groupNameView.setText(groupName);
		imageLoader.displayImage(head, true, groupImage, imageLoader.imageViewLoader);	
	}
	
	final void saveGroup(long id,String name,String ico,String goal,int templet) 
	{	
		// A fresh GroupDao that shadows the field but opens the same "groups" store.
		GroupDao campCache = new  GroupDao(this, "groups");
		campCache.saveGroup(id, name ,ico,goal ,templet);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.crecamp:
				Intent i = new Intent(this, GroupCrecampActivity.class);
				i.putExtra("groupId",groupId);
				// Request code 203 is matched in onActivityResult.
				startActivityForResult(i, 203);
				break;
			case R.id.addHeader:
				// imageUrls is reused, so it is cleared and the viewer gets only the cached group
				// head.
				imageUrls.clear();
				imageUrls.add(campCache.getGroupHead(groupId));
				Intent intent = new Intent(GroupCampsActivity.this, ImagesViewer.class);
				intent.putStringArrayListExtra("urllist", imageUrls);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return reloads the list; cancelling leaves it as is.
		if(requestCode == 203 && resultCode == RESULT_OK){
			onRefresh();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what)
		{
			case -10000:
				// Full load finished: refresh UI and dialog closed, load-more on only if hasMore,
				// and the empty view shown only when the adapter has no rows.
				ViewUtils.finishRefresh(campList, progressDialog);
				if(campAdapter.list.hasMore())
					campList.setLoadMoreEnabled(true);
				else
					campList.setLoadMoreEnabled(false);
				campAdapter.notifyDataSetChanged();
				if(campAdapter.getCount() == 0)
					emptyView.setVisibility(RelativeLayout.VISIBLE);
				else
					emptyView.setVisibility(RelativeLayout.GONE);
				break;
			case -10001:
				// Only redraws; load-more and the empty view stay as they are.
				campAdapter.notifyDataSetChanged();
				break;	
		}
		return true;
	}

	@Override
	public void onRefresh() {	
		AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
		builder.addType(5);
		builder.setReferid(groupId);
		campAdapter.list.loadFind(builder);
		// createDialog is given the existing dialog, and its return value replaces it.
		progressDialog = ViewUtils.createDialog(progressDialog, this);
	}

	@Override
	public void onLoadMore() {
		// Fetches and shows the dialog only when the loader reports more pages.
		if(campAdapter.list.hasMore()){
			campAdapter.list.loadNextBatch();
			progressDialog = ViewUtils.createDialog(progressDialog, this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {	
		// Positions 0 and 1 are ignored, and position p maps to adapter entry p - 2. For example,
		// position 2 opens the first camp.
		if(position >= 2){
			// With no network, a toast is shown and no screen opens.
			if(!NetUtils.hasNetwork(this)){
				ViewUtils.showToast("请检查网络连接是否正常!!!");
				return;
			}
			Intent i = new Intent(this, GroupCampDetailsActivity.class);		
			i.putExtra("postid", campAdapter.list.getId(position - 2));
			startActivity(i);
		}
	}

	/**
	 * Reused for every header-image tap.
	 */
	ArrayList imageUrls = new ArrayList();
}
