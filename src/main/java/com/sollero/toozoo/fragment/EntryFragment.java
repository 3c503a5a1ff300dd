/*
 * Lists a user's category-4 posts. initViews reads userId and sends the first request, and then
 * initAdapter binds a CaptionAdapter in "Lexicon" mode and makes the fragment the list's load
 * listener. loadPage wraps a GetVoiceListReq of 20 rows into a Proto_t with command 1023 and
 * passes the reply to EntryCallback with the load type. Only the first load shows the progress
 * dialog, because refresh and load-more pass showDialog as false.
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
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

/**
 * 我的词条
 */
public class EntryFragment extends BaseFragment implements XListView.OnLoadListener {

	XListView listView;
	int offset = 0;
	private int userId;
	CaptionAdapter adapter;
	ArrayList dataList = new ArrayList();
	ArrayList idList = new ArrayList();
	ArrayList userList = new ArrayList();
	RelativeLayout emptyView;
	Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mydialectal, container, false);
		initViews(rootView);
		initAdapter();
		return rootView;
	}

	private void initViews(View view) {
		// A missing "userId" argument yields 0, and that value is sent as the user ID.
		userId = getArguments().getInt("userId");
		listView = (XListView) view.findViewById(R.id.listView);
		emptyView = (RelativeLayout) view.findViewById(R.id.pmorpt);
		
		loadPage(1 , true);
	}

	private void initAdapter() {
		adapter = new CaptionAdapter(getActivity(), dataList, userList, idList,"Lexicon");//词语条目
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		// Load-more starts disabled, so at first only pull-to-refresh calls loadPage.
		listView.setLoadMoreEnabled(false);
	}

	/**
	 * 请求词语贴数据
	 * 
	 * @param type
	 *            int
	 * @param showDialog
	 *            boolean
	 */
	private void loadPage(int type,boolean showDialog) {
		// When showDialog is false, the dialog field keeps whatever it already held.
		if( showDialog ){
			dialog = ViewUtils.createDialog(dialog, getActivity());
		}
		
		// type 1 restarts from offset 0, while type 2 keeps offset for the next page.
		if (type == 1) {
			offset = 0;
		}

		ClientProtos.GetVoiceListReq.Builder builder = ClientProtos.GetVoiceListReq
				.newBuilder();
		builder.setOffset(offset);
		builder.setRowCnt(20);
		// Category 4 is fixed here, unlike CountrysideFragment, where the category follows the
		// tab.
		builder.addCategory(4);
		builder.setUserID(userId);

		com.sollero.proto.ClientProtos.Proto_t.Builder p_builder = com.sollero.proto.ClientProtos.Proto_t
				.newBuilder();
		p_builder.setCmd(1023);
		p_builder.setMsg(builder.build().toByteString());

		RequestSender.send(new ProtoRequest(p_builder.build(),
				new EntryCallback(this, type)));
	}

	@Override
	public void onRefresh() {
		loadPage(1 , false);
	}

	@Override
	public void onLoadMore() {
		loadPage(2 , false);
	}

}
