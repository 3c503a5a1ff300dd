/*
 * Shows who took part in a voice post. On create it reads the VoiceInfo passed in the intent,
 * binds the title, option labels and five grids, then sends one request for tagged users and one
 * vote-user request for each option A to D. Each request carries the shared offset, a row count of
 * 20 and the voice ID, wrapped in a Proto_t with a command number and sent through RequestSender
 * with a callback. VoteUserAdapter renders users as avatars, and tapping one opens that user's
 * profile.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.request.ProtoRequest;

import java.util.ArrayList;
import java.util.List;

public class ChooseDetailsActivity extends AnalyticsActivity implements
		View.OnClickListener {
	/**
	 * Paging offset shared by all five requests; every loader resets it to 0 when start is 1.
	 */
	int offset = 0;
	GridView loveGrid;
	private GridView optionAGrid, optionBGrid, optionCGrid, optionDGrid;
	TextView loveText;
	private TextView optionAText, optionBText, optionCText, optionDText;
	private ClientProtos.VoiceInfo voiceInfo;
	List items = new ArrayList();
	private List optionAUsers = new ArrayList();
	private List optionBUsers = new ArrayList();
	private List optionCUsers = new ArrayList();
	private List optionDUsers = new ArrayList();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.choosedetails);
		// Must be set before loadViews, since every loader reads the description or the voice ID
		// from it.
		voiceInfo = (ClientProtos.VoiceInfo) getIntent().getSerializableExtra(
				"VoiceInfo");
		loadViews();
	}

	private void loadViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.newtitleText)).setText("参与详情");
		loveText = (TextView) findViewById(R.id.love);
		optionAText = (TextView) findViewById(R.id.optionA);
		optionBText = (TextView) findViewById(R.id.optionB);
		optionCText = (TextView) findViewById(R.id.optionC);
		optionDText = (TextView) findViewById(R.id.optionD);
		loveGrid = (GridView) findViewById(R.id.gvLove);
		optionAGrid = (GridView) findViewById(R.id.gv_A);
		optionBGrid = (GridView) findViewById(R.id.gv_B);
		optionCGrid = (GridView) findViewById(R.id.gv_C);
		optionDGrid = (GridView) findViewById(R.id.gv_D);
		loadTagUsers(1);
		loadVoters(1, 0, optionAUsers, optionAText, optionAGrid);
		loadVoters(1, 1, optionBUsers, optionBText, optionBGrid);
		loadVoters(1, 2, optionCUsers, optionCText, optionCGrid);
		loadVoters(1, 3, optionDUsers, optionDText, optionDGrid);
	}

	private void loadVoters(int start, int type, List userList,
			TextView optionText, GridView optionGrid) {
		// the description holds the question followed by the option texts
		String[] des = voiceInfo.getDescription().split(";_;_");
		String optionMark = "";
		switch (type) {
		case 0:
			optionMark = "A";
			break;
		case 1:
			optionMark = "B";
			break;
		case 2:
			optionMark = "C";
			break;
		case 3:
			optionMark = "D";
			break;
		}
		// Index 0 is the question, so option type maps to des[type + 1]; e.g. "Q;_;_red;_;_blue"
		// splits into 3 parts, type 0 shows "A、red", and type 2 fails 3 > 3 and hides its label.
		if (des.length > type + 1) {
			optionText.setText(new StringBuilder(String.valueOf(optionMark))
					.append("、").append(des[type + 1].trim()).toString());
		} else {
			optionText.setVisibility(View.GONE);
		}

		// A start of 1 means the first page, so paging restarts from offset 0.
		if (start == 1)
			offset = 0;
		ClientProtos.GetVoteUserListReq.Builder builder = ClientProtos.GetVoteUserListReq.newBuilder();
		builder.setOffset(offset);
		builder.setRowCnt(20);
		// A type of -1 leaves the option unset; every call in this class passes 0 to 3, so the
		// option is always set here.
		if (type != -1) {
			builder.setOption(type);
		}

		builder.setVoiceID(voiceInfo.getVoiceID());

		ClientProtos.Proto_t.Builder protoBuilder = ClientProtos.Proto_t
				.newBuilder();
		protoBuilder
				.setCmd(1075);
		protoBuilder.setMsg(builder.build().toByteString());

		// The callback receives start, the option's user list and its grid, so each option's
		// response is tied to its own list and grid.
		CaptionListCallback cl = new CaptionListCallback(this, start, userList,
				optionGrid);
		RequestSender.send(new ProtoRequest(protoBuilder.build(), cl));
	}

	private void loadTagUsers(int start) {
		if (start == 1)
			offset = 0;

		ClientProtos.GetVoiceUserByTagReq.Builder builder = ClientProtos.GetVoiceUserByTagReq
				.newBuilder();

		builder.setOffset(offset);
		builder.setRowCnt(20);
		// Tag 1 and command 1073 select the tagged-user query whose callback is TagUserCallback.
		builder.setTag(1);
		builder.setVoiceID(voiceInfo.getVoiceID());

		ClientProtos.Proto_t.Builder protoBuilder = ClientProtos.Proto_t
				.newBuilder();
		protoBuilder.setCmd(1073);
		protoBuilder.setMsg(builder.build().toByteString());

		TagUserCallback callback = new TagUserCallback(this, start);

		RequestSender.send(new ProtoRequest(protoBuilder.build(), callback));
	}

	/**
	 * Adapts a list of ClientProtos.UserSimple to avatar cells; getItem and onClick cast each
	 * entry to UserSimple.
	 */
	class VoteUserAdapter extends BaseAdapter implements View.OnClickListener {
		private Context context;
		private List users;

		public VoteUserAdapter(Context context, List items) {
			this.context = context;
			this.users = items;
		}

		@Override
		public int getCount() {
			return users.size();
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
			ViewHolder component;
			// New cells are inflated once and cache the avatar view in a ViewHolder; recycled
			// cells reuse that holder from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.viewitem,
						null);
				component = new ViewHolder();
				component.avatar = (ImageView) convertView
						.findViewById(R.id.avatar);
				component.avatar.setOnClickListener(this);
				convertView.setTag(component);
			} else {
				component = (ViewHolder) convertView.getTag();
			}
			// The untagged slot holds the last photo ID loaded into this view, so a recycled cell
			// already showing the same user's photo is not reloaded.
			String url = (String) component.avatar.getTag();
			if (url == null
					|| !url.equals(((ClientProtos.UserSimple) users.get(position))
							.getHeadPhotoID())) {
				ImageLoader.loadImage(component.avatar,
						((ClientProtos.UserSimple) users.get(position)).getHeadPhotoID(), true);
				component.avatar.setTag(((ClientProtos.UserSimple) users.get(position))
						.getHeadPhotoID());
			}
			// Set on every bind because a recycled view may now show a different position; onClick
			// reads it back.
			component.avatar.setTag(R.id.avatar, position);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Looks up the tapped user by the stored position and opens NewOthersInfoActivity with
			// their user ID.
			int position = (Integer) v.getTag(R.id.avatar);
			Intent intent = new Intent(context, NewOthersInfoActivity.class);
			intent.putExtra("UserId", ((ClientProtos.UserSimple) users.get(position)).getUserID());
			context.startActivity(intent);
		}
	}

	static class ViewHolder {
		ImageView avatar;
	}

	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so any click here closes the screen.
		finish();
	}
}
