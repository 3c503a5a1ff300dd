package com.sollero.toozoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.ConversationAdapter;
import com.sollero.toozoo.chat.ChatHelper;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.slidelist.SwipeListView;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.ChatSettingActivity;
import com.sollero.toozoo.ui.ContactsActivity;
import com.sollero.toozoo.ui.GroupCreateActivity;
import com.sollero.toozoo.ui.MainActivity;
import com.sollero.toozoo.ui.NewsActivity;
import com.sollero.toozoo.ui.NotiActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class MessageFragment extends TrackedFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View rootView;
	SwipeListView listView;
	private TextView unreadNumView;
	private TextView lastMsgView; //display the lastmessage on the header
	private TextView contactsBadge;
	private TextView informsBadge;
	private RelativeLayout unreadLayout; 
	private TextView createGroupButton;
	ConversationAdapter adapter;
	private FileObjectStore chatSettingCache;
	FileObjectStore movedConvList;
	
	List conversations = new ArrayList();
	private EMConversation chatConversation = null;
	List filteredConversations = new ArrayList();	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.message, container, false);
		return rootView;
	}
	
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false)) {
        	chatSettingCache = new FileObjectStore(ChatSettingActivity.class.getSimpleName(), null);
        	movedConvList = new FileObjectStore("ismovedConvList",null);
        	initViews();
        	initAdapter();
		}
        
	}
    
	@Override
	public void onResume() {
		super.onResume();
		
		// 未读数消息
		((MainActivity)getActivity()).updateUnreadBadge();
		for(int i = 0; i < filteredConversations.size(); i++){
			if(movedConvList.load() != null && !((List)(movedConvList.load())).contains(filteredConversations.get(i)))
				filteredConversations.remove(i);
		}
		refreshConversations();
	}
	
	private void initViews(){


		rootView.findViewById(R.id.title).setOnTouchListener(new MessageTouchListener(this));

		listView = (SwipeListView) rootView.findViewById(R.id.list);
		createGroupButton = (TextView) rootView.findViewById(R.id.creatgrp);
		createGroupButton.setOnClickListener(this);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity()
				.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(dm);
		listView.getLayoutParams().height = dm.heightPixels - DensityUtil.dipToPx(getActivity(), 128);
		listView.setOnItemClickListener(this);
		
		final View header = LayoutInflater.from(getActivity()).inflate( R.layout.msgheader, null);
		listView.addHeaderView(header);
		
		header.findViewById(R.id.tocontacts).setOnClickListener(this);
		header.findViewById(R.id.toinforms).setOnClickListener(this);
		header.findViewById(R.id.tonews).setOnClickListener(this);
		header.findViewById(R.id.folks).setOnClickListener(this);
		contactsBadge = (TextView) header.findViewById(R.id.badger2);
		informsBadge = (TextView) header.findViewById(R.id.badger3);
		lastMsgView = (TextView) header.findViewById(R.id.lastMsg);
		unreadLayout = (RelativeLayout) header.findViewById(R.id.numlayout);
		unreadNumView = (TextView) header.findViewById(R.id.num);
	}
	
	private void initAdapter() {
		adapter = new ConversationAdapter(getActivity(), conversations, listView.getMenuWidth());
		adapter.setItemClickListener(new MessageItemClickListener(this));
		listView.setAdapter(adapter);
	}
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.creatgrp:
			if(UserSession.loginType.equals("GUEST")){
				startActivity(new Intent(getActivity(), UnLoginActivity.class));
			}else {
				if(!(com.sollero.toozoo.localdata.UserSession.getInstance().getTribeOwned() == 0)){
					ViewUtils.showToast("您已拥有部落，不能重复创建");
				}else{
					startActivityForResult(new Intent(getActivity(), GroupCreateActivity.class), 1);
				}
			}
			break;
		case R.id.tocontacts:
			if(UserSession.loginType.equals("GUEST")){
				startActivity(new Intent(getActivity(), UnLoginActivity.class));
			}else {
				startActivityForResult(new Intent(getActivity(), ContactsActivity.class), 2);
			}
			break;
		case R.id.toinforms:
			if(UserSession.loginType.equals("GUEST")){
				startActivity(new Intent(getActivity(), UnLoginActivity.class));
			}else {
				startActivity(new Intent(getActivity(), NotiActivity.class));
			}
			break;
		case R.id.tonews:
			if(UserSession.loginType.equals("GUEST")){
				startActivity(new Intent(getActivity(), UnLoginActivity.class));
			}else {
				startActivity(new Intent(getActivity(), NewsActivity.class));
			}
			break;
		case R.id.folks:
			if(UserSession.loginType.equals("GUEST")){
				startActivity(new Intent(getActivity(), UnLoginActivity.class));
			}else {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("istobottom", true);
				intent.putExtra("ChatType", 1);
				intent.putExtra("UserId", "10000");
				startActivity(intent);
			}
			break;
		default:
			break;
			
		}
	}
	
	public void refreshConversations() {
		conversations.clear();
		conversations.addAll(loadConversations());
		for(int i = 0; i < conversations.size(); i++){
			EMConversation conversation = (EMConversation)conversations.get(i);
			if(chatSettingCache.load()!= null){
				if(!conversation.isGroup()){
					if(Integer.parseInt(conversation.getUserName()) == (Integer)chatSettingCache.load()){
						conversations.remove(conversation);
						conversations.add(0, conversation);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		if (com.sollero.toozoo.localdata.UserSession.getInstance().getExp() > 0) {
			contactsBadge.setVisibility(View.VISIBLE);
		} else
			contactsBadge.setVisibility(View.GONE);
		
		if (com.sollero.toozoo.localdata.UserSession.getInstance().getVip()+
				com.sollero.toozoo.localdata.UserSession.getInstance().getCredits()+
				com.sollero.toozoo.localdata.UserSession.getInstance().getFans() > 0) {
			informsBadge.setVisibility(View.VISIBLE);
		} else
			informsBadge.setVisibility(View.GONE);
		
		EMMessage lastMsg = null;
		if(!UserSession.loginType.equals("GUEST") && ChatHelper.getInstance().isLoggedIn())
		{	
			chatConversation  = EMChatManager.getInstance().getConversation("10000");   					
			if (chatConversation != null
					&&(chatConversation.getUnreadMsgCount()+ com.sollero.toozoo.localdata.UserSession.getInstance().getFollows()) > 0){
				unreadLayout.setVisibility(View.VISIBLE);			
				unreadNumView.setText(String.valueOf(chatConversation.getUnreadMsgCount()));		
			}
			else
			{
				unreadLayout.setVisibility(View.GONE);
			}
			
			
			if (chatConversation != null)  	
				lastMsg = chatConversation.getLastMessage();
		
			if (lastMsg != null) {						
				if (lastMsg.getType() == EMMessage.Type.TXT) {					
					String content = adapter.getLastMessageText(lastMsg, getActivity()); 
					ViewUtils.setRichText(lastMsgView,4, content);			
				}
				else if(lastMsg.getType() == EMMessage.Type.VOICE)
				{
					lastMsgView.setText("[语音]");
				}
				else if(lastMsg.getType() == EMMessage.Type.IMAGE)
				{
					lastMsgView.setText("[图片]");
				}
			} else
				lastMsgView.setText("欢迎来到浮客，有任何心事都可以和我沟通噢！");
		}
		else
		{
			lastMsgView.setText("欢迎来到浮客，有任何心事都可以和我沟通噢！");
		}
		
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	private List loadConversations() {
		// 获取所有会话
		Hashtable conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages seize为0的conversation
		List sortList = new ArrayList();
		synchronized (conversations) {
			for (EMConversation conversation : (Collection<EMConversation>) conversations.values()) {				
				if (conversation.getAllMessages().size() != 0)
					if(conversation.getUserName().equals("10000")){
						chatConversation = conversation;
					}
					else if(conversation.getUserName().equals("admin")){
						chatConversation = EMChatManager.getInstance().getConversation("10000");
					}
					else 
						sortList.add(new Pair(conversation.getLastMessage().getMsgTime(), conversation));
			}
		}
		
		try {
			sortConversations(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		FileObjectStore movedConvListt = new FileObjectStore("ismovedConvList",null);		
		for (Pair<Long, EMConversation> sortItem : (List<Pair<Long, EMConversation>>) sortList) {		
			list.add(sortItem.second);	
			if(movedConvListt.load() != null){
				List str = (List)movedConvListt.load();
				if(str != null && str.contains(sortItem.second.getUserName()))
					list.remove(sortItem.second);
			}
		}			

		return list;
	}
	
	/**
	 * 对会话列表排序
	 */
	private void sortConversations(List<Pair<Long, EMConversation>> sortList) {

		Collections.sort(sortList, new MessagePairComparator(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Toast.makeText(getActivity(), "创建成功", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// 位置 0 是列表头
		if(position !=0){
			if(UserSession.loginType.equals("GUEST")){
				startActivity(new Intent(getActivity(), UnLoginActivity.class));
			}
			else{
				EMConversation conversation = adapter.getConversation(position - 1);
				String username = conversation.getUserName();
				if (username.equals(String.valueOf(UserSession.userId)))
					ViewUtils.showToast("不能给自己发消息!");
				else {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("istobottom", true);
					if (conversation != null && conversation.isGroup()) {					
							intent.putExtra("ChatType", 2);
							intent.putExtra("UserId", username);					
					}
					else{
						intent.putExtra("ChatType", 1);		
						intent.putExtra("UserId", username);				  
					}
					
					startActivity(intent);
				}
			}
		}
	}
	
}
