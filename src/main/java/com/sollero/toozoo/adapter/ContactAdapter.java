/*
 * Shows contacts with a letter header above the first contact of each letter, and keeps a
 * letter-to-first-position table that getPositionForLetter answers from. Each row combines the
 * profile with a locally saved remark name and with region names from the local menu table.
 * notifyDataSetChanged rebuilds the table before redrawing, so it must follow any change to the
 * contact list.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.entity.AccountInfo;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.util.RegionNameUtil;

import java.util.Calendar;
import java.util.List;

/**
 * Contacts sorted by index letter (AccountInfo.getName() holds the letter). The first contact of
 * each letter shows the letter above it; letterPositions maps a letter to that first position.
 */
public class ContactAdapter extends BaseAdapter {

	private Context context;
	private List contacts;
	private SparseArray letterPositions;
	private int layoutId;
	private MenuDatabase regions;

	public ContactAdapter(Context context, List contacts, SparseArray letterPositions, int layoutId) {
		this.context = context;
		this.contacts = contacts;
		this.letterPositions = letterPositions;
		this.layoutId = layoutId;
		this.regions = MenuDatabase.getInstance(context);
	}

	@Override
	public void notifyDataSetChanged() {
		letterPositions.clear();
		// Walking from the end lets each lower index overwrite the entry, so the table keeps the
		// first position: letters A, A, B give A→0 and B→2.
		for (int i = contacts.size() - 1; i >= 0; i--) {
			letterPositions.put(letterAt(i), Integer.valueOf(i));
		}
		super.notifyDataSetChanged();
	}

	private char letterAt(int position) {
		String name = ((AccountInfo) contacts.get(position)).getName();
		// A null or empty name files the contact under '#'; otherwise the first character is taken
		// in upper case.
		return name == null || name.length() == 0 ? '#' : name.toUpperCase().charAt(0);
	}

	/**
	 * Position of the first contact under the letter, -1 when there is none.
	 */
	public int getPositionForLetter(char letter) {
		Integer position = (Integer) letterPositions.get(letter);
		return position == null ? -1 : position;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, layoutId);
		AccountInfo contact = (AccountInfo) contacts.get(position);
		UserInfo profile = contact.getProfile();

		if (position == getPositionForLetter(letterAt(position))) {
			holder.findView(R.id.about).setVisibility(View.VISIBLE);
			holder.setText3(R.id.about, String.valueOf(letterAt(position)));
		} else {
			holder.findView(R.id.about).setVisibility(View.GONE);
		}

		// A saved remark name replaces the nick.
		String name = profile.getNick();
		MarkStore mark = MarkStore.getInstance().load(contact.getId());
		if (mark != null && mark.getName() != null)
			name = mark.getName();
		holder.setText3(R.id.userName, name);
		holder.setImageResource3(R.id.avatar, R.drawable.default_avatar);
		holder.setImageResource3(R.id.sex, profile.getGender() == 1 ? R.drawable.newmale : R.drawable.newfemale);
		// birthday is yyyymmdd
		if (profile.getBirthday() > 0) {
			Calendar now = Calendar.getInstance();
			// Today is packed the same way as the birthday. Subtracting the two and dividing by
			// 10000 drops the month-day part, which gives whole years, one less while this year's
			// birthday is still ahead because the month-day part then borrows.
			int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
			holder.setText3(R.id.age, String.valueOf((today - profile.getBirthday()) / 10000));
		} else {
			holder.setText3(R.id.age, "");
		}
		holder.setTextColor2(R.id.age, context.getResources().getColor(
				profile.getGender() == 1 ? R.color.bule : R.color.red));

		String home = "";
		// When bits 8-15 are set, the name for the id masked to bits 8-23 goes through
		// stripAdminSuffix. Otherwise, when only bits 16-23 are set, the same lookup goes through
		// stripProvinceSuffix. Either way "人" is appended, and with neither part the row shows
		// "地球人".
		if ((profile.getHome() & 0xFF00) > 0)
			home = RegionNameUtil.stripAdminSuffix(regions.getNameById(profile.getHome() & 0xFFFF00)) + "人";
		else if ((profile.getHome() & 0xFF0000) > 0)
			home = RegionNameUtil.stripProvinceSuffix(regions.getNameById(profile.getHome() & 0xFFFF00)) + "人";
		holder.setText3(R.id.hometown, home.equals("") ? "地球人" : home);
		String addr = "";
		// A residence with any of bits 8-23 set is looked up by that part; a null or empty name
		// shows "浮客".
		if ((profile.getAddr() & 0xFFFF00) > 0)
			addr = regions.getNameById(profile.getAddr() & 0xFFFF00);
		holder.setText3(R.id.address, addr == null || addr.equals("") ? "浮客" : addr);

		// The shared row layout carries car, chat and distance views that this list does not fill.
		holder.findView(R.id.carLayout).setVisibility(View.GONE);
		holder.findView(R.id.tochat).setVisibility(View.GONE);
		holder.findView(R.id.distance).setVisibility(View.GONE);
		return holder.getItemView();
	}
}
