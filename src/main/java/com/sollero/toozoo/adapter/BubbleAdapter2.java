/*
 * Lists bubble items for purchase inside a BubblesFragment. The constructor shows items stored
 * locally by BubbleDao, toggles the fragment's empty layout, then asks the server for the user's
 * items; BubbleListCallback adds their ids to ownedItemIds and refreshes. Tapping a row opens a
 * purchase dialog when the price is zero or more, or a VIP dialog for a negative price with a VIP
 * discount; confirming a purchase goes through BubbleBuyListener to buyItem.
 */
package com.sollero.toozoo.adapter;

import android.app.AlertDialog;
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
import android.widget.Toast;

import com.sollero.proto.AppItem;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.BubbleDao;
import com.sollero.toozoo.fragment.BubblesFragment;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BubbleAdapter2 extends BaseAdapter implements View.OnClickListener {

	List items;
	Fragment fragment;
	Dialog progressDialog;
	UserSession userData;
	/**
	 * Ids of items the user already has; BubbleListCallback appends to it and getView checks it to
	 * override the price label.
	 */
	List ownedItemIds = new ArrayList();
	BubbleDao itemRepository;
	BubblesFragment bubblesFragment;

	public BubbleAdapter2(Fragment f) {
		fragment = f;
		userData = UserSession.getInstance();
		// The fragment must be a BubblesFragment, or this cast throws.
		bubblesFragment = (BubblesFragment) f;
		itemRepository = new BubbleDao(bubblesFragment.getActivity());

		// The rows come only from local data; the request in loadItems fetches owned ids, not the
		// item list.
		items = itemRepository.loadBubbles();

		showEmptyState();

		loadItems();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BubbleHolder holder;
		if (convertView == null) {
			holder = new BubbleHolder();
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.bubble, null);

			holder.bubbleLayout = (RelativeLayout) convertView
					.findViewById(R.id.bubbitem);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.selector = (CheckBox) convertView
					.findViewById(R.id.selector);
			holder.typeText = (TextView) convertView
					.findViewById(R.id.type);
			holder.bubbleLayout.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (BubbleHolder) convertView.getTag();
		}

		// 获取对应的Item
		AppItem.Item item = (AppItem.Item) items.get(position);
		holder.nameText.setText(item.getName());
		holder.image.setImageResource(R.drawable.default_avatar);
		// Position stored on the row so onClick can find the item.
		holder.bubbleLayout.setTag(position);

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage("http://files.example/file/sys/"
				+ item.getId() + "-1.png", false, holder.image,
				imageLoader.imageViewLoader);

		// Label rule: the coin price when nonzero, the free label at zero, and the owned label
		// replaces either when ownedItemIds holds the id.
		if (item.getPrice() != 0) {
			holder.typeText.setText(String.valueOf(item.getPrice()) + "\u6d6e\u5e01");

		} else {
			holder.typeText.setText("\u514d\u8d39");
		}

		if (ownedItemIds.contains(item.getId())) {
			holder.typeText.setText("\u5df2\u8d2d\u4e70");
		}

		return convertView;
	}

	private void showEmptyState() {

		if (items.size() != 0) {
			bubblesFragment.emptyLayout.setVisibility(View.GONE);
		} else {
			bubblesFragment.emptyLayout.setVisibility(View.VISIBLE);
			Toast.makeText(fragment.getActivity(), "\u6ca1\u6709\u66f4\u591a\u4e86", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests type 3 from offset 0 with up to 20 rows; BubbleListCallback dismisses the progress
	 * dialog created here if it is still showing.
	 */
	private void loadItems() {
		progressDialog = ViewUtils.createDialog(progressDialog,fragment.getActivity());

		AppItem.ListUserItemReq.Builder builder = AppItem.ListUserItemReq.newBuilder();
		builder.setType(3);
		 builder.setOffset(0);
		 builder.setRowcnt(20);
		TcpClient.getInstance().send(402,
				builder.build().toByteString(), new BubbleListCallback(this));
	    ViewUtils.finishRefresh(null,progressDialog);

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bubbitem: {
			int position = (Integer) view.getTag();
			AppItem.Item item = (AppItem.Item) items.get(position);
			int price = item.getPrice();
			// A price of 0 still gets the purchase dialog; a negative price with no VIP discount
			// gets no dialog.
			if(price>=0){
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment.getActivity());
			builder.setPositiveButton("\u786e\u5b9a",
						new BubbleBuyListener(this,price,position))
					.setNegativeButton("\u53d6\u6d88", new BuyCancelListener2(this))
					.setMessage("\u6c14\u6ce1\u9700\u8981\u652f\u4ed8" + price + "\u6d6e\u5e01,\u70b9\u51fb\u786e\u5b9a\u8d2d\u4e70");
				builder.show();
			}else{
				if(((AppItem.Item) items.get(position)).getVipdiscount()>0){
					AlertDialog.Builder builder = new AlertDialog.Builder(
							fragment.getActivity());
					builder.setPositiveButton("\u786e\u5b9a",
								new EmptyClickListener(this)).setNegativeButton("\u53d6\u6d88", new VipCancelListener(this))
								.setMessage("\u6c14\u6ce1\u4e3a\u4f1a\u5458\u53ef\u7528\uff0c\u70b9\u51fb\u786e\u5b9a\u524d\u5f80\u8d2d\u4e70VIP");
						builder.show();
				}
			}
		}
			break;
		default:
			// noop
		}
	}

	/**
	 * position indexes items, so the list must not change between the dialog and this call;
	 * BuyCallback receives the same position for the reply.
	 */
	final void buyItem(final int position) {
		progressDialog = ViewUtils.createDialog(progressDialog,fragment.getActivity());

		AppItem.BuyItemReq.Builder builder = AppItem.BuyItemReq.newBuilder();
		builder.setId(((AppItem.Item) items.get(position)).getId());

		// Registered with error 15 first and request 401 second, the same (error, command) order
		// that BubbleListCallback passes to getErrMsg.
		ErrorHandler.put(
				15,
				401, "\u5df2\u7ecf\u8d2d\u4e70\uff0c\u4e0d\u9700\u8981\u91cd\u590d\u8d2d\u4e70");
		TcpClient.getInstance().send(401,
				builder.build().toByteString(),
				new BuyCallback(this,position));

	}


	static class BubbleHolder {
		TextView nameText;
		ImageView image;
		CheckBox selector;
		TextView typeText;
		RelativeLayout bubbleLayout;
	}
}
