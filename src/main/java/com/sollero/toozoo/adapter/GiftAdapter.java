/*
 * Binds one row per gift, paired with the sender at the same index; the row count follows the gift
 * list.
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

import java.util.List;

/**
 * Received gifts: senders (ClientProtos.UserSimple) and, in a parallel list, their gifts
 * (ClientProtos.UserGift).
 */
public class GiftAdapter extends BaseAdapter {

	private Context context;
	private List senders;
	private List gifts;

	public GiftAdapter(Context context, List senders, List gifts) {
		this.context = context;
		this.senders = senders;
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.noti_item_gift);
		ClientProtos.UserGift gift = (ClientProtos.UserGift) gifts.get(position);
		ImageView head = (ImageView) holder.findView(R.id.head);
		// The placeholder avatar is set first so a reused row does not show another sender's
		// picture.
		head.setImageResource(R.drawable.default_avatar);
		// A sender list shorter than the gift list leaves later rows with the placeholder and an
		// empty nick instead of failing: 4 gifts and 3 senders leave row 3 without a name.
		if (position < senders.size()) {
			ClientProtos.UserSimple sender = (ClientProtos.UserSimple) senders.get(position);
			ImageLoader.loadImage(head, sender.getHeadPhotoID(), true);
			holder.setText3(R.id.nick, sender.getNick());
		} else {
			holder.setText3(R.id.nick, "");
		}
		holder.setText3(R.id.content, gift.getDescription());
		// The row layout has a time view that this list hides.
		holder.findView(R.id.time).setVisibility(View.GONE);
		return holder.getItemView();
	}
}
