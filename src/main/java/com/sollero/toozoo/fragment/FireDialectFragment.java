/*
 * A fragment that shows a list of posts for the user's region, a header of six topic label slots
 * and a search bar. onCreateView reads the region from the session profile, registers a broadcast
 * receiver, requests labels over TcpClient and starts the first post load through a LexiconAdapter
 * whose PostLoader holds this fragment's Handler. handleMessage redraws the list, and
 * pull-to-refresh repeats both requests. A "CreateDialect" broadcast replaces the region and
 * reloads the posts.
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
import android.widget.TextView;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LexiconAdapter;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.FireTopicActivity;
import com.sollero.toozoo.ui.LableClassActivity;
import com.sollero.toozoo.ui.TopicSearchActivity;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 * The Handler is built with this fragment as its callback, so messages it receives are handled in
 * handleMessage on the thread that created it.
 */
public class FireDialectFragment extends TrackedFragment implements Handler.Callback,View.OnClickListener,XListView.OnLoadListener {
	private XListView listView;
	private Handler handler = new Handler(this);

	private LexiconAdapter adapter;
	/**
	 * Holds label entries that are cast to GetLabelRecentlyResp.Label in onResume and passed
	 * unchanged as the "hotTopic" extra to the topic and search screens.
	 */
	ArrayList hotTopics = new ArrayList();
	TextView searchText;
	private View headerView;
	private LocationReceiver locationReceiver;
	private int region;

	/**
	 * Codes -10001 and -10000 both redraw the adapter and any other code is ignored; returning
	 * true marks every message as consumed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10001:
			adapter.notifyDataSetChanged();
			break;
		case -10000:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.firedialect, null);
		// The starting region comes from the session profile's home value; LocationReceiver can
		// replace it later.
		region = UserSession.getInstance().getProfileBuilder().build().getHome();
		if(locationReceiver!=null)
			getActivity().unregisterReceiver(locationReceiver);
		locationReceiver = new LocationReceiver();
		IntentFilter intentFilter = new IntentFilter("CreateDialect");
		// Registered here, after the one from an earlier view is unregistered above; the last one is
		// unregistered in onDestroy(), whose null check covers the case where this line never ran.
		getActivity().registerReceiver(locationReceiver, intentFilter);
		searchText = (TextView) content.findViewById(R.id.searchTopic);
		content.findViewById(R.id.searchlayout).setOnClickListener(this);
		listView = (XListView) content.findViewById(R.id.listView);
		ViewUtils.setListViewHeight(listView);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(true);
		headerView = inflater.inflate(R.layout.sixfiretopic, null);
		listView.addHeaderView(headerView);
		requestLabels();

		// The PostLoader gets this fragment's handler and becomes adapter.dataSource, which
		// requestPosts and onLoadMore drive.
		adapter = new LexiconAdapter(this, new PostLoader(handler));
		listView.setAdapter(adapter);
		requestPosts();
		return content;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The guard is needed because nextInt(0) throws; with 3 topics nextInt(3) picks index 0, 1
		// or 2 for the search hint.
		if(!hotTopics.isEmpty()){
			int rand = new Random(System.currentTimeMillis()).nextInt(hotTopics.size());
			com.sollero.proto.AppPost.GetLabelRecentlyResp.Label topic = (AppPost.GetLabelRecentlyResp.Label) hotTopics.get(rand);
			searchText.setText("大家都在搜："+topic.getText());
		}
	}
	private void requestPosts() {
		// Jumps back to the top row before a new first page replaces the list contents.
		listView.setSelection(0);
		AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
		builder.addType(0);//findposttype
		builder.setRegion(region);
		adapter.dataSource.loadFind(builder);
	}

	@Override
	public void onRefresh() {
		requestLabels();
		requestPosts();
	}

	@Override
	public void onLoadMore() {
		// Only asks for the next page while the data source reports more, so a scroll at the end
		// of the data sends no request.
		if (adapter.dataSource.hasMore()) {
			adapter.dataSource.loadNextBatch();
		}
	}
	
	private void requestLabels(){
		com.sollero.proto.AppPost.GetLabelRecentlyReq.Builder recentlyReq = com.sollero.proto.AppPost.GetLabelRecentlyReq.newBuilder();
		recentlyReq.setOffset(0);
		// Asks for up to 100 labels from offset 0; the reply goes to FireDialectLabelCallback,
		// which holds this fragment.
		recentlyReq.setRowcnt(100);
		ByteString reqData = recentlyReq.build().toByteString();
		TcpClient.getInstance().send(310, reqData,
				new FireDialectLabelCallback(this));
	}
	
	/**
	 * Fills slots topic1..topic6. Slots 1-5 show labels 0-4, and a slot with no label is left
	 * blank; the catches cover only reflection failures. A missing id field skips that slot.
	 */
	protected void showLabels(AppPost.GetLabelRecentlyResp recentlyResp) {
		for(int i = 0; i < 6; i++){
			try {
				// 通过反射取得 topic1..topic6 的控件 id
				Field field = R.id.class.getField("topic" +(i+1));
				TextView textView = (TextView) headerView.findViewById(field.getInt(null));
				textView.setOnClickListener(new LabelClickListener(i,recentlyResp));
				// The sixth slot is a fixed "more topics" link whatever the label count, and its
				// listener opens the full topic screen.
				if(i == 5){
					textView.setText("更多热门话题");
				}else if(i >= recentlyResp.getLabelCount()){
					textView.setText("");
					textView.setOnClickListener(null);
				}else{
					textView.setText("#"+recentlyResp.getLabel(i).getText()+"#");
					if(recentlyResp.getLabel(i).hasColor()){
						int color = recentlyResp.getLabel(i).getColor();
						// Forces the alpha byte to opaque, so a label color of 0x3366cc is drawn
						// as 0xff3366cc.
						textView.setTextColor(0xff000000|color);
					}else{
						textView.setTextColor(getResources().getColor(R.color.deep_gray));
					}
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
	}
	
	class LabelClickListener implements View.OnClickListener{
		private int index;
		private AppPost.GetLabelRecentlyResp resp;
		public LabelClickListener(int index,AppPost.GetLabelRecentlyResp resp) {
			this.index = index;
			this.resp = resp;
		}

		@Override
		public void onClick(View arg0) {
			// The response is captured at bind time; slots past the label count had their listener
			// cleared, so this index is always below the label count when clicked.
			Intent intent = null;
			if(index == 5){
				intent = new Intent(getActivity(),FireTopicActivity.class);
				intent.putExtra("hotTopic",hotTopics);
			}else{
				intent = new Intent(getActivity(),LableClassActivity.class);
				intent.putExtra("EntryId", resp.getLabel(index).getId());
				intent.putExtra("EntryName", resp.getLabel(index).getText());
			}
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.searchlayout:
			Intent intent = new Intent(getActivity(),TopicSearchActivity.class);
			intent.putExtra("hotTopic",hotTopics);
			startActivity(intent);
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(locationReceiver!=null)
		getActivity().unregisterReceiver(locationReceiver);
	}
	private class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without "location_id" sets the region to 0 before the reload.
			region = intent.getIntExtra("location_id",0);
			//更新
			requestPosts();
		}
		
	}
}
