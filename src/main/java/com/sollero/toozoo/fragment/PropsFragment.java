/*
 * Shows either items or user props, chosen by the "Type" argument, and reloads the balance each
 * time it resumes. The XListView calls onRefresh and onLoadMore, which record the mode in loadMode
 * and delegate to the adapter that the type selected. Tapping the money view leads to
 * RechargeActivity, and the low-balance dialog hands its buttons to separate listeners. When
 * "Result" is set, a chosen item's id is returned to the calling activity.
 */
package com.sollero.toozoo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppItem;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.PropsAdapter;
import com.sollero.toozoo.adapter.PropsAdapter2;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.RechargeActivity;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PropsFragment extends TrackedFragment
		implements View.OnClickListener, XListView.OnLoadListener{
	public XListView listView;
	TextView moneyView;
	public int loadMode = 1;
	private PropsAdapter propAdapter;
	private PropsAdapter2 userPropAdapter;
	public int pageIndex = 0;
	public boolean returnResult = false;
	View rootView = null;
	public RelativeLayout promptLayout;
	private int type;
	/**
	 * Local session object; the static user id sent by loadProps comes from the separate
	 * net.UserSession class.
	 */
	UserSession userSession = UserSession.getInstance();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		System.out.println("礼物");
		// getArguments() must be non-null, so the fragment has to be created with a Bundle
		// carrying "Type" and "Result".
		type = getArguments().getInt("Type");
		returnResult = getArguments().getBoolean("Result");
		rootView = inflater.inflate(R.layout.props, container, false);
		initViews(rootView);
		return rootView;
	}

	private	void initViews(View view){
		listView = (XListView)view.findViewById(R.id.listView);
		moneyView = (TextView)view.findViewById(R.id.money);
		moneyView.setOnClickListener(this);
		promptLayout = (RelativeLayout)view.findViewById(R.id.pmorpt);
		// Type 2 uses PropsAdapter and shows the prompt layout when it starts empty; type 1 uses
		// PropsAdapter2; any other type leaves the list without an adapter.
		if(type == 2) {
			propAdapter = new PropsAdapter(this);
			listView.setAdapter(propAdapter);
			if (propAdapter.getCount() == 0) {
				promptLayout.setVisibility(View.VISIBLE);
			} else {
				promptLayout.setVisibility(View.GONE);
			}
		}else if(type ==1){
			userPropAdapter = new PropsAdapter2(this);
			listView.setAdapter(userPropAdapter);
		}
		listView.startRefresh();
		listView.setOnLoadListener(this);	
		listView.setLoadMoreEnabled(false);
	}

	/**
	 * Runs on every resume, not only the first, so the balance is requested again after coming
	 * back from RechargeActivity.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadProps();

	}


	public void loadProps(){
		AppUser.ListUserPropReq.Builder builder = AppUser.ListUserPropReq.newBuilder();
		builder.setId(com.sollero.toozoo.net.UserSession.userId);
		builder.setIntmax(1);
		TcpClient.getInstance().send(205,
				builder.build().toByteString(),
				new PropsBalanceCallback(this));
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(getActivity(), RechargeActivity.class));
	}

	/**
	 * Sets loadMode to 1, while onLoadMore sets 2. With a type other than 1 or 2, neither adapter
	 * is called.
	 */
	@Override
	public void onRefresh() {
		loadMode = 1;
		if(type == 2){
			propAdapter.loadItems();
		}
		if(type == 1){
			userPropAdapter.loadItems();
		}
		System.out.println("refresh");
	}

	@Override
	public void onLoadMore() {
		loadMode = 2;
		if(type == 2){
			propAdapter.loadItems();
		}
		if(type == 1){
			userPropAdapter.loadItems();
		}
		System.out.println("more");
	}

	public void showRechargeDialog() {
		new AlertDialog.Builder(getActivity())
				.setPositiveButton("确定", new RechargeClickListener(this))
				.setNegativeButton("取消", new DismissClickListener2(this))
				.setMessage("余额不足，确定要充值吗？")
				.show();
	}

	/**
	 * Does nothing unless "Result" was set. The item must be an AppItem.Item or the cast throws,
	 * and -1 is Activity.RESULT_OK.
	 */
	public void returnSelectedItem(Serializable item){
		if (returnResult) {
			Intent intent = new Intent();
			intent.putExtra("Product", String.valueOf(((AppItem.Item)item).getId()));
			getActivity().setResult(-1, intent);
			getActivity().finish();
		}
	}

	public void sortList(List items){
		Collections.sort(items,new PriceComparator(this));
	}

}
