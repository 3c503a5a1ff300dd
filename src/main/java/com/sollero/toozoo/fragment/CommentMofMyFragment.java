/*
 * Pages through GetCommentOfMyVoiceReq results in an XListView. initViews finds the list and the
 * empty view and fires the first request, and then initAdapter binds a CommentAdapter in mode 1
 * over four parallel lists. Each load wraps a 20-row request at the current offset into a Proto_t
 * with command 1058 and passes the reply to CommentOfMyVoiceCallback. The fragment is itself the
 * load listener, so both refresh and load-more call loadPage.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CommentAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class CommentMofMyFragment extends BaseFragment implements XListView.OnLoadListener {
	XListView listView;
	int offset = 0;
	CommentAdapter adapter;
	/**
	 * These four parallel lists are handed to CommentAdapter by reference, so they must stay the
	 * same objects.
	 */
	ArrayList dataList = new ArrayList();
	ArrayList commentList = new ArrayList();
	ArrayList userList = new ArrayList();
	ArrayList timeList = new ArrayList();
	Dialog dialog;
	RelativeLayout emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.viewpagercommentmsg,
				container, false);
		initViews(rootView);
		initAdapter();
		return rootView;
	}

	private void initAdapter() {
		adapter = new CommentAdapter(getActivity(), dataList, commentList, userList,
				timeList, 1);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 *            View
	 */
	private void initViews(View view) {
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setLoadMoreEnabled(false);
		emptyView = (RelativeLayout) view.findViewById(R.id.pmorpt);
		// The first request is sent here, before initAdapter has run.
		loadPage(1);
	}

	private void loadPage(int type) {
		dialog = ViewUtils.createDialog(dialog, getActivity());

		// type 1 restarts at offset 0, while type 2 keeps the current offset for the next page.
		if (type == 1) {
			offset = 0;
		}

		ClientProtos.GetCommentOfMyVoiceReq.Builder builder = ClientProtos.GetCommentOfMyVoiceReq
				.newBuilder();
		builder.setOffset(offset);
		// The page size is 20, so a refresh asks for rows 0 to 19.
		builder.setRowCnt(20);

		com.sollero.proto.ClientProtos.Proto_t.Builder p_builder = com.sollero.proto.ClientProtos.Proto_t
				.newBuilder();
		p_builder.setCmd(1058);
		// The inner request is serialized into the envelope's msg bytes.
		p_builder.setMsg(builder.build().toByteString());

		RequestSender.send(new ProtoRequest(p_builder.build(),
				new CommentOfMyVoiceCallback(this, type)));
	}

	@Override
	public void onRefresh() {
		loadPage(1);
	}

	@Override
	public void onLoadMore() {
		loadPage(2);
	}
}
