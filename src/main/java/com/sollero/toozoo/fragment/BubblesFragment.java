/*
 * Shows a grid of bubble items in one of two modes, picked by the "Type" argument. Type 2 lists
 * the user's own bubbles through BubbleAdapter and shows an empty-state layout when that adapter
 * has no items. Any other type uses BubbleAdapter2 to offer bubbles for purchase. Views are bound
 * before the adapter is attached. Every resume sends request 205 through TcpClient for the user's
 * props, and the reply is handled by a BubblesBalanceCallback that holds this fragment. Tapping
 * the money label opens RechargeActivity, and showRechargeDialog offers the same step when the
 * balance is too low.
 */
package com.sollero.toozoo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.BubbleAdapter;
import com.sollero.toozoo.adapter.BubbleAdapter2;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.RechargeActivity;

/**
 * 气泡列表
 * @ClassName: BubblesFragment
 */
public class BubblesFragment extends TrackedFragment implements View.OnClickListener
{

	private BaseAdapter adapter;
	TextView moneyView;
	SparseIntArray bubbleCounts = new SparseIntArray();
	public GridView gridView;
	public RelativeLayout emptyLayout;
	private View rootView;
	private int bubbleType;

	public int selectedIndex = 0;

	UserSession localData = UserSession.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.bubbles, container, false);
		// The fragment must be created with an arguments Bundle. Only the value 2 selects
		// own-bubbles mode; any other value, including a missing key (read as 0), selects purchase
		// mode.
		bubbleType = getArguments().getInt("Type");
		// initViews has to run first because initAdapter reads emptyLayout and gridView, which are
		// only looked up there.
		initViews();
		initAdapter();
		return rootView;
	}

	private void initAdapter()
	{
		if(bubbleType == 2)
		{
			adapter = new BubbleAdapter(this);
			System.out.println("当前MyBubblesAdapter");
			// The empty state is checked once, when the adapter is built. Later changes to the
			// adapter's data do not re-run this check.
			if(adapter.getCount() == 0)
			{
				emptyLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			// In purchase mode emptyLayout is not touched, so it keeps the visibility set by the
			// layout file.
			adapter = new BubbleAdapter2(this);
			System.out.println("当前BubblesAdapter");
		}
		gridView.setAdapter(adapter);
	}

	private void initViews()
	{
		moneyView = (TextView)rootView.findViewById(R.id.money);
		moneyView.setOnClickListener(this);
		emptyLayout = (RelativeLayout)rootView.findViewById(R.id.pmorpt);

		if(bubbleType == 2) // 我的气泡
		{
			((TextView)rootView.findViewById(R.id.buy)).setText("点击可使用气泡");
		}
		else
		{
			((TextView)rootView.findViewById(R.id.buy)).setText("点击可购买气泡");
		}

		gridView = (GridView)rootView.findViewById(R.id.grid);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every resume, so the props are queried again each time the fragment comes back,
		// for example after returning from RechargeActivity.
		this.loadUserBubbles();
	}

	/**
	 * Asks the server for this user's props. The reply is handled by BubblesBalanceCallback with
	 * this fragment attached.
	 */
	public void loadUserBubbles()
	{
		Log.e("BubblesFragment :" ,"userid :"+ com.sollero.toozoo.net.UserSession.userId);
		AppUser.ListUserPropReq.Builder builder = AppUser.ListUserPropReq.newBuilder();
		builder.setId(com.sollero.toozoo.net.UserSession.userId);
		builder.setIntmax(1);
		TcpClient.getInstance().send(205, builder.build().toByteString(), new BubblesBalanceCallback(this));
	}

	@Override
	public void onClick(View v)
	{
		// moneyView is the only view that registers this listener, so every click that reaches
		// here opens the recharge screen.
		startActivity(new Intent(getActivity(), RechargeActivity.class));
	}
	

	/**
	 * 充值提示框
	 */
	public void showRechargeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton("确定", new BubblesRechargeClickListener(this)).setNegativeButton("取消", new BubblesDismissClickListener(this)).setMessage("余额不足，确定要充值吗？");
		builder.show();
	}
}
