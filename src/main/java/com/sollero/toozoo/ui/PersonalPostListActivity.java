/*
 * Lists one user's posts of types 3 and 0 in an XListView whose LexiconAdapter reads from a
 * PostLoader reporting to handler. Each resume reloads from the start, and also shows, once, any
 * WeChat share result left in WXEntryActivity.pendingResp.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LexiconAdapter;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.wxapi.WXEntryActivity;
import com.sollero.toozoo.xlist.XListView;

public class PersonalPostListActivity extends AnalyticsFragmentActivity implements Callback, OnClickListener, XListView.OnLoadListener{
	ImageView backButton;//返回按钮
	XListView postListView;
	LexiconAdapter adapter;
	RelativeLayout emptyLayout;
	Dialog progressDialog;
	int userId;
	
	Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalnews);
		backButton = (ImageView)findViewById(R.id.back);
		postListView = (XListView)findViewById(R.id.listView);
		emptyLayout = (RelativeLayout)findViewById(R.id.pmorpt);
		// Matches the userid extra sent by PersonalHomePagerActivity; -1 when it is missing.
		userId = getIntent().getIntExtra("userid", -1);
		adapter = new LexiconAdapter(this, new PostLoader(handler));
		
		postListView.setAdapter(adapter);
		postListView.setOnLoadListener(this);
		backButton.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
		// The response is static and shared; clearing it after the toast makes each result show
		// only once, and the share loading dialog is closed with it.
		BaseResp b = WXEntryActivity.pendingResp;
		if (b != null) {
			String msg;
	        switch (b.errCode) {
	        case BaseResp.ErrCode.ERR_OK:
	            msg = "分享成功";
	            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	            msg = "分享取消";
	            break;
	        case BaseResp.ErrCode.ERR_AUTH_DENIED:
	            msg = "分享被拒绝";
	            break;
	        default:
	            msg = "分享返回";
	            break;
	        }
	        ViewUtils.showToast(msg);
	        WXEntryActivity.pendingResp = null;
	        if(ShareHelper.loadingDialog != null && ShareHelper.loadingDialog.isShowing()){
	        	ShareHelper.loadingDialog.dismiss();
	        }
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10000:
			// A finished load ends the refresh, enables load-more only while more posts remain,
			// and shows the empty view when the adapter has nothing.
			ViewUtils.finishRefresh(postListView, progressDialog);
			if (adapter.dataSource.hasMore())
				postListView.setLoadMoreEnabled(true);
			else
				postListView.setLoadMoreEnabled(false);
			adapter.notifyDataSetChanged();
			if (adapter.getCount() == 0)
				emptyLayout.setVisibility(View.VISIBLE);
			else
				emptyLayout.setVisibility(View.GONE);
			break;
		// This message only redraws rows and leaves the refresh and load-more state alone.
		case -10001:
			adapter.notifyDataSetChanged();
			break;
		}
		return true;
	}

	@Override
	public void onRefresh() {
		// Load-more stays off until the -10000 reply decides whether more posts exist.
		postListView.setLoadMoreEnabled(false);
		AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
		builder.addUserid(userId);
		builder.addType(3);
		builder.addType(0);
		adapter.dataSource.loadFind(builder);
		progressDialog = ViewUtils.createDialog(progressDialog, this);
	}

	@Override
	public void onLoadMore() {
		// With nothing left to load, this call does nothing and shows no dialog.
		if (adapter.dataSource.hasMore()) {
			adapter.dataSource.loadNextBatch();
			progressDialog = ViewUtils.createDialog(progressDialog, this);
		}
	}

}
