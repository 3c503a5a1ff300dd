/*
 * Shows a list titled "赞" in an XListView backed by CommentAdapter in mode 3. Each load sends
 * GetTagListOfMyVoiceReq under command 1057 for categories 0, 1 and 4 with tag 1, and hands the
 * reply and the load type to PraiseListListener.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CommentAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class PraiseActivity extends AnalyticsActivity implements View.OnClickListener,XListView.OnLoadListener{

	XListView listView;
	CommentAdapter adapter;
	RelativeLayout pmorptLayout;
	
	/**
	 * Rows to skip on the next request; a refresh resets it to 0, a load-more keeps its current
	 * value.
	 */
	int offset = 0;
	Dialog progressDialog;
	
	ArrayList items = new ArrayList<>();
	ArrayList categories=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.praise);
		initViews();
		initList();
	}
	private void initList() {
		// The adapter is given the items and categories lists themselves, not copies made here.
		adapter = new CommentAdapter(this, items, categories, 3);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);//不显示加载更多
		loadPraises(1);
		
	}
	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView)findViewById(R.id.newtitleText)).setText("赞");
		listView = (XListView) findViewById(R.id.listView);
		listView.setLoadMoreEnabled(false);
		pmorptLayout = (RelativeLayout)findViewById(R.id.pmorpt);
		
	}
	private void loadPraises(int type) {
		progressDialog = ViewUtils.createDialog(progressDialog, this);
		// Type 1 is a refresh from the start; type 2, from onLoadMore, continues from the current
		// offset, asking for at most 20 rows per request.
		if (type == 1) {
			offset = 0;
		}
		ClientProtos.GetTagListOfMyVoiceReq.Builder lpReq=ClientProtos.GetTagListOfMyVoiceReq.newBuilder();
		lpReq.setOffset(offset);
		//每次从服务器申请最大的行数
		lpReq.setRowCnt(20);
		lpReq.addCategory(0);
		lpReq.addCategory(1);
		lpReq.addCategory(4);
		lpReq.setTag(1);
		ClientProtos.Proto_t.Builder lpRst=ClientProtos.Proto_t.newBuilder();
		lpRst.setCmd(1057);
		lpRst.setMsg(lpReq.build().toByteString());
		ProtoRequest req=new ProtoRequest(lpRst.build(), new PraiseListListener(this, type));
		RequestSender.send(req);	
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			PraiseActivity.this.finish();
			break;
		}
		
	}
	@Override
	public void onRefresh() {
		//视图刷新
		loadPraises(1);
	}
	@Override
	public void onLoadMore() {
		loadPraises(2);
	}
}
