/*
 * Shows the user's chat bubbles in a grid and lets one be chosen as the active bubble.
 * Construction sends a list request whose LoadItemsCallback fills items from the local bubble
 * store, sorts them by price and refreshes the grid. A click on a cell sends a user-property
 * update with the chosen id, or 0 when that bubble is already active. BubbleSelectCallback then
 * moves the check marks and, on success, saves selectedId to the session. items, selectedId and
 * progressDialog are the state these callbacks share with the adapter.
 */
package com.sollero.toozoo.adapter;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppItem;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.BubbleDao;
import com.sollero.toozoo.fragment.BubblesFragment;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BubbleAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Holds AppItem.Item values and is only appended to, by LoadItemsCallback.
	 */
	List items = new ArrayList();

	Fragment fragment;

	UserSession session;

	Dialog progressDialog;

	BubblesFragment bubblesFragment;

	BubbleDao itemStore;

	List ownedItems;

	public BubbleAdapter(Fragment fragment) {

		this.fragment = fragment;

		session = UserSession.getInstance();

		// The fragment must be a BubblesFragment or this cast throws. The callbacks reach its
		// grid, empty layout and selectedIndex through this field.
		bubblesFragment = (BubblesFragment) fragment;

		itemStore = new BubbleDao(bubblesFragment.getActivity());

		ownedItems = itemStore.loadBubbles();

		loadItems();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.bubble, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.bubbitem);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.selector);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.type.setVisibility(View.INVISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.layout.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppItem.Item item = (AppItem.Item) items.get(position);

		holder.name.setText(item.getName());
		
		// The default image is set first, so a recycled cell does not keep the previous item's
		// picture while the new one loads.
		holder.image.setImageResource(R.drawable.default_avatar);

		// The position is stored on the clickable layout so onClick can find the item bound to
		// this cell, even after recycling.
		holder.layout.setTag(position);

		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(
				"http://www.appserver.example/file/sys/" + item.getId() + "-1.png", false,
				holder.image, imageLoader.imageViewLoader);

		// Only the item whose id equals the session's chat bubble is checked, so the marks follow
		// the saved selection on every rebind.
		holder.checkBox.setChecked(session.getChatBubble() == item.getId());

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout layout;
		TextView name;
		TextView type;
		ImageView image;
		CheckBox checkBox;
	}

	/**
	 * Id sent by the last click. BubbleSelectCallback saves it to the session once the server
	 * reports no error, and 0 clears the bubble.
	 */
	int selectedId;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.bubbitem) {
			int position = (Integer) view.getTag();
			AppItem.Item item = (AppItem.Item) items.get(position);
			selectedId = item.getId();
			AppUser.PutUserPropReq.Builder builder = AppUser.PutUserPropReq.newBuilder();
			builder.addIntwhat(30);
			// clicking the bubble already in use deselects it
			if (session.getChatBubble() == selectedId) {
				selectedId = 0;
			}
			// Example: with bubble 7 active, a click on item 7 sends 0 and a click on item 9 sends
			// 9.
			builder.addIntuval(selectedId);
			TcpClient.getInstance().send(204,
					builder.build().toByteString(), new BubbleSelectCallback(this, position));
		}
	}

	private void loadItems() {
		// Creates the dialog that LoadItemsCallback and BubbleSelectCallback dismiss if it is
		// showing.
		progressDialog = ViewUtils.createDialog(progressDialog, fragment.getActivity());

		AppItem.ListUserItemReq.Builder builder = AppItem.ListUserItemReq.newBuilder();
		// Requests only the first page, offset 0 with at most 20 rows; this adapter never asks for
		// a later page.
		builder.setType(3);
		builder.setOffset(0);
		builder.setRowcnt(20);
		
		TcpClient.getInstance().send(402, builder.build().toByteString(), new LoadItemsCallback(this));
	}

	final void sortItems() {
		// Sorts items in place by ascending price. It is called after each load and before
		// notifyDataSetChanged.
		Collections.sort(items, new PriceComparator(this));
	}
}
