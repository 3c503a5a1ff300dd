/*
 * Lists comments fetched from the server page by page in an XListView backed by CommentAdapter,
 * which shares four lists with this fragment. onCreateView binds the views, which already sends
 * the first request, and only then builds the adapter. Every request goes through loadComments:
 * refresh passes 1 and resets offset to 0, load-more passes 2 and keeps it, and
 * CommentLoadCallback receives the fragment and that code to handle the reply.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sollero.proto.ClientProtos.GetMyCommentListReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CommentAdapter;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class IcommentFragment extends BaseFragment implements XListView.OnLoadListener {

	/**
	 * These lists go by reference into CommentAdapter, and CommentLoadCallback gets this fragment,
	 * so both work on the same instances; CommentLoadCallback is not imported, so it sits in this
	 * package and can reach these package-private fields.
	 */
	ArrayList commentItems = new ArrayList();
	ArrayList replyItems = new ArrayList();
	ArrayList likeItems = new ArrayList();
	ArrayList userItems = new ArrayList();

	/**
	 * Row offset sent with each request; loadComments only resets it to 0, and nothing in this
	 * class moves it forward.
	 */
	int offset = 0;
	Dialog loadingDialog;
	RelativeLayout promptLayout;
	XListView commentList;
	CommentAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View view = arg0.inflate(R.layout.viewpagercommentmsg, arg1, false);
		bindViews(view);
		initAdapter();

		return view;
	}

	private void initAdapter() {
		adapter = new CommentAdapter(getActivity(), commentItems, replyItems,
				likeItems, userItems, 2);
		commentList.setAdapter(adapter);
		commentList.setOnLoadListener(this);
		commentList.setLoadMoreEnabled(false);

	}

	private void bindViews(View view) {
		commentList = (XListView) view.findViewById(R.id.listView);
		promptLayout = (RelativeLayout) view.findViewById(R.id.pmorpt);
		// The first request goes out here, before initAdapter creates the adapter and attaches the
		// load listener.
		loadComments(1);
	}

	// refreshPos 1 reloads from the first row, 2 requests the next page
	private void loadComments(int refreshPos) {
		// The previous dialog is passed in and the returned one replaces it, so repeated loads
		// keep reusing this one field.
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		if (refreshPos == 1) {
			offset = 0;
		}
		GetMyCommentListReq.Builder builder = GetMyCommentListReq.newBuilder();
		builder.setOffset(offset);
		builder.setRowCnt(20);
		Proto_t.Builder pb = Proto_t.newBuilder();
		// Command 1059 is paired with a GetMyCommentListReq payload asking for 20 rows from the
		// current offset.
		pb.setCmd(1059);
		pb.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(pb.build(),
				new CommentLoadCallback(this, refreshPos)));
	}

	@Override
	public void onRefresh() {
		loadComments(1);
	}

	@Override
	public void onLoadMore() {
		loadComments(2);
	}
}
