/*
 * Shows the replies held in a PostLoader as list rows. getCount is list.getOffset(), and each
 * position is resolved to a post id with getId and then to a PostEntry with getPost. Each row
 * shows the author's avatar and nick, looked up by the post's user id, followed by the body and a
 * relative time. The body is either a JSON object with optional "nick" and "content" keys or plain
 * text. The reply-to bar is visible only when "nick" is present.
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
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CampDetailsAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;

	public PostLoader list;
	private ImageLoader imageLoader;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public CampDetailsAdapter(Context context, PostLoader list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// getOffset gives the row count, so every index below it has to resolve through getId.
		return list.getOffset();
	}
	
	/**
	 * The lookup has two steps: the position gives a post id, and the id gives the entry.
	 */
	public PostLoader.PostEntry getItemAt(int position) {
		long id = list.getId(position);
		return list.getPost(id);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CampDetailsHolder holder;
		// Rows are recycled through a holder stored as the view tag, so any view that one branch
		// sets has to be reset by the other branch.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_campdetails_item, null);
			holder = new CampDetailsHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);//头像
			holder.username = (TextView) convertView.findViewById(R.id.username);//用户名
			holder.from = (TextView) convertView.findViewById(R.id.from);//来自
			holder.where = (TextView) convertView.findViewById(R.id.where);//当前位置
			holder.content = (TextView) convertView.findViewById(R.id.content);//内容
			holder.time = (TextView) convertView.findViewById(R.id.time);//时间
			holder.toUser = (TextView) convertView.findViewById(R.id.toUser);//回复的用户user
			holder.toUserLayout = (LinearLayout) convertView.findViewById(R.id.toUserLayout);//留言图层
			convertView.setTag(holder);
		} else {
			holder = (CampDetailsHolder) convertView.getTag();
		}
		
		long id = list.getId(position);
		PostLoader.PostEntry entry = list.getPost(id);
		// When the entry or its post is missing, the recycled row keeps whatever it showed before.
		if (entry != null && entry.post != null) {
			
			AppUser.User user = list.getUser(entry.post.getUserid());
			// An unknown user clears the avatar and nick left by any recycled view.
			if (user != null) {
				imageLoader.displayImage(user.getHead(), true, 
						holder.avatar, imageLoader.imageViewLoader);
				holder.username.setText(user.getNick());
			} else {
				holder.avatar.setImageDrawable(null);
				holder.username.setText("");
			}
			
			// 内容可能是JSON，也可能是纯文本
			String text = entry.post.getStrtext();
			try{
				// new JSONObject throws JSONException on plain text, which sends it to the catch
				// branch: the text is shown as it is and the reply-to bar is hidden. For example,
				// "hello" takes the catch, while {"nick":"n1","content":"hi"} shows n1 in the bar
				// and hi as the content.
				JSONObject obj = new JSONObject(text);
				if(obj.has("nick")){
					holder.toUserLayout.setVisibility(View.VISIBLE);
					holder.toUser.setText(obj.getString("nick"));
				}else{
					holder.toUserLayout.setVisibility(View.GONE);
				}
				if(obj.has("content"))
				ViewUtils.setRichTextLarge(holder.content, 4, obj.getString("content"));
			}catch(JSONException ex){
				holder.toUserLayout.setVisibility(View.GONE);
				ViewUtils.setRichTextLarge(holder.content, 4, text);
			}
			holder.time.setText(ViewUtils.formatRelativeTime(entry.post.getTime()));
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated. getView
	 * never fills from or where.
	 */
	static class CampDetailsHolder {
		ImageView avatar;
		TextView username;
		TextView from;
		TextView where;
		TextView content;
		TextView time;
		TextView toUser;
		LinearLayout toUserLayout;
	}


	@Override
	public void onClick(View v) {
	}
}
