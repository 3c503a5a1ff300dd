/*
 * Shows a list of other users and, for logged-in users, two header lists above it. Each set is
 * fetched over TcpClient with a numbered request whose reply goes to a callback object holding
 * this fragment. Guests get only a nearby-user request, and tapping a row sends them to
 * UnLoginActivity. Everyone else gets a request built from the profile's addr and home at start,
 * and onRefresh and onLoadMore fetch active users while excluding ids already in the interest
 * header. A tapped user is either returned to the caller as a chat result (select mode) or opened
 * as a profile page. The GPS provider state is kept in AppEnvironment.soundEnabled so onResume can
 * reload when it changes.
 */
package com.sollero.toozoo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.InterestAdapter;
import com.sollero.toozoo.adapter.NearbyAdapter;
import com.sollero.toozoo.adapter.NearbyUserAdapter;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NativesFragment extends TrackedFragment implements AdapterView.OnItemClickListener,
	XListView.OnLoadListener {
    TextView loadingText;
    XListView listView;
    /**
     * Read in onCreateView for the layout margins and again at each click, so setSelectMode must
     * run before the view is created for both to take effect.
     */
    private boolean selectMode;
    RelativeLayout pmorptLayout;
    NearbyUserAdapter userAdapter;
    NearbyAdapter addFriendsAdapter;
    InterestAdapter interestAdapter;
    /**
     * Backs userAdapter; onItemClick reads entries from it by list position and passes them as the
     * user extra, so it has to match the rows shown.
     */
    List userList = new ArrayList();
    UserDao chatService;
    private RefreshReceiver refreshReceiver;
    private LocationManager locationManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

	locationManager = (LocationManager) getActivity().getSystemService(
		Context.LOCATION_SERVICE);
	// Records whether GPS is on when the view is created; onResume compares its own check against
	// this value to decide on a reload.
	if (locationManager
		.isProviderEnabled(LocationManager.GPS_PROVIDER))
	    AppEnvironment.soundEnabled = true;
	else
	    AppEnvironment.soundEnabled = false;

	userAdapter = new NearbyUserAdapter(getActivity(), userList);

	// The two header adapters exist only for non-guests. loadInterestUsers, loadActiveUsers and
	// ListItemClickListener all dereference them, which is why onRefresh and onLoadMore check the
	// login type first.
	if (com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
	    loadGuestNearbyUsers();
	else {
	    addFriendsAdapter = new NearbyAdapter(getActivity());
	    interestAdapter = new InterestAdapter(getActivity());
	    loadNearbyUsers();
	}

	View view = inflater.inflate(R.layout.list, null);
	loadingText = (TextView) view.findViewById(R.id.load);
	loadingText.setVisibility(View.VISIBLE);

	chatService = new UserDao(getActivity());

	refreshReceiver = new RefreshReceiver();
	IntentFilter filter = new IntentFilter("onRefresh");
	// Registered on the hosting activity and unregistered in onDestroyView. The two must stay paired,
	// or the receiver outlives the fragment.
	getActivity().registerReceiver(refreshReceiver, filter);

	pmorptLayout = (RelativeLayout) view.findViewById(R.id.pmorpt);
	listView = (XListView) view.findViewById(R.id.listView);

	listView.setLoadMoreEnabled(false);
	listView.setOnItemClickListener(this);
	listView.setOnLoadListener(this);
	listView.setLoadMoreEnabled(false);
	ViewUtils.setListViewHeight(listView);

	// Select mode replaces the list layout's params with full width, wrapped height and zero
	// margins on every side.
	if (selectMode) {
	    RelativeLayout list_layout = (RelativeLayout) view
		    .findViewById(R.id.list_layout);
	    RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
		    RelativeLayout.LayoutParams.FILL_PARENT,
		    RelativeLayout.LayoutParams.WRAP_CONTENT);
	    layout_params.setMargins(DensityUtil.dipToPx(getActivity(), 0.0F),
		    DensityUtil.dipToPx(getActivity(), 0.0F),
		    DensityUtil.dipToPx(getActivity(), 0.0F),
		    DensityUtil.dipToPx(getActivity(), 0.0F));
	    list_layout.setLayoutParams(layout_params);
	}
	// Both headers inflate the same addfriends layout with their own adapter; the
	// ListItemClickListener type, 0 or 1, picks which adapter supplies the user id.
	if (!com.sollero.toozoo.net.UserSession.loginType.equals("GUEST")) {

	    View addfriendsview = inflater.inflate(R.layout.addfriends, null);
	    final ListView addfriendslist = (ListView) addfriendsview
		    .findViewById(R.id.listView);
	    addfriendslist.setAdapter(addFriendsAdapter);
	    addfriendslist
		    .setOnItemClickListener(new ListItemClickListener(0));
	    listView.addHeaderView(addfriendsview);

	    View interestview = inflater.inflate(R.layout.addfriends, null);
	    final ListView interestlist = (ListView) interestview
		    .findViewById(R.id.listView);
	    interestlist.setAdapter(interestAdapter);
	    interestlist.setOnItemClickListener(new ListItemClickListener(1));
	    listView.addHeaderView(interestview);
	}
	// The adapter is set only after the headers are added, because ListView on older platform
	// versions rejects addHeaderView once an adapter is set.
	listView.setAdapter(userAdapter);

	return view;
    }
    
    @Override
	public void onResume(){
	super.onResume();
	// Example: GPS off at creation leaves soundEnabled false. If the user turns it on and comes
	// back, vibrateEnabled becomes true, the two differ, the list reloads once, and soundEnabled
	// is set to true so the next resume does not reload again.
	if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			AppEnvironment.vibrateEnabled = true;
		    else
			AppEnvironment.vibrateEnabled = false;
		    
		    // reload when the GPS state changed since the last check
		    if(AppEnvironment.soundEnabled!=AppEnvironment.vibrateEnabled) {
			loadNearbyUsers();
			AppEnvironment.soundEnabled = AppEnvironment.vibrateEnabled;

	}
    }

    public void loadNearbyUsers() {//查找好友，一样的籍贯
    	// The profile is built from the session at call time, so each request carries the current
    	// addr and home; the reply to request 212 goes to NativesFindTowneeCallback, which is
    	// given this fragment.
    	AppUser.User  userinfo = UserSession.getInstance().getProfileBuilder().build();		
    	AppUser.FindTowneeReq.Builder req = AppUser.FindTowneeReq.newBuilder();
		req.setAddr(userinfo.getAddr());	
		req.setHome(userinfo.getHome());
		req.setLati(AppEnvironment.screenWidth);
		req.setLongi(AppEnvironment.screenHeight);
		NativesFindTowneeCallback callback = new NativesFindTowneeCallback(this);
		TcpClient.getInstance().send(212, req.build().toByteString(), callback);
    }

    public void loadInterestUsers() {//查找兴趣,出生地，籍贯，专业（兴趣）
    	AppUser.User  userinfo = UserSession.getInstance().getProfileBuilder().build();		
    	AppUser.FindInterestReq.Builder req = AppUser.FindInterestReq.newBuilder();
    	req.setAddr(userinfo.getAddr());	
		req.setHome(userinfo.getHome());
    	req.setProfession(userinfo.getProfession());
		// Needs addFriendsAdapter, so only valid for non-guests; every id in its userIds goes into
		// the request's exclude list.
		req.addAllExcludeUid(addFriendsAdapter.userIds); 
		InterestResponseHandler handler = new InterestResponseHandler(this);
		TcpClient.getInstance().send(210, req.build().toByteString(), handler);
    }

    public void loadActiveUsers(int type) {//查找活跃用户区域
    	// Type 1 is the refresh path and scrolls back to the top; type 2 comes from load-more and
    	// keeps the position. The type is also passed to ActiveResponseHandler.
    	if (type == 1  && listView != null)
    		listView.setSelection(0); 
		AppUser.FindActiveReq.Builder req = AppUser.FindActiveReq.newBuilder();
		 req.setHome(UserSession.getInstance().getProfileBuilder().getHome());
		 // Each id already in interestAdapter.interests is added to the exclude list.
		 for (int i = 0; i < interestAdapter.interests.size(); i++) {
			    req.addExcludeUid(((AppUser.FindInterestResp.Interest) interestAdapter.interests.get(i)).getId());
		 }
		
	    ActiveResponseHandler handler = new ActiveResponseHandler(this,type);
	    TcpClient.getInstance().send(213, req.build().toByteString(), handler);
   }


    public void loadGuestNearbyUsers() {//游客
	AppUser.FindUserNearbyReq.Builder req = AppUser.FindUserNearbyReq.newBuilder();
	req.setLongi(AppEnvironment.screenHeight);
	req.setLati(AppEnvironment.screenWidth);
	req.setOffset(0);
	// Guests get one request from offset 0 with a row count of 100; onRefresh and onLoadMore do
	// nothing for them.
	req.setRowcnt(100);
	NearbyResponseHandler handler = new NearbyResponseHandler(this);
	TcpClient.getInstance().send(203, req.build().toByteString(), handler);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,long id) {
	if (position == 0) {
	    return;
	}
	if (com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
	    startActivity(
		    new Intent(getActivity(), UnLoginActivity.class));
	else {
	    if (selectMode) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		// Subtracting 3 turns the list position into a userList index, so position 3 reads
		// userList.get(0); for non-guests, two of the rows ahead of the users are the headers
		// added in onCreateView.
		int mPosition = position - 3;
		intent.putExtra("istobottom", true);
		intent.putExtra("userId", (Serializable) userList.get(mPosition));
		// Result code 1005 carries the user under userId back to the calling activity, which is
		// then finished.
		getActivity().setResult(1005, intent);
		getActivity().finish();
	    } else {
		Intent intent = new Intent(getActivity(),
			PersonalHomePagerActivity.class);
		int mPosition = position - 3;
		intent.putExtra("UserId", (Serializable) userList.get(mPosition));
		startActivity(intent);
	    }
	}
    }

    @Override
    public void onRefresh() {
	if (!com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
	    loadActiveUsers(1);
    }

    @Override
    public void onLoadMore() {
	if (!com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
	    loadActiveUsers(2);
    }

    final void clearLists() {
	userAdapter.users.clear();
	userList.clear();
    }

    class RefreshReceiver extends BroadcastReceiver {
	final NativesFragment fragment = NativesFragment.this;

	private RefreshReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The refresh is posted as a DeferredRefresh on the hosting activity's UI thread instead
		// of running inside onReceive.
		NativesFragment.this.getActivity().runOnUiThread(new DeferredRefresh(this));
	}
    }

    public class ListItemClickListener implements AdapterView.OnItemClickListener {
	private int adapterType;

	public ListItemClickListener(int type) {
	    this.adapterType = type;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
		long id) {
	   
	    // The chosen header adapter's getItemId supplies the id, narrowed to int. It is put under
	    // userId for a chat result and UserId for the profile page, the same keys onItemClick
	    // uses.
	    int userId;
	    if (this.adapterType == 0)
		userId = (int) addFriendsAdapter.getItemId(position);
	    else
	    	userId = (int) interestAdapter.getItemId(position);
	    if (selectMode) {
		Intent intent = new Intent(getActivity(), ChatActivity.class);
		intent.putExtra("userId", userId);
		getActivity().setResult(1005, intent);
		getActivity().finish();
	    } else {
		Intent intent = new Intent(getActivity(),
			PersonalHomePagerActivity.class);
		intent.putExtra("UserId", userId);
		startActivity(intent);
	    }
	}
    }

    @Override
    public void onDestroyView() {
	// Unregisters before super and nulls the field, so the check in onDestroy skips a second
	// unregister, which would throw IllegalArgumentException.
	if (this.refreshReceiver != null) {
	    getActivity().unregisterReceiver(this.refreshReceiver);
	    this.refreshReceiver = null;
	}
	super.onDestroyView();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	if (this.refreshReceiver != null)
	    getActivity().unregisterReceiver(this.refreshReceiver);
    }

    public void setSelectMode(boolean selectionMode) {
	this.selectMode = selectionMode;
    }
}
