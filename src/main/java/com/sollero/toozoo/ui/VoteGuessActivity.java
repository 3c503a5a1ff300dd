/*
 * Shows the voice list for one caption passed as the "Chanel" intent extra, set up as a vote list
 * for caption type 2 and as a guess list otherwise. onCreate must run initViews before setupList
 * and loadVoices, because both read the caption field that initViews fills from the intent.
 * loadVoices sends a page request of 10 rows under command 1023 with a VoteListCallback that
 * receives this activity and the pull type. The three lists are shared with the adapter. onDestroy
 * stops the audio player that VoteGuessItemLayout holds in a static field and resets its static
 * state.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.VoteGuessAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.view.VoteGuessItemLayout;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class VoteGuessActivity extends AnalyticsActivity implements View.OnClickListener, XListView.OnLoadListener {

	private ClientProtos.Caption caption;
	private ClientProtos.UserSimple user;
	XListView listView;
	VoteGuessAdapter adapter;
	/**
	 * Sent as the page offset, and reset to 0 on pull type 1.
	 */
	int offset = 0;

	/**
	 * These three lists are handed to the adapter in setupList.
	 */
	ArrayList itemList = new ArrayList();
	ArrayList optionList = new ArrayList();
	ArrayList resultList = new ArrayList();
	ImageView initiateButton;
	ImageView backButton;
	RelativeLayout pmorptLayout, titleLayout;
	RelativeLayout inputLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channeltype);
		initViews();
		setupList();
		// The first load uses pull type 1, so it starts at offset 0.
		loadVoices(1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setupList() {
		// caption type 2 is a vote, any other is a guess
		if (caption.getType() == 2)
			adapter = new VoteGuessAdapter(this, itemList, optionList, resultList, "Vote");
		else
			adapter = new VoteGuessAdapter(this, itemList, optionList, resultList, "Guess");
		listView.setAdapter(adapter);
		adapter.setCaption(caption);
		listView.setOnLoadListener(this);
		// Load-more is switched off on this list, unlike pull-to-refresh.
		listView.setLoadMoreEnabled(false);
	}

	private void initViews() {
		Intent intent = getIntent();
		caption = (ClientProtos.Caption) intent.getSerializableExtra("Chanel");
		user = (ClientProtos.UserSimple) intent.getSerializableExtra("User");
		listView = (XListView) findViewById(R.id.listView);
		backButton = (ImageView) findViewById(R.id.back);
		titleLayout = (RelativeLayout) this.findViewById(R.id.title);
		initiateButton = (ImageView) findViewById(R.id.initiatevote);
		pmorptLayout = (RelativeLayout) findViewById(R.id.pmorpt);
		TextView title = (TextView) findViewById(R.id.newtitleText);
		title.setText(caption.getName());
		// Only types 3 and 2 swap the initiate button image; other types keep the layout's image.
		if (caption.getType() == 3)
			initiateButton.setImageResource(R.drawable.setquestionbtn);
		if (caption.getType() == 2)
			initiateButton.setImageResource(R.drawable.initiatevotebtn);
		inputLayout = (RelativeLayout) findViewById(R.id.inputLayout);
		inputLayout.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		initiateButton.setOnClickListener(this);
		findViewById(R.id.see_all).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.initiatevote:
			// A userId of 0 sends the user to UnLoginActivity, and the return skips opening the
			// initiate screen.
			if (UserSession.userId == 0) {
				startActivity(new Intent(this, UnLoginActivity.class));
				return;
			}
			intent.setClass(this, InitiateVoteActivity.class);
			intent.putExtra("Caption", caption);
			intent.putExtra("User", user);
			startActivity(intent);
			break;
		case R.id.see_all:
			// Opens SeeAllActivity without extras.
			intent.setClass(this, SeeAllActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void loadVoices(int pullType) {
		if (pullType == 1)
			offset = 0;
		ClientProtos.GetVoiceListReq.Builder sb = ClientProtos.GetVoiceListReq.newBuilder();
		// The caption's type is the one category filter, and its ID selects the entry.
		sb.addCategory(caption.getType());
		sb.setEntryID(caption.getID());
		sb.setOffset(offset);
		sb.setRowCnt(10);
		ClientProtos.Proto_t.Builder ptb = ClientProtos.Proto_t.newBuilder();
		ptb.setCmd(1023);
		ptb.setMsg(sb.build().toByteString());
		RequestSender.send(new ProtoRequest(ptb.build(), new VoteListCallback(this, pullType)));
	}

	@Override
	public void onRefresh() {
		loadVoices(1);
	}

	@Override
	public void onLoadMore() {
		loadVoices(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player and playing position are static, so they are cleared here so that the next
		// screen starts with nothing marked as playing; stop is skipped when the player reports
		// state -1.
		if (VoteGuessItemLayout.audioPlayer != null && VoteGuessItemLayout.audioPlayer.getState() != -1)
			VoteGuessItemLayout.audioPlayer.stop();
		VoteGuessItemLayout.audioPlayer = null;
		VoteGuessItemLayout.playingPosition = -1;
	}
}
