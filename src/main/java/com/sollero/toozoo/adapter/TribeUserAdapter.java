/*
 * Feeds one list with user rows first and tribe rows after them, telling the two apart by
 * comparing the position with the size of users. getCount adds PostLoader.getOffset() tribe rows
 * after the users. Tribe rows are numbered from zero and read their post through the PostLoader;
 * user rows read users and, when it is non-empty, the parallel distances list. Each section shows
 * its heading on its first row only. Both row kinds inflate their layout once and cache the child
 * views in a ViewHolder stored as the view's tag.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.text.TextUtils;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeUserAdapter extends BaseAdapter {

	private Context context;

	/**
	 * AppUser.User entries; their count decides where the tribe section begins.
	 */
	public List users = new ArrayList();
	/**
	 * Float distances in metres; when not empty, it holds one entry per user at the same index.
	 */
	public List distances = new ArrayList();

	public int firstIndex = -1;

	public int lastIndex = -1;
	public PostLoader postLoader;
	private MenuDatabase localStore;
	ArrayList professions;
	private ImageLoader imageLoader;

	public TribeUserAdapter(Context context, PostLoader pl) {
		super();
		this.context = context;

		postLoader = pl;

		localStore = MenuDatabase.getInstance(context);
		professions = new ArrayList();
		for (int i = 0; i < AppUtils.industryTags.length; i++) {
			professions.add(AppUtils.industryTags[i]);
		}
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		// With 3 users and an offset of 5, the list has 8 rows: positions 0 to 2 are users and 3
		// to 7 are tribes 0 to 4.
		return postLoader.getOffset() + users.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	@Override
	public int getItemViewType(int position) {
		return position < users.size() ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep a recycled tribe row from being handed to a user row, or the
		// reverse, since each kind fills different holder fields.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 0) {
			return buildUserView(position, convertView);
		} else {
			// Shifts the position so tribe rows count from zero, which is the index
			// postLoader.getId receives.
			return buildTribeView(position - users.size(), convertView);
		}

	}

	private View buildTribeView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tribe_item, null);

			viewHolder = new ViewHolder();

			viewHolder.tribeHeader = (ImageView) convertView.findViewById(R.id.tribeHeader);
			viewHolder.tribeName = (TextView) convertView.findViewById(R.id.tribeName);
			viewHolder.loc = (TextView) convertView.findViewById(R.id.loc);

			viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
			viewHolder.members = (TextView) convertView.findViewById(R.id.members);

			viewHolder.about = (TextView) convertView.findViewById(R.id.about);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// Only the first tribe row shows the section heading; the others hide it in case the view
		// was recycled from the first row.
		if (position == 0) {
			viewHolder.about.setVisibility(View.VISIBLE);
			viewHolder.about.setText("部落");
		} else {
			viewHolder.about.setVisibility(View.GONE);
		}

		// The position becomes an id and the id becomes a post entry; a missing entry or post
		// leaves the row as it was last bound.
		long tag = postLoader.getId(position);

		PostLoader.PostEntry ns = postLoader.getPost(tag);
		if (ns != null) {

			if (ns.post != null) {
				// Cleared first, so a recycled row shows no earlier tribe's image when this post
				// has none.
				viewHolder.tribeHeader.setImageDrawable(null);
				if (ns.post.getUrlimageCount() > 0) {
					imageLoader.displayImage(ns.post.getUrlimage(0), true, viewHolder.tribeHeader,
							imageLoader.imageViewLoader);
				}

				// The region code is masked to bits 8 to 23 and turned into a path joined by a
				// fixed separator.
				viewHolder.loc.setText(localStore.buildPath(ns.post.getRegion() & 0x00FFFF00, "▪"));

				viewHolder.members.setText((ns.intValues.get(65) + 1) + "/50");
				try {
					// The post text is parsed as a JSON object. Name and description are updated
					// only when name is present, and a missing desc clears the description. On a
					// parse error the row keeps its earlier name and description.
					JSONObject js = new JSONObject(ns.post.getStrtext());

					if (js.has("name")) {
						viewHolder.tribeName.setText(js.getString("name"));
						if (js.has("desc")) {
							viewHolder.desc.setText(js.getString("desc"));

						} else {
							viewHolder.desc.setText("");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		return convertView;
	}

	private View buildUserView(int position, View convertView) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.nativesitem, null);

			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.userName);
			viewHolder.hometown = (TextView) convertView.findViewById(R.id.hometown);

			viewHolder.address = (TextView) convertView.findViewById(R.id.address);

			viewHolder.about = (TextView) convertView.findViewById(R.id.about);
			viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);
			viewHolder.age = (TextView) convertView.findViewById(R.id.age);
			viewHolder.sexLayout = (RelativeLayout) convertView.findViewById(R.id.sexLayout);
			viewHolder.carLayout = (RelativeLayout) convertView.findViewById(R.id.carLayout);
			viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.item);
			viewHolder.career = (TextView) convertView.findViewById(R.id.career);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		if (position == 0) {
			viewHolder.about.setVisibility(View.VISIBLE);
			viewHolder.about.setText("用户");
		} else {
			viewHolder.about.setVisibility(View.GONE);
		}

		// users is indexed by the raw position, which holds because user rows come first.
		AppUser.User user = (AppUser.User) users.get(position);
		viewHolder.userName.setText(user.getNick().trim());

		// The default avatar is set before displayImage is asked for the head image, so a recycled
		// row starts from it instead of the previous user's picture.
		viewHolder.avatar.setImageResource(R.drawable.default_avatar);
		imageLoader.displayImage(user.getHead(), true, viewHolder.avatar, imageLoader.imageViewLoader);
		int sexIcon = user.getGender() == 1 ? R.drawable.newmale : R.drawable.newfemale;
		viewHolder.sex.setImageResource(sexIcon);

		// Age is (today - birthday) / 10000, both as yyyyMMdd, so it goes up on the birthday:
		// 20261217 - 19901231 gives 35.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String birth = sdf.format(System.currentTimeMillis());
		int age = (Integer.parseInt(birth) - user.getBirthday()) / 10000;

		// A birthday of zero or less leaves the age blank.
		viewHolder.age.setText(user.getBirthday() > 0 ? String.valueOf(age) : "");
		int ageColor = user.getGender() == 1 ? context.getResources().getColor(R.color.bule) : context
				.getResources().getColor(R.color.red);
		viewHolder.age.setTextColor(ageColor);

		String hometown = "";
		// Same rule as in NearbyAdapter: bits 8 to 23 of the code are looked up when the second or
		// third byte is set, with different suffix stripping; otherwise the hometown stays blank.
		if ((user.getHome() & 0xFF00) > 0) {
			hometown = localStore.getNameById(user.getHome() & 0xFFFF00);
			hometown = RegionNameUtil.stripAdminSuffix(hometown) + "人";
		} else if ((user.getHome() & 0xFF0000) > 0) {
			hometown = localStore.getNameById(user.getHome() & 0xFFFF00);
			hometown = RegionNameUtil.stripProvinceSuffix(hometown) + "人";
		}
		viewHolder.hometown.setText(hometown);

		String address = "";
		if ((user.getAddr() & 0xFF00) > 0) {
			address = localStore.getNameById(user.getAddr() & 0xFFFF00);
		} else if ((user.getAddr() & 0xFF0000) > 0) {
			address = localStore.getNameById(user.getAddr() & 0xFFFF00);
		}

		viewHolder.address.setText(address);

		// The profession name selects one index for both the tag text and its background, so those
		// two arrays must stay aligned.
		String career = localStore.getNameById(user.getProfession());
		if (!TextUtils.isEmpty(career)) {
			viewHolder.carLayout.setVisibility(View.VISIBLE);
			viewHolder.career.setText(AppUtils.industryTags[AppUtils.findCategoryIndex(career)]);
			viewHolder.career.setBackgroundResource(AppUtils.carShapeIcons[AppUtils
					.findCategoryIndex(career)]);

		} else {
			viewHolder.carLayout.setVisibility(View.GONE);
		}

		// A filled distances list needs an entry at every user position; 1500 shows as 1.50km and
		// 999 as 999.00m.
		if (!distances.isEmpty()) {
			viewHolder.distance.setVisibility(View.VISIBLE);
			float distance = (Float) distances.get(position);
			if (distance < 1000) {
				viewHolder.distance.setText(String.format("%.2f", distance) + "m");
			} else {
				viewHolder.distance.setText(String.format("%.2f", distance / 1000) + "km");

			}

		} else {
			viewHolder.distance.setVisibility(View.GONE);
		}

		return convertView;
	}


	static class ViewHolder {

		ImageView avatar;
		ImageView sex;
		ImageView tribeHeader;
		TextView age;
		TextView hometown;
		TextView userName;
		TextView address;
		TextView about;
		TextView career;
		RelativeLayout sexLayout;
		RelativeLayout carLayout;
		RelativeLayout item;
		TextView distance;

		TextView tribeName;
		TextView loc;
		TextView desc;
		TextView members;

	}

}
