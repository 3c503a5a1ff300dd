/*
 * Lists group entries from a PostLoader in a pull-to-refresh XListView with a letter side bar, and
 * acts on a tapped entry according to the "Manager" argument. onResume posts a refresh task to the
 * UI thread, and onRefresh shows a loading dialog and queues a group-load task. The loader reports
 * back through the shared handler, and handleMessage redraws the list and switches load-more and
 * the empty view. A tap either returns the group's details to the calling activity or opens a
 * group chat, and then finishes the host activity.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.text.TextUtils;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.TribeAdapter;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.GroupCreateActivity;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.SideBar;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTribeFragment extends TrackedFragment implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener, SideBar.LetterListener, XListView.OnLoadListener {
	private XListView listView;
	SideBar sideBar;
	TextView createGroupButton;
	TribeAdapter adapter;
	LinearLayout emptyLayout;
	TextView emptyText;

	private Dialog loadingDialog;
	private String mode;
	private long postId;
	private int postTime;
	private AppPost.Post selectedPost;
	private String jsPost;
	/**
	 * Built with this fragment as callback and bound to the constructing thread's looper, so
	 * loader messages land in handleMessage.
	 */
	private Handler handler = new Handler(this);

	/**
	 * The same list instance is handed to the adapter, so it is the adapter's backing data.
	 */
	List tribeList = new ArrayList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		// Selects the tap behaviour: "Recomm", "RecommGroup", "ShareDialog", or any other value
		// including null. Arguments must be set, or this dereference fails.
		mode = getArguments().getString("Manager");
		initViews(view);
		initAdapter();

		return view;
	}

	private void initAdapter() {
		// The loader gets the handler so that its load results arrive as messages here.
		adapter = new TribeAdapter(getActivity(), new PostLoader(handler), tribeList);
		listView.setAdapter(adapter);
	}

	private void initViews(View rootView) {
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.nothing_layout);
		RelativeLayout layout = (RelativeLayout) rootView
				.findViewById(R.id.list_layout); 
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and all four margins below
		// come out as zero pixels.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(-1, -2);
		lParams.setMargins(DensityUtil.dipToPx(getActivity(), 0), DensityUtil.dipToPx(getActivity(), 0),
				DensityUtil.dipToPx(getActivity(), 0), DensityUtil.dipToPx(getActivity(), 0));

		
		layout.setLayoutParams(lParams);

		emptyText = (TextView) rootView.findViewById(R.id.tv);
		createGroupButton = (TextView) rootView.findViewById(R.id.tocregrp);
		createGroupButton.setOnClickListener(this);

		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		sideBar.setLetterListener(this);
		listView = (XListView) rootView.findViewById(R.id.listView);
		// Stays off until a -10000 message reports that the data source has more to load.
		listView.setLoadMoreEnabled(false);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		// Only the first character is used, so an empty string would throw. -1 means no entry
		// starts with that letter, and the list is left where it is.
		int position = adapter.getPositionForLetter(letter.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().runOnUiThread(new MyTribeRefreshTask(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.tocregrp:
			startActivity(new Intent(getActivity(), GroupCreateActivity.class));
			break;
		default:
			break;

		}

	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		// A partial update only redraws the rows.
		case -10001:
			adapter.notifyDataSetChanged();
			break;
		// Marks a finished load. The list and dialog go to finishRefresh, load-more follows
		// hasMore, and the empty layout shows when nothing was loaded. The side bar is only ever
		// made visible here, never hidden.
		case -10000:
			ViewUtils.finishRefresh(listView, loadingDialog);
			if (adapter.dataSource.hasMore())
				listView.setLoadMoreEnabled(true);
			else
				listView.setLoadMoreEnabled(false);
			adapter.notifyDataSetChanged();
			if (adapter.getCount() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
				emptyText.setText("您还没有加入任何部落");
				createGroupButton.setText("创建部落");
			} else {
				emptyLayout.setVisibility(View.GONE);
				sideBar.setVisibility(View.VISIBLE);
			}
			break;
		}

		// Every message is reported as consumed.
		return true;
	}

	@Override
	public void onRefresh() {
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		ImageTaskQueue.getInstance().enqueue(new MyTribeLoadGroupsTask(this));
	}

	@Override
	public void onStop() {
		super.onStop();
		if(selectedPost != null)
			selectedPost = null;
	}
	
	@Override
	public void onLoadMore() {
		// Guarded so no batch is requested once the source is exhausted.
		if (adapter.dataSource.hasMore()) {
			adapter.dataSource.loadNextBatch();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int field, long id) {
		if (!TextUtils.isEmpty(mode) && mode.equals("Recomm")) {
			// Tap positions are one ahead of adapter items, so position 1 maps to item 0.
			PostLoader.PostEntry entry = adapter.getItemAt(field - 1);

			MenuDatabase menu = MenuDatabase.getInstance(getActivity());
			
			Intent intent = new Intent();
			JSONObject jsonObject = new JSONObject(), jsonObject1;
			try {
				// strtext is parsed as JSON. desc is copied only alongside name, and on a parse
				// error the partly filled object is still returned.
				jsonObject1 = new JSONObject(entry.post.getStrtext());
				if(jsonObject1.has("name")){
					jsonObject.put("groupname",jsonObject1.getString("name"));
					if(jsonObject1.has("desc"))
						jsonObject.put("desc", jsonObject1.getString("desc"));
				}				
				jsonObject.put("groupid", entry.post.getReferid());				
				jsonObject.put("who", entry.post.getUrlimageCount() > 0 ? entry.post.getUrlimage(0) : "");
				// Member count is intValues key 65 plus one over a fixed 50, so 11 gives "12/50".
				jsonObject.put("members", String.valueOf(entry.intValues.get(65) + 1) + "/" + 50);
				// The mask clears the lowest byte of the region, so 0x123456 becomes 0x123400
				// before the path is built.
				jsonObject.put("where", menu.buildPath(entry.post.getRegion()&0xffff00, "▪"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("tribeinfo", jsonObject.toString());
			// The details go back under result code 1006 to the activity that started the host.
			getActivity().setResult(1006, intent);
			getActivity().finish();
		}
		else if(!TextUtils.isEmpty(mode) && mode.equals("RecommGroup")) {			
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("istobottom", true);
			// RecommGroup forwards the caller's post and jspost arguments to the chat when they
			// are present.
			selectedPost = (AppPost.Post) getArguments().getSerializable("post");
			if(selectedPost != null)
				intent.putExtra("post", selectedPost);
			jsPost = getArguments().getString("jspost");
			if(!TextUtils.isEmpty(jsPost))
				intent.putExtra("jspost", jsPost);
			intent.putExtra("ChatType", 2);	
			// ChatType 2 opens a group chat keyed by the tapped entry's id, given as a string.
			intent.putExtra("UserId", String.valueOf(adapter.dataSource.getId(field-1)));		
			startActivity(intent);
			getActivity().finish();
		}
		else{
			Intent intent = new Intent(getActivity(), ChatActivity.class);
			intent.putExtra("istobottom", true);		
			
			// ShareDialog forwards post, time and postid. Time and postid are added only when
			// non-zero.
			if(!TextUtils.isEmpty(mode) && mode.equals("ShareDialog")){
				selectedPost = (AppPost.Post) getArguments().getSerializable("post");						
				if(selectedPost != null)
					intent.putExtra("post", selectedPost);
				postTime = getArguments().getInt("time");
				if(postTime != 0)
					intent.putExtra("time", postTime);
				postId = getArguments().getLong("postid");
				if(postId != 0)
					intent.putExtra("postid", postId);
			}	
			intent.putExtra("ChatType", 2);	
			intent.putExtra("UserId", String.valueOf(adapter.dataSource.getId(field-1)));		
			startActivity(intent);		
			getActivity().finish();
		}
		
	}
	
}
