/*
 * Builds the fixed seven-row profile list: getView pairs each title in TITLES with the text that
 * valueAt computes for the same position. valueAt reads hometown and residence from the UserSimple
 * through AddressUtil, and the photo count from photos. The remaining rows come from the UserInfo.
 */
package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.util.AddressUtil;

import java.util.ArrayList;

/**
 * Profile page of another user, one row per item: hometown, residence, profession, school,
 * company, introduction and last the photo album (row 6) with its photo count. The info
 * may be null until it is loaded; its rows are then empty.
 */
public class UserInfoAdapter extends BaseAdapter {

	/**
	 * The index of each title is the position that valueAt switches on, so adding or moving a
	 * title means changing valueAt's cases to match.
	 */
	private static final String[] TITLES = { "故乡", "现居", "职业", "学校", "公司", "签名", "相册" };

	private Activity activity;
	private ClientProtos.UserSimple user;
	private ClientProtos.UserInfo info;
	private ArrayList photos;

	public UserInfoAdapter(Activity activity, ClientProtos.UserSimple user, ClientProtos.UserInfo info, ArrayList photos) {
		this.activity = activity;
		this.user = user;
		this.info = info;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}

	@Override
	public Object getItem(int position) {
		return TITLES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(activity, position, convertView, parent, R.layout.info_item);
		holder.setText3(R.id.name, TITLES[position]);
		holder.setText3(R.id.content, valueAt(position));
		return holder.getItemView();
	}

	private String valueAt(int position) {
		switch (position) {
		case 0:
			return AddressUtil.getAddress(user.getHomeProvID(), user.getHomeCityID(), -1);
		case 1:
			return AddressUtil.getAddress(user.getAddrProvID(), user.getAddrCityID(), -1);
		case 6:
			// A null photos list counts as zero and shows "0张".
			return (photos == null ? 0 : photos.size()) + "张";
		}
		// Rows 0, 1 and 6 have already returned above, so only rows 2 to 5 depend on info.
		if (info == null)
			return "";
		switch (position) {
		case 2:
			return MenuDatabase.getInstance().getNameById(info.getProfession());
		case 3:
			return info.getSchool();
		case 4:
			return info.getCompany();
		// In practice default is reached only by row 5, the introduction, because every other
		// position returned earlier.
		default:
			return info.getIntroduction();
		}
	}
}
