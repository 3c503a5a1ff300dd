/*
 * Lists other users filtered by home region, residence region and gender, under three modes. Mode
 * 100 uses the viewer's home ids from UserData, 102 uses regions picked on this screen, and 101
 * sends no region filter. bindViews restores the mode from typeStore and must run before getMode
 * is read; getMode writes the mode back, so the last mode carries over to the next view. Saved
 * regions and an earlier user list come from the HometownFilter singleton, and picked regions are
 * written back to it in onActivityResult. Refresh and load-more go through loadRegionList, while
 * loadUsers builds the user query from the mode and the current selections.
 */
package com.sollero.toozoo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.text.TextUtils;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.UserListAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.model.HometownFilter;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.ui.InviteFriendsActivity;
import com.sollero.toozoo.ui.LexiconLocatinActivity;
import com.sollero.toozoo.ui.NewOthersInfoActivity;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.TitleMenuPopup;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewFindHomeTownFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnLoadListener {
	/**
	 * Holds 100, 101 or 102 as set in this class; getMode persists it.
	 */
	int mode;
	
	Dialog loadingDialog;
	
	RelativeLayout pmOrPtLayout;
	XListView listView;
	UserListAdapter adapter;
	TextView homeText;
	TextView locText;
	TextView tribalText;
	/**
	 * Region selections: loadSavedSelection fills them from HometownFilter and onActivityResult
	 * from the picker, and loadUsers reads them only in mode 102.
	 */
	Region homeProv;
	Region homeCity;
	Region locProv;
	Region locCity;
	
	double latitude;
	double longitude;
	int addrProvId;
	int addrCityId;

	private TextView titleText;
	private String title;
	/**
	 * Number of users loaded, used as the next request offset; a type-1 loadUsers resets it to 0.
	 */
	int offset = 0;
	public int tabMode = 0;
	/**
	 * -1 means no gender filter is sent; 1 and 2 choose the tab and label shown in
	 * loadSavedSelection.
	 */
	public int gender = -1;
	
	List users = new ArrayList();
	List areas = new ArrayList();
	
	/**
	 * Persists the last mode under a fixed key, so bindViews can restore both the mode and the
	 * title.
	 */
	FileObjectStore typeStore  = new FileObjectStore("FindhometownType", null);
		
	String hint = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.oldfindhometown, container, false);
		
		bindViews(v);
		
		// Mode 100 skips the saved selections and the cached list and loads afresh.
		if (getMode() == 100) {
			this.loadRegionList(1);
		} else {
			loadSavedSelection();
		}
		
		return v;
	}
	
	private void loadSavedSelection() {
		HometownFilter filter = HometownFilter.getInstance();
		
		// Mode 101 shows no region selections, so they are not restored.
		if (getMode() != 101) {
			if (filter.homeProv != null) {
				// Saved regions are resolved again by name against MenuDatabase, so the ids come
				// from the local database.
				homeProv = MenuDatabase.getInstance().findByName(filter.homeProv.getName());
			}
				
			if (filter.homeCity != null) {
				homeCity = MenuDatabase.getInstance().findByName(filter.homeCity.getName());
			}
				
			showRegion(homeProv, homeCity, homeText, 200);
				
			if (filter.locProv != null) {
				locProv = MenuDatabase.getInstance().findByName(filter.locProv.getName());
			}
				
			if (filter.locCity != null) {
				locCity = MenuDatabase.getInstance().findByName(filter.locCity.getName());
			}
				
			showRegion(locProv, locCity, locText, 201);
		}
			
		// The cached lists are reused only when both are non-empty; otherwise gender keeps its
		// current value and a fresh load starts.
		if ((filter.users == null) || (filter.users.isEmpty()) || (filter.areas == null) || (filter.areas.isEmpty())) {
			tribalText.setText("男生 & 女生");
			this.setTabMode(0);
			loadRegionList(1);
		} else {
			users.addAll(filter.users);
			areas.addAll(filter.areas);
			this.setGender(filter.gender);
			
			if (this.getGender() == 2) {
				tribalText.setText("女生");
				this.setTabMode(2);
			} else if (this.getGender() == 1) {
				tribalText.setText("男生");
				this.setTabMode(1);
			} else {
				tribalText.setText("男生 & 女生");
				this.setTabMode(0);
			}
			offset = filter.users.size();
			
			// Load more is offered only when the cached count is at least 5 and fills whole pages
			// of 20: a count of 40 enables it, while 37 or 3 do not.
			if (offset < 5) {
				listView.setLoadMoreEnabled(false);
			} else {
				listView.setLoadMoreEnabled(offset % 20 == 0);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void bindViews(View v) {
		listView = (XListView) v.findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		
		titleText = (TextView) v.findViewById(R.id.textView3);
		homeText = (TextView) v.findViewById(R.id.et_home);
		locText = (TextView) v.findViewById(R.id.et_loc);
		pmOrPtLayout = (RelativeLayout)v.findViewById(R.id.pmorpt);
		tribalText = (TextView) v.findViewById(R.id.tribal);
		
		adapter = new UserListAdapter(getActivity(), users, areas);
		listView.setAdapter(adapter);

		v.findViewById(R.id.findfriends1).setOnClickListener(this);
		v.findViewById(R.id.findfriends).setOnClickListener(this);
		v.findViewById(R.id.imageView3).setOnClickListener(this);
		v.findViewById(R.id.newtitle).setOnClickListener(this);
		
		homeText.setOnClickListener(this);
		locText.setOnClickListener(this);
		v.findViewById(R.id.filter).setOnClickListener(new TagUserCallback(this));
		System.out.println("c.getCache() === " + typeStore.get());
		// A stored 100 titles the screen 同乡 and 101 titles it 推荐; any other stored value gives 查找,
		// and with nothing stored the mode defaults to 101.
		if (typeStore.get() != null) {
			this.setMode( (Integer) typeStore.get());
			if ((Integer)typeStore.get() == 100) {
				titleText.setText("同乡");
			} else if ((Integer)typeStore.get() == 101) {
				titleText.setText("推荐");
			} else {
				titleText.setText("查找");
			}
		} else {
			titleText.setText("推荐");
			this.setMode(101);
		}
	}
	
	/**
	 * Sends command 1045 for one page of 20 users: type 1 starts from offset 0 and any other type
	 * continues from offset, and CityListCallback receives the reply with type.
	 */
	public void loadUsers(int type, int modeType, double latitude, double longitude) {
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		
		if (type == 1) {
			offset = 0;
		}
		
		if (!TextUtils.isEmpty(getTitle())) {
			titleText.setText(getTitle());
		}
		
		ClientProtos.GetLaoXiangListReq.Builder builder = ClientProtos.GetLaoXiangListReq.newBuilder();
		
		builder.setRowCnt(20);
		builder.setOffset(offset);
		
		// Coordinates are sent only when both are positive; zero or negative values leave them out
		// of the request.
		if ((latitude > 0.0D) && (longitude > 0.0D)) {
			builder.setLatitude(latitude);
			builder.setLongitude(longitude);
		}
		
		// Mode 100 combines the addrProvId/addrCityId fields with the viewer's home ids. Mode 102
		// sends only regions whose text is shown, whose id is positive and which are not the 不限
		// entry, and mode 101 sends no region.
		if (modeType == 100) {
			builder.setAddrProvID(addrProvId);
			builder.setAddrCityID(addrCityId);
			builder.setHomeProvID(UserData.getInstance().getUserInfo().getHomeProvID());
			builder.setHomeCityID(UserData.getInstance().getUserInfo().getHomeCityID());
		} else if (modeType == 102) {
			if (!TextUtils.isEmpty(locText.getText().toString())) {
				if ((locProv != null) && (locProv.getId() > 0) && (!locProv.getName().equals("不限"))) {
					builder.setAddrProvID(locProv.getId());
				}
				
				if ((locCity != null) && (locCity.getId() > 0) && (!locCity.getName().equals("不限"))) {
					builder.setAddrCityID(locCity.getId());
				}
			}
			
			if (!TextUtils.isEmpty(homeText.getText().toString())) {
				if ((homeProv != null) && (homeProv.getId() > 0) && (!homeProv.getName().equals("不限"))) {
					builder.setHomeProvID(homeProv.getId());
				}
				
				if ((homeCity != null) && (homeCity.getId() > 0) && (!homeCity.getName().equals("不限"))) {
					builder.setHomeCityID(homeCity.getId());
				}
			}
		}
		
		if (getSelectedGender() != -1) {
			builder.setGender(getSelectedGender());
		}
		
		ClientProtos.Proto_t.Builder b = ClientProtos.Proto_t.newBuilder();
		b.setCmd(1045);
		b.setMsg(builder.build().toByteString());
		
		ProtoRequest req = new ProtoRequest(b.build(), new CityListCallback(this, type));
		
		RequestSender.send(req);
	}
	
	public void loadRegionList(int type) {
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		
		// Transfer code 10005 fetches the region list; RegionListCallback receives type, which is
		// 1 for a fresh load and 2 for load more.
		Transfer request = new Transfer(10005, new RegionListCallback(this, type));
		RequestSender.send(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageView3:
				// Switching to search mode sets the title, which loadUsers applies on its next
				// call.
				this.setMode(102);
				this.setTitle("查找");
				loadRegionList(1);
				break;
			case R.id.newtitle:
				TitleMenuPopup titleMenu = new TitleMenuPopup(this);
				titleMenu.showAsDropDown(v, 0, 0);
				break;
			case R.id.findfriends:
			case R.id.findfriends1:
				Intent intent = new Intent(getActivity(), InviteFriendsActivity.class);
				startActivity(intent);
				break;
			case R.id.et_home:
				Intent home = new Intent(getActivity(), LexiconLocatinActivity.class);
				home.putExtra("Activity", "HomeTown");
				// The picker gets the current province name only when that province has a positive
				// id; the request code sent here is the one onActivityResult matches.
				if ((homeProv != null) && (homeProv.getId() > 0)) {
					home.putExtra("prov", homeProv.getName());
				}
				home.putExtra("Level", 2);
				startActivityForResult(home, 1);
				break;
			case R.id.et_loc:
				Intent loc = new Intent(getActivity(), LexiconLocatinActivity.class);
				loc.putExtra("Activity", "Residence");
				if ((locProv != null) && (locProv.getId() > 0)) {
					loc.putExtra("prov", locProv.getName());
				}
				loc.putExtra("Level", 2);
				startActivityForResult(loc, 2);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		HometownFilter filter = HometownFilter.getInstance();

		// Request code 2 is the residence picker and 1 is the home picker; each result is shown at
		// once and saved to HometownFilter for the next view.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			locProv = (Region) intent.getSerializableExtra("prov");
			locCity = (Region) intent.getSerializableExtra("city");
			
			showRegion(locProv, locCity, locText, 201);
			filter.locProv = locProv;
			filter.locCity = locCity;
			filter.save();
		}
			
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			homeProv = (Region) intent.getSerializableExtra("prov");
			homeCity = (Region) intent.getSerializableExtra("city");
			
			System.out.println("-------hProv.getName-------" + homeProv.getName());
			showRegion(homeProv, homeCity, homeText, 200);

			filter.homeProv = homeProv;
			filter.homeCity = homeCity;

			filter.save();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Dismissing here keeps a still-showing dialog from outliving the fragment's view.
		if ((loadingDialog != null) && (loadingDialog.isShowing()))
			loadingDialog.dismiss();
	}
	
	@Override
	public void onRefresh() {
		loadRegionList(1);
	}

	@Override
	public void onLoadMore() {
		loadRegionList(2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), NewOthersInfoActivity.class);
		// Positions count one leading row before the users, so position 1 opens users.get(0).
		intent.putExtra("UserId", ((ClientProtos.UserSimple) users.get(position - 1)).getUserID());
		
		System.out.println(Integer.toHexString(((ClientProtos.UserSimple) users.get(position - 1)).getFollowedTag()));
		startActivity(intent);
	}
	
	/**
	 * A null province or province name leaves the text unchanged, and a 不限 province clears it.
	 * Otherwise the city name wins unless the city is missing, unnamed or 不限, in which case the
	 * province is used: 广东省 with 广州市 shows 广州人 for type 200.
	 */
	private void showRegion(Region prov, Region city, TextView v, int type) {
		if (prov == null) {
			return;
		}
		if (prov.getName() == null) {
			return;
		}
		
		String val = "";
		
		if (prov.getName().equals("不限")) {
			val = "";
		} else if ((city != null) && (city.getName() != null)) {
			if (city.getName().equals("不限")) {
				val = prov.getName();
			} else {
				val = city.getName();
			}
		} else {
			val = prov.getName();
		}

		System.out.println("-----name-------" + val);
		formatRegionText(val, v, type);
	}
	
	// Strips administrative suffixes from the region name; type 201 shows the name without the "人" suffix
	private void formatRegionText(String val, TextView v, int type) {
		if ((val.endsWith("市")) || (val.endsWith("省"))) {
			val = val.substring(0, val.length() - 1);
		} else if (val.endsWith("自治区")) {
			val = val.substring(0, val.length() - 3);
			
			if (val.endsWith("族")) {
				val = val.substring(0, val.length() - 2);
			} else if (val.endsWith("维吾尔")) {
				val = val.substring(0, val.length() - 3);
			} else {
				val = val.substring(0, val.length());
			}
		} else {
			// 香港特别行政区 becomes 香港.
			if (val.endsWith("特别行政区")) {
				val = val.substring(0, val.length() - 5);
			}
		}
		
		// An empty result never gets the suffix, so a 不限 selection leaves the field blank.
		if ((TextUtils.isEmpty(val)) || (type == 201)) {
			v.setText(val);
		} else {
			v.setText(val + "人");
		}
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getGender() {
		return this.gender;
	}

	/**
	 * Only stored here; it mirrors gender 0, 1 or 2 as set in loadSavedSelection.
	 */
	public void setTabMode(int mode) {
		this.tabMode = mode;
	}

	/**
	 * Returns the same value as getGender; loadUsers reads it to decide whether a gender goes into
	 * the request.
	 */
	public int getSelectedGender() {
		return gender;
	}

	// Also stores the current mode in the local cache
	public int getMode() {
		typeStore.put(mode);
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * A non-empty title replaces the heading on the next loadUsers call.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
