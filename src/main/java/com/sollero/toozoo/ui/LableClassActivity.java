/*
 * Shows the posts for one entry, loaded batch by batch, and plays their audio through one
 * AudioPlayer kept in a static field. onCreate reads the entry id and name from the Intent, wires
 * the adapter's PostLoader to this activity's Handler, and starts the first load with onRefresh.
 * handleMessage reacts to code -10000 by closing the loading dialog and setting load-more from
 * hasMore, and to -10001 by redrawing the list. togglePlay and the bottom play button both drive
 * the shared player and keep the row icon and play button images in step with its state.
 * lastProgressBar records which screen created the player, so onDestroy stops it only when this
 * screen owns it.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LexiconAdapter;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.wxapi.WXEntryActivity;
import com.sollero.toozoo.xlist.XListView;

public class LableClassActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener,
		XListView.OnLoadListener {
	private LexiconAdapter adapter;
	private XListView listView;

	private Dialog loadingDialog;

	/**
	 * Built with this activity as its Callback, so every message posted to it is handled by
	 * handleMessage on the thread that created the activity.
	 */
	private Handler messageHandler = new Handler(this);

	/**
	 * Static, so the player outlives this instance and is shared by every instance of the screen;
	 * lastProgressBar tells which instance created it.
	 */
	public static AudioPlayer player;

	AnimationDrawable playAnimation;
	LinearLayout playLayout;
	ImageView playButton;
	private TextView descView;
	private ProgressBar progressBar;
	/**
	 * Compared by identity in onDestroy to decide whether this screen owns the current player.
	 */
	public static ProgressBar lastProgressBar;
	/**
	 * Row icon from the latest togglePlay call; the bottom play button swaps this image when it
	 * pauses or resumes.
	 */
	private ImageView currentPlayImage;

	private long entryId;
	private String entryName;
	private TextView backButton;

	@Override
	public boolean handleMessage(final Message message) {
		// Codes other than -10000 and -10001 are ignored but still reported as handled by
		// returning true.
		switch (message.what) {
		// loading finished
		case -10000:
			ViewUtils.finishRefresh(listView, loadingDialog);
			// Load-more stays on only while the data source reports further batches, so scrolling
			// to the end never asks past the last one.
			if (adapter.dataSource.hasMore()) {
				listView.setLoadMoreEnabled(true);
			} else {
				listView.setLoadMoreEnabled(false);
			}
			adapter.notifyDataSetChanged();
			break;
		// data changed
		case -10001:
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(final Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.lableclass);
		// -1 marks a missing id; onRefresh then leaves referid unset.
		entryId = getIntent().getLongExtra("EntryId", -1);
		entryName = getIntent().getStringExtra("EntryName");
		backButton = (TextView) findViewById(R.id.back);

		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first.
		Drawable d = getResources().getDrawable(R.drawable.backbtn);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		backButton.setCompoundDrawables(d, null, null, null);
		backButton.setOnClickListener(this);

		((TextView) findViewById(R.id.titleText)).setText(entryName);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		playLayout = (LinearLayout) findViewById(R.id.playlayout);
		playButton = (ImageView) findViewById(R.id.play);
		descView = (TextView) findViewById(R.id.desc);
		playButton.setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		// Kept off until handleMessage learns from the first batch whether more exist.
		listView.setLoadMoreEnabled(false);

		adapter = new LexiconAdapter(this, new PostLoader(messageHandler));
		listView.setAdapter(adapter);
		// Needs listView and adapter to exist already, so it comes last.
		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A pending share result is shown once and then cleared, so returning to this screen again
		// does not repeat the toast.
		final BaseResp resp = WXEntryActivity.pendingResp;
		if (resp != null) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ViewUtils.showToast("分享被拒绝");
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ViewUtils.showToast("分享取消");
				break;
			case BaseResp.ErrCode.ERR_OK:
				ViewUtils.showToast("分享成功");
				break;
			default:
				ViewUtils.showToast("分享返回");
				break;
			}
			WXEntryActivity.pendingResp = null;
			if (ShareHelper.loadingDialog != null && ShareHelper.loadingDialog.isShowing()) {
				ShareHelper.loadingDialog.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// If another instance has since created the player, this screen leaves its playback
		// running.
		if (lastProgressBar == progressBar) {
			if (player != null) {
				player.stop();
				player = null;
			}
			lastProgressBar = null;
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		listView.setSelection(0);
		final AppPost.FindPostReq.Builder actBuilder = AppPost.FindPostReq.newBuilder();
		// Type 0 is always requested; referid narrows the query to this entry only when an id was
		// passed.
		actBuilder.addType(0);
		if (entryId != -1)
			actBuilder.setReferid(entryId);
		adapter.dataSource.loadFind(actBuilder);
		// The dialog created here is the one handleMessage closes through finishRefresh when the
		// batch arrives.
		loadingDialog = ViewUtils.createDialog(loadingDialog, this);
	}

	@Override
	public void onLoadMore() {
		if (adapter.dataSource.hasMore()) {
			adapter.dataSource.loadNextBatch();
			loadingDialog = ViewUtils.createDialog(loadingDialog, this);
		}
	}
	
	public void togglePlay(final String url, final ImageView playImage, final String description, final int postId) {
		currentPlayImage = playImage;
		if (player != null) {
			// States 1 and 3 count as playing and 2 as paused; with state 2 and the same url the
			// call resumes and returns, while any other state or url ends in a new player below.
			switch (player.getState()) {
			// playing: pause it, or stop it if another url is requested
			case 1:
			case 3:
				if (!TextUtils.equals(player.getUrl(), url)) {
					player.stop();
					// The old player is stopped and falls through to be replaced, so progress
					// restarts from zero.
					progressBar.setProgress(0);
				} else {
					player.pause();
					playButton.setImageResource(R.drawable.new_play);
					if (postId != 0)
						playImage.setImageResource(R.drawable.change_left_play3);
					else
						playImage.setImageResource(R.drawable.playanim_s);
					playImage.setTag(null);
					return;
				}
				break;
			// paused: resume the same url, or stop it for another one
			case 2:
				if (TextUtils.equals(player.getUrl(), url)) {
					playButton.setImageResource(R.drawable.new_pause);
					if (postId != 0)
						playImage.setImageResource(R.anim.changeplayanimleft);
					else
						playImage.setImageResource(R.drawable.playanim);
					// The cast works because the resource just set is an animation; it does not
					// run until start is called.
					playAnimation = (AnimationDrawable) playImage.getDrawable();
					playAnimation.start();
					player.resume();
					return;
				}
				player.stop();
			}
		}

		// Ownership is claimed before the player is created, so this screen's onDestroy will stop
		// it.
		lastProgressBar = progressBar;
		player = new AudioPlayer(url, false);
		descView.setText(description);
		if (postId != 0)
			playImage.setImageResource(R.anim.changeplayanimleft);
		else
			playImage.setImageResource(R.drawable.playanim);
		playAnimation = (AnimationDrawable) playImage.getDrawable();
		playAnimation.start();
		playLayout.setVisibility(View.VISIBLE);
		playButton.setImageResource(R.drawable.new_pause);
		// The listener is attached only after the UI shows the playing state, and gets this row's
		// postId and image.
		player.setListener(new LableClassPlayerListener(this, postId, playImage));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.play:
			// Unlike togglePlay, this path always uses the playanim and playanim_s images,
			// whatever the row's postId.
			if (player != null) {
				switch (player.getState()) {
				case 1:
				case 3:
					player.pause();
					playButton.setImageResource(R.drawable.new_play);
					currentPlayImage.setImageResource(R.drawable.playanim_s);
					currentPlayImage.setTag(null);
					break;
				case 2:
					playButton.setImageResource(R.drawable.new_pause);
					currentPlayImage.setImageResource(R.drawable.playanim);
					playAnimation = (AnimationDrawable) currentPlayImage.getDrawable();
					playAnimation.start();
					player.resume();
				}
			}
			break;
		}
	}
}
