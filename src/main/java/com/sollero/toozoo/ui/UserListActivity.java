/*
 * Shows a paged list of users whose kind comes from the integer "What" intent extra, which picks
 * the title, the adapter mode and the request that loadData builds. Pull-to-refresh and load-more
 * on the XListView call loadData with pull type 1 or 2. loadData wraps a protobuf request in a
 * Proto_t with a command number and sends it through RequestSender with a UserListCallback that
 * gets this activity and the pull type. pageOffset is shared state: it is reset to 0 on pull type
 * 1 and otherwise sent as it stands. Tapping a row opens ChatActivity for that user.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.ByteString;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.FriendListAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends AnalyticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener {

	XListView listView;
	FriendListAdapter adapter;
	/**
	 * Shared with the adapter; onItemClick reads rows from it by list position.
	 */
	List userList = new ArrayList();
	private ClientProtos.UserSimple selectedUser;

	private TextView titleText;
	/**
	 * The empty string means no search term: loadData returns early for type 1000, and the inform
	 * button shows a toast instead of loading.
	 */
	private String searchNick = "";
	private ImageView clearButton;

	int pageOffset = 0;
	/**
	 * Stays -1 when the extra is absent, and loadData then returns at once.
	 */
	int requestType = -1;
	Dialog dialog;
	private ClientProtos.UserInfo userInfo;

	RelativeLayout pmorptLayout;
	RelativeLayout pmorptSearchLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlist);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		requestType = intent.getIntExtra("What", -1);
		// Only types 1005 and 1006 read userInfo (for setUserID in loadData), so for every other
		// type it stays null.
		if (requestType == 1006 || requestType == 1005) {
			userInfo = (ClientProtos.UserInfo) intent.getSerializableExtra("UserInfo");
		}
		findViewById(R.id.back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.newtitleText);
		pmorptLayout = (RelativeLayout) findViewById(R.id.pmorpt);
		pmorptSearchLayout = (RelativeLayout) findViewById(R.id.pmorpt_search);
		listView = (XListView) findViewById(R.id.friends_list);
		clearButton = (ImageView) findViewById(R.id.clearfriends);
		clearButton.setOnClickListener(this);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(true);
		listView.setPullRefreshEnable(true);
		// Only type 1001 hands the stored new-follower count to the adapter.
		if (requestType == 1001) {
			adapter = new FriendListAdapter(this, userList, requestType, UserData.getInstance().getNewFollowerCount());
		} else
			adapter = new FriendListAdapter(this, userList, requestType);
		listView.setAdapter(adapter);
		listView.startRefresh();
		listView.setOnItemClickListener(this);
		// The final else in this chain covers type 1003.
		switch (requestType) {
		case 0:
		case 1:
		case 1003:
		case 1004:
		case 1005:
		case 1006:
			if (requestType == 1004)
				titleText.setText("请选择");
			else if (requestType == 1)
				titleText.setText("关注");
			else if (requestType == 1005)
				titleText.setText("Ta的关注");
			else if (requestType == 0)
				titleText.setText("粉丝");
			else if (requestType == 1006)
				titleText.setText("Ta的粉丝");
			else
				titleText.setText("访客");

			// Loads the first page with the progress dialog; type 1000 does not load here, since
			// it needs a search term first.
			loadData(1, true);
			clearButton.setVisibility(View.GONE);
			break;
		case 1000:
			titleText.setText("添加好友");
			clearButton.setVisibility(View.GONE);
			break;
		// Unlike the types above, 1001 leaves the clear button visible.
		case 1001:
			titleText.setText("新的好友");
			loadData(1, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.clearfriends:
			// The clear request carries command 1071 and no message body.
			ClientProtos.Proto_t.Builder sb = ClientProtos.Proto_t.newBuilder();
			sb.setCmd(1071);
			RequestSender.send(new ProtoRequest(sb.build(), new ClearFriendsCallback(this)));
			break;
		case R.id.inform:
			if (!searchNick.equals(""))
				loadData(1, true);
			else
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Offset by one: list position 1 maps to userList index 0.
		selectedUser = (ClientProtos.UserSimple) userList.get(position - 1);
		Intent chat = new Intent(this, ChatActivity.class);
		chat.putExtra("UserId", String.valueOf(this.selectedUser.getUserID()));
		startActivity(chat);
	}

	@Override
	public void onRefresh() {
		// Pull type 1 resets pageOffset, so refresh always asks for the first page.
		loadData(1, false);
	}

	@Override
	public void onLoadMore() {
		loadData(2, false);
	}

	// pullType 1 reloads from the first page, 2 loads the next page
	final void loadData(int pullType, boolean showDialog) {
		if (requestType < 0)
			return;
		// ViewUtils.createDialog is given the current dialog and its result replaces the field.
		if (showDialog)
			dialog = ViewUtils.createDialog(dialog, this);
		ByteString msg = null;
		int cmd = -1;
		switch (requestType) {
		case 1000:
			// Search (type 1000) sends nothing without a nickname.
			if (TextUtils.isEmpty(searchNick))
				return;
			ClientProtos.GetUserListReq.Builder req = ClientProtos.GetUserListReq.newBuilder();
			if (pullType == 1)
				pageOffset = 0;
			req.setNick(searchNick);
			req.setOffset(pageOffset);
			// Every request in this method asks for pages of 20 rows.
			req.setRowCnt(20);
			msg = req.build().toByteString();
			cmd = 1003;
			break;

		// Visitor list, sent under command 1042.
		case 1003:
			if (pullType == 1)
				pageOffset = 0;
			ClientProtos.GetVisitorListReq.Builder visitorReq = ClientProtos.GetVisitorListReq.newBuilder();
			visitorReq.setOffset(pageOffset);
			visitorReq.setRowCnt(20);
			msg = visitorReq.build().toByteString();
			cmd = 1042;
			break;
		case 0:
		case 1:
		case 1001:
		case 1004:
		case 1005:
		case 1006: {
			// Type 0 in the request is used by the follower lists (0, 1001, 1006) and type 1 by
			// the following lists (1, 1004, 1005).
			ClientProtos.GetAttentionListReq.Builder attentionReq = ClientProtos.GetAttentionListReq.newBuilder();
			if (pullType == 1)
				pageOffset = 0;
			attentionReq.setOffset(pageOffset);
			UserData ud = UserData.getInstance();
			// New followers: the follower list with NewFocus set to 1.
			if (requestType == 1001) {
				attentionReq.setRowCnt(20);
				attentionReq.setType(0);
				attentionReq.setNewFocus(1);
				// The follower lists (0, 1001, 1006) mark the stored new-follower count as seen by
				// making it negative. The following lists leave it alone.
				ud.setNewFollowerCount(-Math.abs(ud.getNewFollowerCount()));
			} else if (requestType == 1006) {
				// 1006 and 1005 ask for another user's lists, taking the ID from the UserInfo
				// extra.
				attentionReq.setUserID(userInfo.getUserID());
				attentionReq.setType(0);
				attentionReq.setRowCnt(20);
				// With a stored count of 3 this stores -3; a second call keeps -3, because abs is
				// taken before negating.
				ud.setNewFollowerCount(-Math.abs(ud.getNewFollowerCount()));
			} else if (requestType == 1005) {
				attentionReq.setUserID(userInfo.getUserID());
				attentionReq.setType(1);
				attentionReq.setRowCnt(20);
			} else if (requestType == 0) {
				attentionReq.setType(0);
				attentionReq.setRowCnt(20);
				ud.setNewFollowerCount(-Math.abs(ud.getNewFollowerCount()));
			} else if (requestType == 1) {
				attentionReq.setType(1);
				attentionReq.setRowCnt(20);
			} else if (requestType == 1004) {
				attentionReq.setType(1);
				attentionReq.setRowCnt(20);
			}
			// Saved on every path of this case, including the following lists that leave the count
			// unchanged.
			ud.save();
			msg = attentionReq.build().toByteString();
			cmd = 1008;
			break;
		}
		default:
			break;
		}
		ClientProtos.Proto_t.Builder sb = ClientProtos.Proto_t.newBuilder();
		sb.setCmd(cmd);
		sb.setMsg(msg);
		// The pull type goes to the callback along with the request.
		RequestSender.send(new ProtoRequest(sb.build(), new UserListCallback(this, pullType)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the user data again when the screen closes.
		UserData.getInstance().save();
	}
}
