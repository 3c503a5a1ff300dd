/*
 * Shows a grid of user avatars passed in through Intent extras, titled according to the type
 * extra, and opens a user's home page on tap. The users list feeds the inner adapter, and the ids
 * list supplies the id for the tapped cell, so both lists are read by the same position.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class SginUpActivity extends AnalyticsActivity implements AdapterView.OnItemClickListener{
	private GridView gridView;
	private List users;
	private List userIds;
	private TextView backText;
	private TextView titleText;
	int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sginup);
		type = getIntent().getIntExtra("type", 0);
		// Both lists arrive as Serializable extras: users holds AppUser.User items, and ids holds
		// the matching id at each index.
		users = (List)getIntent().getSerializableExtra("users");
		userIds = (List)getIntent().getSerializableExtra("ids");
		backText = (TextView)findViewById(R.id.back);
		Drawable drawable= getResources().getDrawable(R.drawable.backbtn);
		// setCompoundDrawables uses the drawable's bounds, so they are set here to its minimum
		// size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		backText.setCompoundDrawables(drawable, null, null, null);
		backText.setOnClickListener(new FinishClickListener2(this));
		titleText = (TextView)findViewById(R.id.titleText);
		// Types 100 and 140 pick the two titles; any other type keeps the layout's title text.
		if(type == 100){
			titleText.setText("报名详情");
		}else if(type == 140){
			titleText.setText("点赞详情");
		}
		gridView = (GridView)findViewById(R.id.gridView);
		gridView.setAdapter(new UserAvatarAdapter(this));
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View convertView, int position,
			long id) {
		Intent it = new Intent(this, PersonalHomePagerActivity.class);
		// Needs ids to have an entry at every position that users has.
		it.putExtra("UserId", (Serializable)userIds.get(position));
		startActivity(it);
	}
	
	class UserAvatarAdapter extends BaseAdapter{
		private Context context;
		ImageLoader imageLoader;
	
		public UserAvatarAdapter(Context context){
			this.context = context;
			imageLoader = ImageLoader.getInstance();
		}
	
		@Override
		public int getCount() {
			// A missing users extra gives an empty grid.
			return users == null ? 0 : users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AvatarViewHolder holder = null;
			// Inflates a cell only when there is nothing to recycle. Recycled cells reuse the
			// holder kept in their tag, so findViewById runs once per cell.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(
						R.layout.sginup_item,null);
				holder = new AvatarViewHolder();
				holder.avatarView = (ImageView)convertView.findViewById(R.id.header);
				convertView.setTag(holder);
			}else{
				holder = (AvatarViewHolder)convertView.getTag();
			}
			AppUser.User user = (AppUser.User)users.get(position);
			// Each bind requests the user's head image for the holder's view, so a recycled cell
			// shows the new user's picture.
			imageLoader.displayImage(user.getHead(), true, holder.avatarView, imageLoader.imageViewLoader);
			return convertView;
		}
		
		class AvatarViewHolder{
			ImageView avatarView;
		}
	}
}
