/*
 * Shows a refreshable list of posts found with type 5, fetched through a PostLoader that reports
 * completion back to this fragment's Handler. onCreate builds the adapter and starts the first
 * load before any view exists. onCreateView then binds the list and registers a receiver, so an
 * "onRefresh" broadcast reloads the feed. Each finished load sets paging from the feed's hasMore
 * and switches between the list and an empty-state panel. Tapping an item opens its details, or
 * the login screen for a guest session.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.PostListAdapter;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.GroupCampDetailsActivity;
import com.sollero.toozoo.ui.GroupCrecampActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

public class ActivityFragment extends BaseFragment implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener {
	
	/**
	 * Built without a Looper, so it delivers loader callbacks to handleMessage on the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler(this);
	private XListView listView;
	private PostListAdapter adapter;
	private TextView createButton;
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private Dialog loadingDialog;
	private RefreshReceiver refreshReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter and its loader must exist before onRefresh, which reads adapter.feed; the
		// views are not inflated yet at this point.
		adapter = new PostListAdapter(getActivity(), new PostLoader(handler));
		onRefresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		initViews(view);
		// The null check keeps a single receiver for the fragment's lifetime even when the view is
		// recreated; it is unregistered only in onDestroy.
		if(refreshReceiver==null){
		refreshReceiver=new RefreshReceiver();
		 IntentFilter intentFilter = new IntentFilter("onRefresh");
        getActivity().registerReceiver(refreshReceiver, intentFilter);
		}
		return view;
	}

	private void initViews(View view) {
		emptyLayout=(LinearLayout)view.findViewById(R.id.nothing_layout);
		emptyText=(TextView)view.findViewById(R.id.tv);
		createButton=(TextView)view.findViewById(R.id.tocregrp);
		createButton.setOnClickListener(this);
		listView = (XListView) view.findViewById(R.id.listView);
		ViewUtils.setListViewHeight(listView);
		// Paging starts off and is turned on only after a load reports more data.
		listView.setLoadMoreEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setAdapter(adapter);
        listView.setOnLoadListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// A finished load arrives as -10000 through the PostLoader given to the adapter. It
		// closes the loading dialog and sets paging from hasMore.
		case -10000:
		    ViewUtils.finishRefresh(listView,loadingDialog);
			// listView can be null if a load finishes before onCreateView has bound the views,
			// which is what these guards cover.
			if (adapter.feed.hasMore()) {
                if (listView != null)
                    listView.setLoadMoreEnabled(true);
            } else {
                if (listView != null)
                    listView.setLoadMoreEnabled(false);
                
            }
            if (adapter != null){
                adapter.notifyDataSetChanged();
                 // An empty result shows the empty panel with its message and relabels the create
                 // button; emptyLayout stays null until the view is bound.
                 if(adapter.getCount()==0){
                	if(emptyLayout!=null){
                		emptyLayout.setVisibility(View.VISIBLE);
                		emptyText.setText("您选择的城市暂时没有活动");
                		createButton.setText("创建活动");
                	}
                }else{
                	if(emptyLayout!=null){
                		emptyLayout.setVisibility(View.GONE);
                	}
                }
            }
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onRefresh() {
		AppPost.FindPostReq.Builder req= AppPost.FindPostReq.newBuilder();
		req.addType(5);
		adapter.feed.loadFind(req);
		// createDialog takes the current dialog and its return value replaces it, so finishRefresh
		// in handleMessage closes the dialog shown here.
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		
	}
	 @Override
	    public void onLoadMore() {
	        // Without more data this does nothing, so no dialog is opened that no callback would
	        // close.
	        if (adapter.feed.hasMore()) {
	            adapter.feed.loadNextBatch();
	    		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
	        }
	    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tocregrp://点击跳转到创建组队
			Intent	intent=new Intent(getActivity(),GroupCrecampActivity.class);
			getActivity().startActivity(intent);
		break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Guest sessions go to the login screen before the network is checked.
		if (UserSession.loginType.equals("GUEST")) {
			Intent intent = new Intent(getActivity(), UnLoginActivity.class);
			startActivity(intent);
			return;
		}
		if (NetUtils.hasNetwork(getActivity())) {
			Intent intent = new Intent(getActivity(), GroupCampDetailsActivity.class);
			// List positions are offset by one from feed indexes, so tapping position 1 requests
			// getId(0).
			intent.putExtra("postid", adapter.feed.getId(position-1));
	    	startActivity(intent);
		} else
			ViewUtils.showToast("请检查网络连接是否正常!!!");
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same activity that registered the receiver in onCreateView.
		if(refreshReceiver!=null)
			getActivity().unregisterReceiver(refreshReceiver);
	}
	class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			onRefresh();
		}
		
	}
}
