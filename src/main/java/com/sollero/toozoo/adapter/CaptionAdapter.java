package com.sollero.toozoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.ui.CommentDetailActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.BitFlags;
import com.sollero.toozoo.view.ItemLayout;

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
		bindVoice(holder, position, (Integer) tags.get(position));
		return holder.getItemView();
	}

	/**
	 * The row is an ItemLayout, bound as CommentDetailActivity binds its voice (shown, played from
	 * its play area); praise and comments act as VoteGuessItemLayout's do.
	 */
	private void bindVoice(ItemViewHolder holder, int position, Integer tag) {
		ItemLayout row = (ItemLayout) holder.findView(R.id.item);
		row.findViews();
		row.bind(items, context, users, kind, 0, position);
		VoiceAction action = new VoiceAction(position);
		holder.findView(R.id.praises).setOnClickListener(action);
		holder.findView(R.id.comments).setOnClickListener(action);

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

		// bit 0: praised by me
		holder.setTextColor2(R.id.praises, context.getResources().getColor(
				(tag & 1) == 1 ? R.color.text_new_bule : R.color.text_little_shallow));
	}

	private class VoiceAction implements View.OnClickListener {
		final int position;

		VoiceAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (UserSession.loginState == 0) {
				context.startActivity(new Intent(context, UnLoginActivity.class));
			} else if (v.getId() == R.id.praises) {
				// cmd 1027, tag 1: set when not praised yet, else cleared; the row shows it at once
				ClientProtos.VoiceInfo voice = (ClientProtos.VoiceInfo) items.get(position);
				int tag = (Integer) tags.get(position);
				int set = (tag & 1) == 0 ? 1 : 0;
				tags.set(position, set == 1 ? BitFlags.setBit(tag, 0) : BitFlags.clearBit(tag, 0));
				items.set(position, voice.toBuilder().setPraises(voice.getPraises() + (set == 1 ? 1 : -1)).build());
				notifyDataSetChanged();
				ClientProtos.SetVoiceTagReq.Builder req = ClientProtos.SetVoiceTagReq.newBuilder()
						.setVoiceID(voice.getVoiceID()).setTag(1).setSet(set);
				RequestSender.send(new ProtoRequest(ClientProtos.Proto_t.newBuilder().setCmd(1027)
						.setMsg(req.build().toByteString()).build(), null));
			} else {
				Intent intent = new Intent(context, CommentDetailActivity.class);
				intent.putExtra("Voices", items);
				intent.putExtra("Users", users);
				intent.putExtra("Tag", tags);
				intent.putExtra("Isvoteguess", kind);
				intent.putExtra("Pisition", position);
				context.startActivity(intent);
			}
		}
	}
}
