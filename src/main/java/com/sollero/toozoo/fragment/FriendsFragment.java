/*
 * Shows the user's chat contacts as a list grouped by the first pinyin letter of each display
 * name, with a side bar for jumping to a letter. onResume hands FriendsRefreshTask to the UI
 * thread; loadContacts reads the contact map from the application and refreshList rebuilds and
 * sorts the rows and trims the side bar. The "Manager" argument decides what a row click does: add
 * a group member, return a user to the caller, or open a chat with optional post extras.
 * sendAddMessage and sendPostAction send a group "add" notice and a post request for the add flow.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import android.text.TextUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.ContactAdapter;
import com.sollero.toozoo.entity.AccountInfo;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.PinyinUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.SideBar;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendsFragment extends TrackedFragment implements AdapterView.OnItemClickListener,SideBar.LetterListener,XListView.OnLoadListener {
	/** 显示好友列表 */
	private XListView listView;
	/**
	 * Its letters list is reset and then trimmed in refreshList, so it ends up holding only
	 * letters that have at least one contact.
	 */
	SideBar sideBar;
	/** 好友列表适配器 */
	private ContactAdapter adapter;
	/** 联系人实体 */
	List friendList = new ArrayList();

	/** 黑名单列表 */
	private List blackList;
	/** 好友用户实体信息 */
	Map contacts;
	/** 联系人实体 */
	SparseArray contactMap = new SparseArray();//个人好友映射集合
	/**
	 * The "Manager" argument, one of "AddFriends", "Recomm", "RecommGroup" or "ShareDialog" as
	 * checked in onItemClick; any other value, or none, opens a plain chat.
	 */
	private String action;
	String groupId;
	private String jsPost;
	private AppPost.Post post;
	private int time;
	private long postId;
	Dialog dialog;
	RelativeLayout emptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		// action and groupId may be null; every comparison first runs TextUtils.isEmpty on action before
		// calling equals.
		action = getArguments().getString("Manager");
		groupId = getArguments().getString("groupId");
		initViews(view);
		initAdapter();
		return view;
	}

	private void initAdapter() {
		adapter = new ContactAdapter(getActivity(), friendList,
				contactMap, R.layout.nativesitem);
		listView.setAdapter(adapter);
	}

	private void initViews(View view) {
		emptyView = (RelativeLayout) view.findViewById(R.id.pmorpt);
		RelativeLayout bm = (RelativeLayout) view
				.findViewById(R.id.list_layout);
		RelativeLayout.LayoutParams bm_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// All four margins are 0 dip, so the list fills the width edge to edge.
		bm_params.setMargins(DensityUtil.dipToPx(getActivity(), 0),
				DensityUtil.dipToPx(getActivity(), 0),
				DensityUtil.dipToPx(getActivity(), 0),
				DensityUtil.dipToPx(getActivity(), 0));
		bm.setLayoutParams(bm_params);
		listView = (XListView) view.findViewById(R.id.listView);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		sideBar.setLetterListener(this);
		listView.setOnLoadListener(this);
		// Nothing is paged here; onRefresh and onLoadMore are left empty.
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);
		// 获取设置黑名单
		blackList = EMContactManager.getInstance().getBlackListUsernames();
	}

	final void loadContacts() {
		contacts = DialectApplication.getInstance()
				.getChatParams();
		// The empty-state view is shown only when the map has no entries; blacklisted or skipped
		// contacts still count as present.
		if(contacts.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
		refreshList();
	}

	public void refreshList() {
		friendList.clear();
		sideBar.resetLetters();
		// A copy of the reset letters; every letter a contact uses is removed from it, so what
		// remains afterwards is the set of unused letters.
		ArrayList charList = (ArrayList) sideBar.letters
				.clone();
		Set<String> keySet = contacts.keySet();
		for (String key : keySet) {
			AccountInfo user = new AccountInfo();
			// Each key must parse as an int; a non-numeric key throws NumberFormatException and
			// stops the rebuild.
			user.setId(Integer.parseInt(key));
			UserInfo profile = (UserInfo) contacts.get(key);
			user.setProfile(profile);
			MarkStore store = MarkStore.getInstance().load(
					Integer.parseInt(key));
			// The display name is the stored mark name when MarkStore has one, otherwise the
			// profile nickname.
			String userName = null;
			if (store != null) {
				userName = store.getName();
				if (userName == null) {
					userName = profile.getNick();
				}
			} else {
				userName = profile.getNick();
			}
			String pinyin = PinyinUtil.getPinyin(userName);
			// Blacklisted contacts, and contacts whose pinyin fails this check, get no list row and
			// claim no side-bar letter.
			if(TextUtils.isEmpty(pinyin) || blackList.contains(key))
			{
				continue;
			}
			// Only the first pinyin character picks the group: "w..." gives "W", while a digit or
			// symbol gives "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				user.setName(sortString.toUpperCase());
				charList.remove(sortString);
			} else {
				user.setName("#");
				charList.remove("#");
			}
			if (!blackList.contains(key)) {
				friendList.add(user);
			}
		}
		// Removes the unused letters from the side bar; e.g. contacts under only W and # leave a
		// side bar with just those two.
		if (charList.size() > 0) {
			for (int i = 0; i < charList.size(); i++) {
				sideBar.letters.remove(charList
						.get(i));
			}
		}
		Collections.sort(friendList, new FriendsContactComparator(
				this));
		adapter.notifyDataSetChanged();
		sideBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the touched letter is used; -1 means no row starts with it,
		// so the list stays put.
		int position = adapter.getPositionForLetter(s.charAt(0));
		if (position != -1) {
			listView.setSelection(position);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshOnUiThread();
	}
	public void refreshOnUiThread() {
		try {
			// Any exception while posting the task is caught, including the case where the
			// fragment has no activity.
			getActivity().runOnUiThread(new FriendsRefreshTask(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!TextUtils.isEmpty(action)
				&& action.equals("AddFriends")) {//添加成员
			dialog = ViewUtils.createDialog(dialog, getActivity());
			// The member add runs on the image task queue with the raw list position, while the
			// dialog stays up.
			ImageTaskQueue.getInstance().enqueue(
					new FriendsAddMemberTask(this, position));
		} else if(!TextUtils.isEmpty(action)&&action.equals("Recomm")){
			Intent intent = new Intent(getActivity(),ChatActivity.class);
			intent.putExtra("istobottom", true);
			AccountInfo info = (AccountInfo) friendList.get(position-1);
			intent.putExtra("userId",info.getId());
			// Hands the chosen user id back to the caller with result code 1005 and closes this
			// screen without opening a chat.
			getActivity().setResult(1005,intent);
			getActivity().finish();
		}else if(!TextUtils.isEmpty(action)&&action.equals("RecommGroup")){
			Intent intent = new Intent(getActivity(),ChatActivity.class);
			AccountInfo info = (AccountInfo) friendList.get(position-1);
			intent.putExtra("UserId",String.valueOf(info.getId()));
			// In every chat branch the post, jspost, time and postid extras are added only when
			// present and non-zero.
			post = (AppPost.Post) getArguments().getSerializable("post");
			if(post != null){
				intent.putExtra("post",post);
			}
			jsPost = getArguments().getString("jspost");
			if(!TextUtils.isEmpty(jsPost)){
				intent.putExtra("jspost",jsPost);
			}
			intent.putExtra("ChatType",1);
			startActivity(intent);
			getActivity().finish();
		}else {
			Intent intent = null;
			intent = new Intent(getActivity(), ChatActivity.class);
			AccountInfo info = (AccountInfo) friendList.get(position-1);
			intent.putExtra("UserId",String.valueOf(info.getId()));
			if(!TextUtils.isEmpty(action)&&action.equals("ShareDialog")){
				post = (AppPost.Post) getArguments().getSerializable("post");
				if(post!=null){
					intent.putExtra("post",post);
				}
				time = getArguments().getInt("time");
				if(time!=0){
					intent.putExtra("time",time);
				}
				postId = getArguments().getLong("postid");
				if(postId!=0){
					intent.putExtra("postid",postId);
				}
			}
			intent.putExtra("ChatType",1);
			startActivity(intent);
			getActivity().finish();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		// Clears the post read from the arguments so it is not held after the screen stops.
		if(post!=null){
			post = null;
		}
	}
	/**
	 * Builds a group text message whose attributes carry the sender id and nick, the added user's
	 * id and nick and action "add"; the body is the added user's id as text.
	 */
	void sendAddMessage(int id,int to,String nick) {
		// 获取此群的会话
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(groupId);
		EMMessage message = EMMessage
				.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("pmorpt", true);
		message.setAttribute("from", id);
		message.setAttribute("fromNick", UserSession.getInstance().getProfileBuilder().getNick());
		message.setAttribute("to", to);
		message.setAttribute("toNick", nick);
		message.setAttribute("action", "add");
		
		// The receipt is the group id, so the message goes to the group conversation.
		message.setReceipt(groupId);
		
		TextMessageBody txtBody = new TextMessageBody(String.valueOf(to));
		message.addBody(txtBody);
		EMChatManager.getInstance().sendMessage(message, null);
		// The message is also added to the local group conversation after the send is started.
		conversation.addMessage(message);
	}
	void sendPostAction(long id,int groupId) {
		AppPost.PutPostIntReq.Builder builder = AppPost.PutPostIntReq.newBuilder();
		// The group id goes in the addn field and the post id in id, with what set to 65; the send
		// passes a null callback, so no reply is handled here.
		builder.setAddn(groupId);
		builder.setId(id);
		builder.setWhat(65);
		TcpClient.getInstance().send(
				305,
				builder.build().toByteString(), null);
	}
}
