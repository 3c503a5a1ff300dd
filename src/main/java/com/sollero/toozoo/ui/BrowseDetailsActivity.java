/*
 * Shows two avatar grids for one voice item, taken from the "VoiceInfo" intent extra. Both grids
 * are loaded with cmd 1073 requests of 20 rows, tag 1 for the love list and tag 16 for the browse
 * list. Each load sends its reply to its own callback with the load type. Tapping an avatar opens
 * that user's profile, and the back button finishes the activity.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.ClientProtos.GetVoiceUserByTagReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.proto.ClientProtos.UserSimple;
import com.sollero.proto.ClientProtos.VoiceInfo;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.ImageLoader;

import java.util.ArrayList;

public class BrowseDetailsActivity extends AnalyticsActivity implements
		OnClickListener {

	private VoiceInfo voiceInfo;

	TextView loveCount, browseCount;
	GridView loveGrid, browseGrid;
	/**
	 * One offset is shared by both loaders, so resetting it for one list also resets it for the
	 * other.
	 */
	int offset = 0;
	ArrayList loveUsers = new ArrayList();
	ArrayList browseUsers = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browsedetails);
		voiceInfo = (VoiceInfo) getIntent().getSerializableExtra("VoiceInfo");
		initViews();
	}

	private void initViews() {
		loveCount = (TextView) findViewById(R.id.love);
		browseCount = (TextView) findViewById(R.id.browse);
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.newtitleText)).setText("浏览详情");
		loveGrid = (GridView) findViewById(R.id.gvlove);
		browseGrid = (GridView) findViewById(R.id.gvbrowse);
		loadLoveUsers(1);
		loadBrowseUsers(1);
	}

	/**
	 * Type 1 means a first page and resets offset to 0. Any other type reuses the current offset.
	 */
	private void loadLoveUsers(final int type) {
		if (type == 1)
			offset = 0;
		GetVoiceUserByTagReq.Builder request = GetVoiceUserByTagReq
				.newBuilder();
		request.setOffset(offset);
		request.setRowCnt(20);
		request.setTag(1);
		request.setVoiceID(voiceInfo.getVoiceID());
		Proto_t.Builder proto = Proto_t.newBuilder();
		proto.setCmd(1073);
		proto.setMsg(request.build().toByteString());
		RequestSender
				.send(new ProtoRequest(proto.build(), new LoveUsersCallback(this, type)));
	}

	private void loadBrowseUsers(final int type) {
		if (type == 1)
			offset = 0;
		GetVoiceUserByTagReq.Builder request = GetVoiceUserByTagReq
				.newBuilder();
		request.setOffset(offset);
		request.setRowCnt(20);
		request.setTag(16);
		request.setVoiceID(voiceInfo.getVoiceID());
		Proto_t.Builder proto = Proto_t.newBuilder();
		proto.setCmd(1073);
		proto.setMsg(request.build().toByteString());
		RequestSender
				.send(new ProtoRequest(proto.build(), new BrowseUsersCallback(this, type)));
	}

	class UserAdapter extends BaseAdapter implements OnClickListener {

		private ArrayList users;
		private Context context;

		public UserAdapter(Context c, ArrayList users) {
			context = c;
			this.users = users;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return users.get(position);
		}

		public int getCount() {
			return users.size();
		}

		/**
		 * Uses a view holder. The image is loaded only when the avatar's plain tag, which holds
		 * the last photo ID, differs from this row's photo ID, so a recycled view showing the same
		 * photo is not reloaded.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			AvatarHolder avatarHolder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.viewitem, null);
				avatarHolder = new AvatarHolder();
				avatarHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				avatarHolder.avatar.setOnClickListener(this);
				convertView.setTag(avatarHolder);
			} else {
				avatarHolder = (AvatarHolder) convertView.getTag();
			}
			System.out.println("users = ==== = = = = " + users.size());
			String id = (String) avatarHolder.avatar.getTag();
			if (id == null
					|| !id.equals(((UserSimple) users.get(position)).getHeadPhotoID())) {
				ImageLoader.loadImage(avatarHolder.avatar,
						((UserSimple) users.get(position)).getHeadPhotoID(), true);
				avatarHolder.avatar.setTag(((UserSimple) users.get(position))
						.getHeadPhotoID());
			}
			// The position is stored under the R.id.avatar key, apart from the plain tag that
			// holds the photo ID, so onClick can find the row.
			avatarHolder.avatar.setTag(R.id.avatar, position);
			return convertView;
		}

		/**
		 * Reads the row from the keyed tag set in getView and opens the profile of that row's user
		 * ID.
		 */
		public void onClick(View v) {
			int index = (Integer) v.getTag(R.id.avatar);
			Intent intent = new Intent(context, NewOthersInfoActivity.class);
			intent.putExtra("UserId", ((UserSimple) users.get(index))
					.getUserID());
			context.startActivity(intent);
		}

	}

	static class AvatarHolder {
		ImageView avatar;
	}

	/**
	 * Only the back view is registered with this listener, so any click here finishes the
	 * activity.
	 */
	public void onClick(View v) {
		finish();
	}

}
