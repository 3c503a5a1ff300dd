/*
 * Shows the users that match four filter ids passed in the intent. Results appear in an XListView
 * backed by NearbyUserAdapter over the shared results list. The first load and pull-to-refresh
 * send type 1, while load-more sends type 2 with an offset equal to the number of rows already
 * held. Each request goes out as command 202, and UserFilterResultCallback receives the type so it
 * can handle the reply accordingly.
 */
package com.sollero.toozoo.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.NearbyUserAdapter;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 用户筛选结果类<br>
 * 
 */
public class UserFilterResultActivity extends AnalyticsActivity implements
		View.OnClickListener, XListView.OnLoadListener {
	private TextView backView;
	private int[] filterIds;
	XListView listView;
	List results = new ArrayList();
	NearbyUserAdapter adapter;
	RelativeLayout promptLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userfilterresult);
		
		// The array is read by position as gender, profession, hometown and address, so it must
		// hold at least four values.
		filterIds = this.getIntent().getIntArrayExtra("ids");

		backView = (TextView) this.findViewById(R.id.back);
		Drawable drawable = getResources().getDrawable(R.drawable.backbtn);
		// A drawable passed to setCompoundDrawables is drawn only if its bounds are set, so they
		// are sized from its minimum width and height here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		backView.setCompoundDrawables(drawable, null, null, null);
		backView.setOnClickListener(this);

		TextView titleText = (TextView) this.findViewById(R.id.titleText);
		titleText.setText("筛选详情");

		promptLayout = (RelativeLayout) this.findViewById(R.id.pmorpt);
		listView = (XListView) this.findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		ViewUtils.setListViewHeight(listView);

		adapter = new NearbyUserAdapter(this, results);
		listView.setAdapter(adapter);

		loadResults(1);
	}

	/**
	 * 加载搜索结果
	 */
	private void loadResults(int type) {
		AppUser.FindUserReq.Builder req = AppUser.FindUserReq.newBuilder();
		req.setGender(filterIds[0]);
		req.setProfession(filterIds[1]);
		req.setHometown(filterIds[2]);
		req.setAddress(filterIds[3]);
		// Pages hold 20 rows. After two pages the results list has 40 entries, so the next
		// load-more asks from offset 40.
		req.setRowcnt(20);

		// 加载更多
		if (type == 2) {
			// Type 1 sets no offset, so it always requests the first page.
			req.setOffset(results.size());
		}

		UserFilterResultCallback callback = new UserFilterResultCallback(this,
				type);
		TcpClient.getInstance().send(202,
				req.build().toByteString(), callback);
	}

	@Override
	public void onRefresh() {
		loadResults(1);
	}

	@Override
	public void onLoadMore() {
		loadResults(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
