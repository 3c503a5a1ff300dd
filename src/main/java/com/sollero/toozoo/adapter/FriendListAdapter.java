/*
 * Binds a user row into the shared nativesitem layout and hides the views this list does not fill.
 * It tags leading rows with "新" only when type is 1001 and the row falls below newCount. The
 * three-argument constructor passes newCount 0, so rows built through it are never tagged.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.AddressUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Rows of ClientProtos.UserSimple: avatar, nick, gender, age, hometown and residence. For the new
 * followers list (type 1001) the first newCount rows are marked as new.
 */
public class FriendListAdapter extends BaseAdapter {

	Context context;
	List users;
	int type;
	int newCount;

	public FriendListAdapter(Context context, List users, int type) {
		this(context, users, type, 0);
	}

	public FriendListAdapter(Context context, List users, int type, int newCount) {
		this.context = context;
		this.users = users;
		this.type = type;
		this.newCount = newCount;
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.nativesitem);
		ClientProtos.UserSimple user = (ClientProtos.UserSimple) users.get(position);
		holder.setText3(R.id.userName, user.getNick());
		ImageView avatar = (ImageView) holder.findView(R.id.avatar);
		// The placeholder goes in before the load so a reused row does not keep another user's
		// picture.
		avatar.setImageResource(R.drawable.default_avatar);
		ImageLoader.loadImage(avatar, user.getHeadPhotoID(), true);
		// Gender 1 picks the male icon and a blue age; every other value, unset included, picks
		// the female icon and red.
		holder.setImageResource3(R.id.sex, user.getGender() == 1 ? R.drawable.newmale : R.drawable.newfemale);
		// birthday is yyyymmdd
		if (user.getBirthday() > 0) {
			Calendar now = Calendar.getInstance();
			// With both values as yyyymmdd numbers, subtracting and dividing by 10000 drops the
			// month-day part. The result counts whole years and stays one lower until this year's
			// birthday has passed.
			int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
			holder.setText3(R.id.age, String.valueOf((today - user.getBirthday()) / 10000));
		} else {
			holder.setText3(R.id.age, "");
		}
		holder.setTextColor2(R.id.age, context.getResources().getColor(
				user.getGender() == 1 ? R.color.bule : R.color.red));
		holder.setText3(R.id.hometown, AddressUtil.getAddress(user.getHomeProvID(), user.getHomeCityID(), -1));
		holder.setText3(R.id.address, AddressUtil.getAddress(user.getAddrProvID(), user.getAddrCityID(), -1));
		holder.findView(R.id.carLayout).setVisibility(View.GONE);
		holder.findView(R.id.tochat).setVisibility(View.GONE);
		holder.findView(R.id.distance).setVisibility(View.GONE);
		// With newCount 3, rows 0 to 2 show "新"; other rows hide the tag so a reused view loses
		// it.
		if (type == 1001 && position < newCount) {
			holder.findView(R.id.about).setVisibility(View.VISIBLE);
			holder.setText3(R.id.about, "新");
		} else {
			holder.findView(R.id.about).setVisibility(View.GONE);
		}
		return holder.getItemView();
	}
}
