/*
 * Lists comments in one of two modes chosen by the "type" argument. Mode 0 sends a
 * GetCommentOfMyVoiceReq with command 1058, and mode 1 sends a GetMyCommentListReq with command
 * 1059, each for 20 rows at the current offset. onCreateView reads the mode in initViews, sends
 * the first request, and then binds a CommentAdapter built with the same mode. Both requests
 * report to MyCommentCallback with the load type, and no load listener is attached here.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CommentAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

/**
 * 评论消息
 */
public class CommentMsgFragment extends BaseFragment{
	XListView listView;
	/**
	 * This mode also selects the CommentAdapter variant; inside loadPage and loadMyVoiceComments,
	 * a parameter of the same name shadows it and means the load type instead.
	 */
	private int type;
	Dialog dialog;
	CommentAdapter adapter;
	int offset = 0;
	ArrayList dataList = new ArrayList();
	ArrayList commentList = new ArrayList();
	ArrayList userList = new ArrayList();
	ArrayList timeList = new ArrayList();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.viewpagercommentmsg , container,false);
		initViews(rootView);
		loadByType();
		initAdapter();
		return rootView;
	}

	/**
	 * 据类型评论加载数据 0 我的语音收到的评论 1 我发出的评论
	 */
	private void loadByType(){
		System.out.println("type ===="+type);
		// A mode other than 0 or 1 sends no request and leaves the lists empty.
		switch(type){
		case 0:
			loadMyVoiceComments(1);
			break;
		case 1:
			loadPage(1);
			break;
		}
	}
	
	
	private void initAdapter(){
		adapter = new CommentAdapter(getActivity(), dataList,commentList,userList,timeList,type);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 初始化控件
	 * @param view View
	 */
	private void initViews(View view){
		// The arguments Bundle must exist; a missing "type" key yields 0, which selects the
		// voice-comment mode.
		type = getArguments().getInt("type");
		listView = (XListView)view.findViewById(R.id.listView);
	}
	
	private void loadPage(int type){
		dialog = ViewUtils.createDialog(dialog , getActivity());
		if( type == 1 ){
			offset = 0;
		}
		ClientProtos.GetMyCommentListReq.Builder builder = 
		ClientProtos.GetMyCommentListReq.newBuilder();
		builder.setOffset(offset);
		builder.setRowCnt(20);
		
		com.sollero.proto.ClientProtos.Proto_t.Builder p_builder = 
				com.sollero.proto.ClientProtos.Proto_t.newBuilder();
		p_builder.setCmd(1059);
		p_builder.setMsg(builder.build().toByteString());
		
		RequestSender.send(new ProtoRequest(p_builder.build() , new MyCommentCallback(this, type) ));
	}
	
	
	private void loadMyVoiceComments(int type){
		dialog = ViewUtils.createDialog(dialog , getActivity());
		// Load type 1 resets offset to 0; both loaders share this one offset field.
		if( type == 1 ){
			offset = 0;
		}
		ClientProtos.GetCommentOfMyVoiceReq.Builder builder = 
		ClientProtos.GetCommentOfMyVoiceReq.newBuilder();
		builder.setOffset(offset);
		builder.setRowCnt(20);
		
		com.sollero.proto.ClientProtos.Proto_t.Builder p_builder = 
				com.sollero.proto.ClientProtos.Proto_t.newBuilder();
		p_builder.setCmd(1058);
		p_builder.setMsg(builder.build().toByteString());
		
		RequestSender.send(new ProtoRequest(p_builder.build() , new MyCommentCallback(this, type) ));
	}
}
