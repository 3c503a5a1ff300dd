package com.sollero.toozoo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.AddressUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;

/**
 * Two kinds of list.
 * Channel list: (context, captions, listType), one ClientProtos.Caption per row. The mixed lists
 * (listType 100 and up) add the channel kind to the name.
 * Voice list: (context, voices, users, tags, kind), parallel lists of ClientProtos.VoiceInfo,
 * ClientProtos.UserSimple and Integer tag bits (bit 0 praised). kind is "Lexicon", "ImageText" or
 * "ImageAudio"; the entry line shows the selected entry name for Lexicon and the channel name for
 * the others.
 */
public class CaptionAdapter extends BaseAdapter {

	private static final String[] KINDS = { "图文", "图语", "投票", "竞猜" };

	Context context;
	private ArrayList items;
	private ArrayList tags;
	private ArrayList users;
	private int listType;
	private String kind;
	private ClientProtos.Caption caption;
	private String selectedName;

	public CaptionAdapter(Context context, ArrayList captions, int listType) {
		this.context = context;
		this.items = captions;
		this.listType = listType;
	}

	public CaptionAdapter(Context context, ArrayList voices, ArrayList users, ArrayList tags, String kind) {
		this.context = context;
		this.items = voices;
		this.tags = tags;
		this.users = users;
		this.kind = kind;
	}

	public void setCaption(ClientProtos.Caption caption) {
		this.caption = caption;
		notifyDataSetChanged();
	}

	public void setSelectedName(String name) {
		this.selectedName = name;
		notifyDataSetChanged();
	}

	/**
	 * The channel panels (listType 100) read their captions from list position 3: one row that is
	 * not a caption stands before them, after the list's header and the banner.
	 */
	private int firstCaption() {
		return kind == null && listType == 100 ? 1 : 0;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size() + firstCaption();
	}

	@Override
	public Object getItem(int position) {
		return position < firstCaption() ? null : items.get(position - firstCaption());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return kind == null ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (kind == null) {
			ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.rec_item);
			if (position < firstCaption())
				return holder.setText3(R.id.rec, "").getItemView();
			ClientProtos.Caption item = (ClientProtos.Caption) items.get(position - firstCaption());
			String name = item.getName();
			if (listType >= 100 && item.getType() >= 0 && item.getType() < KINDS.length)
				name = name + "（" + KINDS[item.getType()] + "）";
			holder.setText3(R.id.rec, name);
			return holder.getItemView();
		}
		ItemViewHolder holder = ItemViewHolder.obtain(context, position, convertView, parent, R.layout.newlexicon_item);
		bindVoice(holder, (ClientProtos.VoiceInfo) items.get(position),
				(ClientProtos.UserSimple) users.get(position), (Integer) tags.get(position));
		return holder.getItemView();
	}

	private void bindVoice(ItemViewHolder holder, ClientProtos.VoiceInfo voice, ClientProtos.UserSimple user, Integer tag) {
		ImageView head = (ImageView) holder.findView(R.id.userHeader);
		head.setImageResource(R.drawable.default_avatar);
		ImageLoader.loadImage(head, user.getHeadPhotoID(), true);
		holder.setText3(R.id.userName, user.getNick());
		holder.setText3(R.id.posttime, ViewUtils.formatRelativeTime(voice.getTime()));
		holder.findView(R.id.delet_post).setVisibility(View.GONE);
		holder.findView(R.id.see_all).setVisibility(View.GONE);
		holder.findView(R.id.gridview).setVisibility(View.GONE);
		holder.setText3(R.id.content, voice.getDescription());

		int audioVisibility = TextUtils.isEmpty(voice.getAudioID()) ? View.GONE : View.VISIBLE;
		holder.findView(R.id.playlayout).setVisibility(audioVisibility);
		holder.findView(R.id.playorpause).setVisibility(audioVisibility);
		holder.findView(R.id.audioTime).setVisibility(View.GONE);
		holder.setImageResource3(R.id.playorpause, R.drawable.new_play);

		String entry = null;
		if ("Lexicon".equals(kind))
			entry = selectedName;
		else if (caption != null)
			entry = caption.getName();
		if (TextUtils.isEmpty(entry)) {
			holder.findView(R.id.entry).setVisibility(View.GONE);
		} else {
			holder.findView(R.id.entry).setVisibility(View.VISIBLE);
			holder.setText3(R.id.entry, "#" + entry + "#");
		}

		holder.setText3(R.id.home, "故乡：" + AddressUtil.getAddress(user.getHomeProvID(), user.getHomeCityID(), -1));
		holder.setText3(R.id.addr, AddressUtil.getAddress(user.getAddrProvID(), user.getAddrCityID(), -1));
		holder.setText3(R.id.praises, String.valueOf(voice.getPraises()));
		holder.setText3(R.id.comments, String.valueOf(voice.getComments()));
		// bit 0: praised by me
		holder.setTextColor2(R.id.praises, context.getResources().getColor(
				(tag & 1) == 1 ? R.color.text_new_bule : R.color.text_little_shallow));
	}
}
