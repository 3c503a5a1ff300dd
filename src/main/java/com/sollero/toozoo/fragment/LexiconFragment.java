/*
 * Lists dialect posts of type 0 with a region filter and an entry filter, and plays their audio
 * through a player shared by every instance. The filters change from three sources: activity
 * results for entry search (1000), recording (1001) and city selection (1002); a
 * "SearchCitiesDialog" broadcast that sets the region; and setEntry. Each source updates the
 * filter fields and then calls onRefresh, which rebuilds the request from them. A PostLoader
 * reports each finished load to handleMessage, which sets paging and the empty panel. On the first
 * non-guest visit, a one-time guide dialog is shown.
 */
package com.sollero.toozoo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LexiconAdapter;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.ui.EntryNamesActivity;
import com.sollero.toozoo.ui.RecordingActivity;
import com.sollero.toozoo.ui.SelecterCitiesActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LablePopupwindow;
import com.sollero.toozoo.xlist.XListView;

/**
 * 方言
 */
public class LexiconFragment extends BaseFragment implements Handler.Callback,
		View.OnClickListener, XListView.OnLoadListener {

	public int lexiconType = 0;
	XListView listView;
	LexiconAdapter adapter;
	Handler handler = new Handler(this);
	private TextView regionText;
	private int regionId;
	private long entryId = -1;
	private String entryName = "方言";
	private TextView titleText;
	private ImageView confirmButton;
	RelativeLayout emptyLayout;
	int currentPage = 0;
	ImageView playButton;
	private TextView descText;
	/**
	 * These are static, so the progress bar and player outlive this fragment and are shared by all
	 * instances; playAudio assigns both before each new playback.
	 */
	public static ProgressBar playProgressBar;
	public static AudioPlayer player;
	Dialog loadingDialog;
	RegionReceiver receiver;
	private ProgressBar progressBar;
	AnimationDrawable animation;
	LinearLayout playLayout;
	private ImageView playingIcon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lexicontype, null);
		// The guide shows only when the first-run flag is set and the session is not a guest one.
		// Writing false under the same key stops it from showing again. A guest visit leaves the
		// flag untouched, so a later non-guest visit can still see the guide.
		final boolean is_guide = AppUtils.isFirstRun("LexiconFragment");
		if (!is_guide || UserSession.loginType.equals("GUEST")) {
		} else {
			System.out.println("true");
			SharedPreferences.Editor editor = AppUtils.preferences.edit();
			editor.putBoolean("LexiconFragment", false);
			editor.commit();
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			final Dialog dialog = new Dialog(getActivity(),
					R.style.GuideDialog);

			View customview = inflater.inflate(R.layout.lexicon_guide, null);
			dialog.setContentView(customview);

			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();

			lp.width = dm.widthPixels; // 设置宽度
			dialog.getWindow().setAttributes(lp);
			dialog.setCanceledOnTouchOutside(true);
			final ImageView img1 = (ImageView) customview
					.findViewById(R.id.guide1);
			final View img2 = customview
					.findViewById(R.id.guide2);
			final ImageView img3 = (ImageView) customview
					.findViewById(R.id.guide3);

			customview.setOnClickListener(new GuideClickListener(this,
					img1, img2, img3, dialog));

			dialog.show();
		}

		initViews(view);
		// Any earlier receiver is unregistered before a new one is registered, so recreating the
		// view keeps a single registration.
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
		receiver = new RegionReceiver();
		IntentFilter filter = new IntentFilter(
				"SearchCitiesDialog");
		getActivity().registerReceiver(receiver, filter);

		return view;
	}

	private void initViews(View view) {
		view.findViewById(R.id.title).setOnTouchListener(
				new TitleTouchListener(this));
		view.findViewById(R.id.searchlayout).setOnTouchListener(
				new SearchTouchListener(this));
		titleText = (TextView) view.findViewById(R.id.newtitleText);
		titleText.setText("方言");
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		playLayout = (LinearLayout) view.findViewById(R.id.playlayout);
		playButton = (ImageView) view.findViewById(R.id.play);
		descText = (TextView) view.findViewById(R.id.desc);
		playButton.setOnClickListener(this);
		regionText = (TextView) view.findViewById(R.id.back);
		regionText.setOnClickListener(this);
		regionText.setText("全部");
		confirmButton = (ImageView) view.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		view.findViewById(R.id.searchEntries).setOnClickListener(this);
		view.findViewById(R.id.lables).setOnClickListener(this);
		listView = (XListView) view.findViewById(R.id.listView);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.pmorpt);
		ViewUtils.setListViewHeight(listView);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(true);
		// The adapter and loader are created with each new view, and the loadData call below
		// starts its first load.
		adapter = new LexiconAdapter(this, new PostLoader(handler));
		listView.setAdapter(adapter);
		loadData();

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case -10000:
			ViewUtils.finishRefresh(listView, loadingDialog);
			// Paging follows hasMore, and the empty panel shows when the adapter has no rows.
			if (adapter.dataSource.hasMore()) {
				listView.setLoadMoreEnabled(true);
			} else {
				listView.setLoadMoreEnabled(false);
			}
			adapter.notifyDataSetChanged();
			if (adapter.getCount() == 0) {
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 加载方言数据
	 */
	private void loadData() {
		// Scrolls back to the top, then builds a new request from the current filters. regionId
		// starts at 0, so the first load sends region 0. entryId starts at -1, so no referid is
		// sent until an entry is chosen. A value of -1 for either field, set when an intent lacks
		// the extra, leaves that filter off.
		listView.setSelection(0);
		AppPost.FindPostReq.Builder req = AppPost.FindPostReq.newBuilder();
		req.addType(0);
		if (regionId != -1)
			req.setRegion(regionId);
		if (entryId != -1)
			req.setReferid(entryId);
		adapter.dataSource.loadFind(req);
		loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
	}

	private void loadMoreData() {
		// Does nothing when the source reports no more data, so no loading dialog is opened.
		if (adapter.dataSource.hasMore()) {
			adapter.dataSource.loadNextBatch();
			loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		}
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadMoreData();
	}

	/**
	 * 播放语音
	 */
	public void playAudio(String audioUrl, ImageView playIcon, String desc) {
		// Acts on the shared player's state. In states 1 or 3, the same URL pauses and returns,
		// while another URL stops the player and falls through to a new one. In state 2, the same
		// URL resumes with the animation and returns, while another URL stops the player. Any
		// other state, or no player at all, also falls through to create a player for audioUrl,
		// show the play bar and start the icon animation.
		playingIcon = playIcon;
		if (player != null) {
			switch (player.getState()) {
			case 1:
			case 3:
				if (!TextUtils.equals(player.getUrl(), audioUrl)) {
					player.stop();
					progressBar.setProgress(0);
				} else {
					player.pause();
					playButton.setImageResource(R.drawable.new_play);
					playIcon.setImageResource(R.drawable.playanim_s);
                                       playingIcon.setTag(null);
					return;
				}
				break;
			case 2:
				if (TextUtils.equals(player.getUrl(), audioUrl)) {
					playButton.setImageResource(R.drawable.new_pause);
					playingIcon.setImageResource(R.drawable.playanim);
					animation = (AnimationDrawable) playingIcon.getDrawable();
					animation.start();
					player.resume();
					return;
				} else {
					player.stop();
				}
				break;
			default:
				break;
			}
		}
		playProgressBar = progressBar;
		player = new AudioPlayer(audioUrl, false);
		descText.setText(desc);
		playIcon.setImageResource(R.drawable.playanim);
		animation = (AnimationDrawable) playIcon.getDrawable();
		animation.start();
		playLayout.setVisibility(View.VISIBLE);
		playButton.setImageResource(R.drawable.new_pause);
		player.setOnCompletionListener(new PlayCompletionListener(this, playIcon));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1000 sets the entry filter and title from the chosen entry; a result without
		// entryId sets entryId to -1, which drops the filter.
		if (requestCode == 1000 && resultCode == Activity.RESULT_OK
				&& null != data) {
			entryId = data.getLongExtra("entryId", -1);
			entryName = data.getStringExtra("entryName");
			titleText.setText(entryName);

			onRefresh();

		}
		// A successful recording only reloads and keeps the current filters.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			onRefresh();
		}
		if (requestCode == 1002 && resultCode == Activity.RESULT_OK
				&& null != data) {
			// 区域
			regionId = data.getIntExtra("id", -1);
			// A missing id sets regionId to -1, which loadData treats as no region filter.
			regionText.setText(data.getStringExtra("name"));
			onRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The region picker, entry search and recording screens report back through
		// onActivityResult with codes 1002, 1000 and 1001.
		case R.id.back:
			Intent intent = new Intent(getActivity(), SelecterCitiesActivity.class);
			startActivityForResult(intent, 1002);
			break;
		case R.id.confirm:
			// Guests are sent to the login screen instead of recording. Other users record against
			// the current entry id and name, which may still be -1 and the default title.
			if (UserSession.loginType.equals("GUEST")) {
				Intent intent2 = new Intent(getActivity(), UnLoginActivity.class);
				startActivity(intent2);
				return;
			} else {
				Intent intent3 = new Intent(getActivity(), RecordingActivity.class);
				intent3.putExtra("entryId", entryId);
				intent3.putExtra("entryName", entryName);
				startActivityForResult(intent3, 1001);
			}
			break;
		case R.id.searchEntries:
			Intent intent2 = new Intent(getActivity(), EntryNamesActivity.class);
			startActivityForResult(intent2, 1000);
			break;
		case R.id.lables:
			LablePopupwindow pop = new LablePopupwindow(this);
			// showAsDropDown places the popup 28 pixels below the labels button.
			pop.showAsDropDown(v, 0, 28);
			
			pop.setOnDismissListener(new PopupDismissListener(this, pop));
			break;
		case R.id.play:
			// Toggles the current player with the same state mapping as playAudio, acting on the
			// last row icon passed to playAudio; with no player it does nothing.
			if (player != null) {
				switch (player.getState()) {
				case 1:
				case 3:
					player.pause();
					playButton.setImageResource(R.drawable.new_play);
					playingIcon.setImageResource(R.drawable.playanim_s);
                                       playingIcon.setTag(null);
					break;
				case 2:
					playButton.setImageResource(R.drawable.new_pause);
					playingIcon.setImageResource(R.drawable.playanim);
					animation = (AnimationDrawable) playingIcon.getDrawable();
					animation.start();
					player.resume();
					break;
				default:
					break;
				}
			}
			break;
		}
	}

	/**
	 * 设置词条
	 * 
	 * @param entryId
	 * @param entryName
	 */
	public void setEntry(long entryId, String entryName) {
		// Replaces the entry filter and title, then reloads at once; titleText must already be
		// bound, so the view must exist first.
		this.entryId = entryId;
		this.entryName = entryName;
		titleText.setText(entryName);
		onRefresh();
	}

	private class RegionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries the same id and name extras as the 1002 result and is handled
			// the same way.
			regionId = intent.getIntExtra("id", -1);
			regionText.setText(intent.getStringExtra("name"));
			onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only the receiver most recently registered in onCreateView.
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
	}
}
