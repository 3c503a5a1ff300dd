/*
 * Top-anchored dialog that searches users and tribe posts for a typed keyword and shows both in
 * one XListView. SearchTextWatcher stores the trimmed keyword and relabels the action button.
 * Enter or the button then calls onRefresh, which clears the lists and sends a user search through
 * TcpClient (answered by SearchResponseCallback) and a post search through the adapter's
 * PostLoader, whose messages reach handleMessage via handler. Users come first in the list and
 * posts follow, and onItemClick uses that order to tell rows apart. With forResult set, a tap
 * returns the choice to the hosting activity and finishes it instead of opening a screen.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.text.TextUtils;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.TribeUserAdapter;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.GroupInfoActivity;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDialog extends Dialog implements Handler.Callback,
		DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
		View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener,XListView.OnLoadListener {

	private InputMethodManager inputMethodManager;
	LinearLayout emptyView;
	String keyword;
	private XListView listView;
	UserDao cache;
	TribeUserAdapter adapter;
	/**
	 * User ids kept in the same order as adapter.users, so one index selects both. searchUsers
	 * clears the pair and SearchResponseCallback appends to them.
	 */
	List userIds = new ArrayList();
	Activity activity;

	/**
	 * Set through setForResult. When true, item taps return a result to activity instead of
	 * starting a new screen.
	 */
	boolean forResult;
	private Handler handler;//更改搜索结果
	private EditText searchInput;//搜索框
	/**
	 * Hidden while the dialog shows and restored on dismiss; both listeners check it for null
	 * first.
	 */
	private View contentView;//对话框显示时隐藏的视图
	TextView actionButton;//action按钮，可为取消或者搜索
	MenuDatabase localData;

	public SearchDialog(Activity context, int theme) {
		super(context, theme);
		// handler uses the constructing thread's looper. It is passed to PostLoader in
		// initAdapter, so post results arrive in handleMessage.
		handler = new Handler(this);
		activity = context;
		localData = MenuDatabase.getInstance(activity);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// -10000 refreshes the list and shows the empty view only when the adapter has no rows at
		// all, users and posts together.
		case -10000:
			adapter.notifyDataSetChanged();
			if (adapter.getCount() == 0)
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.GONE);
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serchentries);
		getWindow().setGravity(Gravity.TOP);
		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		setCanceledOnTouchOutside(true);
		setOnShowListener(this);
		setOnDismissListener(this);
		// initViews must run before initAdapter, which needs listView.
		initViews();
		initAdapter();
	}

	private void initViews() {
		emptyView = (LinearLayout) findViewById(R.id.pmorpt);
		listView = (XListView) findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		listView.setPullRefreshEnable(false);
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		actionButton = (TextView) findViewById(R.id.cancel);
		actionButton.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = dm.widthPixels;
		// The list fills the screen width and the screen height less 68 dp, as converted by
		// DensityUtil.
		params.height =dm.heightPixels-DensityUtil.dipToPx(activity,68);
		listView.setLayoutParams(params);

		searchInput = (EditText) findViewById(R.id.searchentry);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		// Typing only updates the keyword and button label. Searches start from Enter, the action
		// button or onRefresh.
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnKeyListener(this);
	}

	private void initAdapter() {
		adapter = new TribeUserAdapter(activity, new PostLoader(handler));
		listView.setAdapter(adapter);
		// Runs at creation time. It does nothing until SearchTextWatcher has set a keyword that
		// passes TextUtils.isEmpty.
		onRefresh();
	}

	/********************************************
	 * 搜索用户
	 ********************************************/
	private void searchUsers(String keyword) {
		AppUser.FindUserReq.Builder request = AppUser.FindUserReq.newBuilder();
		// An empty keyword leaves like unset; onRefresh never passes one, since it checks
		// TextUtils.isEmpty first.
		if (!keyword.equals("")) {
			request.setLike(keyword);
		}
		request.setRowcnt(50);
		// Both lists are cleared before sending, so the reply replaces the previous search rather
		// than adding to it. The adapter is not notified until the callback runs.
		adapter.users.clear();
		userIds.clear();
		TcpClient.getInstance().send(202, request.build().toByteString(),
				new SearchResponseCallback(SearchDialog.this));
	}

	@Override
	public void onRefresh() {
		if (!TextUtils.isEmpty(keyword)) {
			searchUsers(keyword);
			// The post search runs alongside the user search with the same keyword and type 4.
			AppPost.FindPostReq.Builder request = AppPost.FindPostReq.newBuilder();
			request.addType(4);
			request.setStrlike(keyword);
			adapter.postLoader.loadFind(request);
		}
	}

	@Override
	public void onLoadMore() {}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			dismiss();
			break;
		case R.id.cancel:
			// The label set by SearchTextWatcher decides the action: the cancel label dismisses
			// and any other text searches. Input of only spaces shows the search label while the
			// trimmed keyword is empty, so the tap then does nothing.
			String actionbtnText = actionButton.getText().toString().trim();
			if (actionbtnText.equals("取消"))
				dismiss();
			else
				onRefresh();
			break;
		}
	}

	@Override
	public void onShow(DialogInterface arg0) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(searchInput, 0);
		if (contentView != null)
			contentView.setVisibility(View.GONE);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

		if (contentView != null)
			contentView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the key-down of Enter is handled, so the matching key-up does not search a second
		// time.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager inputMethodService = (InputMethodManager) activity
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMethodService.isActive()) {
				inputMethodService.hideSoftInputFromWindow(
						view.getApplicationWindowToken(), 0);
			}
			onRefresh();
			handled = true;

		}
		return handled;
	}

	void hideKeyboard() {
		// Hides the keyboard only when the window's soft input mode is not the hidden state and
		// some view has focus. SearchResponseCallback calls this after a successful user search.
		if (getWindow().getAttributes().softInputMode !=
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		System.out.println(""+adapter.getItemViewType(position-1));
		Intent intent=null;
		// position runs one ahead of the adapter index, so position - 1 is used. View type 0 marks
		// a user row; other types are posts placed after all users.
		if (adapter.getItemViewType(position - 1) == 0) {
			if (forResult){
				intent=null;
				Intent he = new Intent(activity,
						ChatActivity.class);
				he.putExtra("istobottom", true);
				he.putExtra("userId", (Serializable) userIds
						.get(position - 1));
				// Result code 1005 carries the chosen user to the caller, which finishes; no
				// activity is started.
				activity.setResult(1005,he);
				activity.finish();
			}else {
				intent = new Intent(activity,
						PersonalHomePagerActivity.class);
				intent.putExtra("UserId", (Serializable) userIds.get(position - 1));
			}
		} else {
			// Post rows are numbered after the users: with 3 users, position 5 gives post index 5
			// - 3 - 1 = 1.
			long tribeid =adapter.postLoader.getId(position - adapter.users.size()-1);
			PostLoader.PostEntry entry = adapter.postLoader.getPost(tribeid);
			if (forResult){
				intent=null;
				// A missing entry or post leaves the activity open with no result.
				if (entry!=null&&entry.post!=null){
					Intent he=new Intent();
					JSONObject object = new JSONObject();
					try {
						// strtext is parsed as JSON. groupname is added only when it has name, and
						// desc only together with name. A parse failure is logged, and the fields
						// put so far are still returned.
						JSONObject jsonObject = new JSONObject(entry.post.getStrtext());
						if (jsonObject.has("name")){
							object.put("groupname",jsonObject.getString("name"));
							if (jsonObject.has("desc"))
								object.put("desc",jsonObject.getString("desc"));
						}
						object.put("groupid",entry.post.getReferid());
						object.put("who",entry.post.getUrlimageCount() > 0 ? entry.post.getUrlimage(0) : "");
						// members is the int value under key 65 plus one, over 50; a stored 9
						// gives 10/50.
						object.put("members",""+(entry.intValues.get(65)+1)+"/50");
						// The region is masked with 0xffff00 before building the path, which
						// clears its low byte.
						object.put("where", localData.buildPath(entry.post.getRegion() & 0xffff00,"▪"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					he.putExtra("tribeinfo",object.toString());
					// Result code 1006 carries the tribe info as a JSON string.
					activity.setResult(1006,he);
					activity.finish();
				}
			}else {
				if (entry!=null&&entry.post!=null) {
					EMGroup emGroup = EMGroupManager.getInstance().getGroup(String.valueOf(tribeid));
					adapter.postLoader.register("TribeFragment");
					// If the current user id is among the chat group's members, the chat screen
					// opens for the tribe. Otherwise the tribe's info screen opens, with its post
					// index as position.
					if (emGroup!=null&&emGroup.getMembers().contains(String.valueOf(UserSession.userId))) {
						intent = new Intent(activity,ChatActivity.class);
						intent.putExtra("istobottom", true);
						intent.putExtra("ChatType", 2);
						intent.putExtra("UserId", String.valueOf(tribeid));
					} else {
						intent = new Intent(activity, GroupInfoActivity.class);
						intent.putExtra("GroupId", String.valueOf(tribeid));
						intent.putExtra("position", position-adapter.users.size()-1);
					}
				}
			}
		}
		// intent stays null in every forResult branch, so only the normal path starts an activity.
		if (intent!=null){
			activity.startActivity(intent);
		}
	}

	public void setForResult(boolean forResult) {
		this.forResult = forResult;
	}
}
