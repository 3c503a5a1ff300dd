/*
 * Shows a voice's detail list with two kinds of row: position 0 is a praise row that getPraiseView
 * builds in code, and each later position n shows comments[n - 1] by users[n - 1] in comment_item.
 * getViewTypeCount and getItemViewType keep the two kinds apart, so the LinearLayout praise row is
 * only recycled back into position 0. users must have at least as many entries as comments.
 */
package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of one voice. Row 0 shows who praised the voice (count and up to six avatars); row
 * n + 1 shows comment n (ClientProtos.Comment) by users[n] (ClientProtos.UserSimple).
 */
public class VoiceDetailAdapter extends BaseAdapter {

	/**
	 * The praise row holds this many avatar ImageViews after its count text, so child i + 1 is
	 * avatar i.
	 */
	private static final int MAX_PRAISERS = 6;

	private Activity activity;
	private List comments;
	private List users;
	private ArrayList praisers;
	private ClientProtos.VoiceInfo voice;

	public VoiceDetailAdapter(Activity activity, List comments, List users, ArrayList praisers,
			ClientProtos.VoiceInfo voice) {
		this.activity = activity;
		this.comments = comments;
		this.users = users;
		this.praisers = praisers;
		this.voice = voice;
	}

	@Override
	public int getCount() {
		// The extra row is the praise row, so an empty comments list still gives a count of 1.
		return comments.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? praisers : comments.get(position - 1);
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
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0)
			return getPraiseView((LinearLayout) convertView);
		ItemViewHolder holder = ItemViewHolder.obtain(activity, position, convertView, parent, R.layout.comment_item);
		ClientProtos.Comment comment = (ClientProtos.Comment) comments.get(position - 1);
		ClientProtos.UserSimple user = (ClientProtos.UserSimple) users.get(position - 1);
		ImageView head = (ImageView) holder.findView(R.id.userHeader);
		head.setImageResource(R.drawable.default_avatar);
		ImageLoader.loadImage(head, user.getHeadPhotoID(), true);
		holder.setText3(R.id.userName, user.getNick());
		holder.setText3(R.id.time, ViewUtils.formatRelativeTime(comment.getTime()));
		// The reply label shows only when toName is set and non-empty. Otherwise it is hidden, so
		// a reused row never keeps another comment's label.
		if (comment.hasToName() && comment.getToName().length() > 0) {
			holder.findView(R.id.name).setVisibility(View.VISIBLE);
			holder.setText3(R.id.name, "回复 " + comment.getToName() + "：");
		} else {
			holder.findView(R.id.name).setVisibility(View.GONE);
		}
		holder.setText3(R.id.content, comment.getText());
		// Comment rows never use the praise and playback views in comment_item, so they are hidden
		// on every bind.
		holder.findView(R.id.praises).setVisibility(View.GONE);
		holder.findView(R.id.playlayout).setVisibility(View.GONE);
		holder.findView(R.id.playorpause).setVisibility(View.GONE);
		holder.findView(R.id.audioTime).setVisibility(View.GONE);
		return holder.getItemView();
	}

	private View getPraiseView(LinearLayout layout) {
		float density = activity.getResources().getDisplayMetrics().density;
		// Avatars are 32 dp square; at density 2.0, for example, that is 64 pixels. Padding and
		// margins are 8 dp, converted the same way.
		int size = (int) (32 * density);
		// Children are built only for a new row. A reused row already has the count TextView at
		// index 0 and the avatars after it, and the loop below depends on that layout.
		if (layout == null) {
			layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			int padding = (int) (8 * density);
			layout.setPadding(padding, padding, padding, padding);
			TextView count = new TextView(activity);
			count.setTextColor(activity.getResources().getColor(R.color.text_little_shallow));
			layout.addView(count);
			for (int i = 0; i < MAX_PRAISERS; i++) {
				ImageView head = new ImageView(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.leftMargin = padding;
				layout.addView(head, lp);
			}
		}
		// The larger of the two counts is shown; praises 3 with 5 loaded praisers gives "5人赞过".
		int total = Math.max(voice.getPraises(), praisers.size());
		((TextView) layout.getChildAt(0)).setText(total + "人赞过");
		for (int i = 0; i < MAX_PRAISERS; i++) {
			ImageView head = (ImageView) layout.getChildAt(i + 1);
			// With two praisers, for example, slots 0 and 1 load avatars and slots 2 to 5 are
			// GONE.
			if (i < praisers.size()) {
				ClientProtos.UserSimple user = (ClientProtos.UserSimple) praisers.get(i);
				head.setVisibility(View.VISIBLE);
				head.setImageResource(R.drawable.default_avatar);
				ImageLoader.loadImage(head, user.getHeadPhotoID(), true);
			} else {
				head.setVisibility(View.GONE);
			}
		}
		return layout;
	}
}
