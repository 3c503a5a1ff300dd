/*
 * Shows event posts from a PostLoader as list rows, resolving each position to a PostEntry through
 * getId and getPost. Each row shows the author's avatar, nick, and home and current region names
 * from MenuDatabase. It also shows a poster image, a sign-up count from the entry's intValues, and
 * event fields read from the post text. That text is parsed as a JSON object with the keys name,
 * start, location and desc.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CampListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	
	public PostLoader list;
	private ImageLoader imageLoader;
	/**
	 * Turns region ids into names for the author's home and address lines.
	 */
	private MenuDatabase regionDict;	
	
	public CampListAdapter(Context context, PostLoader list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		regionDict = MenuDatabase.getInstance(context);
	}

	@Override
	public int getCount() {
		return list.getOffset();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CampListHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_campslist_item, null);
			holder = new CampListHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.head);//头像
			holder.username = (TextView) convertView.findViewById(R.id.username);//用户名
			holder.from = (TextView) convertView.findViewById(R.id.from);//来自
			holder.where = (TextView) convertView.findViewById(R.id.where);//当前位置
			holder.time = (TextView) convertView.findViewById(R.id.time);//时间
			holder.content = (LinearLayout) convertView.findViewById(R.id.content);//内容
			holder.campName = (TextView) convertView.findViewById(R.id.campname);//活动名:name
			holder.joinNum = (TextView) convertView.findViewById(R.id.joinnum);//已有*人报名
			holder.campImage = (ImageView) convertView.findViewById(R.id.campslist_img);//海报图片
			holder.startTime = (TextView) convertView.findViewById(R.id.campslist_time);//开始时间：start
			holder.location = (TextView) convertView.findViewById(R.id.campslist_where);//活动地点;location
			holder.desc = (TextView) convertView.findViewById(R.id.campslist_noti);//活动描述：desc
			holder.head.setOnClickListener(this);
			// The plain tag holds the view's own id. The keyed tag R.id.head, set below,
			// separately holds the avatar URL that was last requested.
			holder.head.setTag(Integer.valueOf(holder.head.getId()));
			convertView.setTag(holder);
		} else {
			holder = (CampListHolder) convertView.getTag();
		}

		long i = list.getId(position);
		PostLoader.PostEntry entry = list.getPost(i);
		if (entry != null && entry.post != null) {
			int id = entry.post.getUserid();
			AppUser.User user = list.getUser(id);
			if (user != null) {
				// icon not same
				String s = (String) holder.head.getTag(R.id.head);
				if (s == null || !s.equals(user.getHead())) {
					holder.head.setImageResource(R.drawable.default_avatar);
					imageLoader.displayImage(user.getHead(), true,
							holder.head, imageLoader.imageViewLoader);
					holder.head.setTag(R.id.head, user.getHead());
				}
				holder.username.setText(user.getNick());
				// The mask 0x00ffff00 keeps bits 8 to 23 and clears the rest before the lookup;
				// for example, 0x01123456 becomes 0x00123400.
				holder.from.setText(regionDict.getNameById(user.getHome() & 0x00ffff00));
				holder.where.setText(regionDict.getNameById(user.getAddr() & 0x00ffff00));
			}
			
			// With no image URL, the poster is cleared.
			if(entry.post.getUrlimageCount()>0){
				// Only the first image URL is shown as the poster.
				imageLoader.displayImage(entry.post.getUrlimage(0), false,
						holder.campImage, imageLoader.imageViewLoader);
			}else{
				holder.campImage.setImageDrawable(null);
			}
			// The count comes from intValues index 6; a value of 12 shows 已有12人报名.
			holder.joinNum.setText("已有"+String.valueOf(entry.intValues.get(6))+"人报名");
			// Event fields are cleared first, and each is set only when its key is present.
			// Text that is not a JSON object only logs, and the fields stay empty.
			holder.campName.setText("");
			holder.startTime.setText("");
			holder.location.setText("");
			holder.desc.setText("");
			try{
			JSONObject obj = new JSONObject(entry.post.getStrtext());
			if(obj.has("name")){
				holder.campName.setText(obj.getString("name"));
			}
			if(obj.has("start")){
				// Only that exact year prefix is removed, so start text with any other year is
				// shown in full.
				String startTime = obj.getString("start").replace("2015年", "");
				holder.startTime.setText(startTime);
			}
			if(obj.has("location")){
				holder.location.setText(obj.getString("location"));
			}
			if(obj.has("desc")){
				holder.desc.setText(obj.getString("desc"));
			}
			}catch(JSONException ex){
				ex.printStackTrace();
			}
			// The relative time is set whether or not the JSON parse succeeded.
			holder.time.setText(ViewUtils.formatRelativeTime(entry.post.getTime()));
		}
		return convertView;
	}

	/**
	 * content is looked up and stored, but getView never writes to it.
	 */
	static class CampListHolder {
		ImageView head;
		TextView username;
		TextView from;
		TextView where;
		TextView time;
		LinearLayout content;
		TextView campName;
		TextView joinNum;
		ImageView campImage;
		TextView startTime;
		TextView location;
		TextView desc;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
			return;
		}
	}
}
