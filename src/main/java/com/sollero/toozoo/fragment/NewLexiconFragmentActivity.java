/*
 * Shows the voice recordings tied to one lexicon entry, filtered by the places stored in
 * CityStore, and lets the user step between entries and record a new voice. onCreate reads the
 * starting entry and its absolute offset from the launching Intent through showEntry(4), then
 * reload() refreshes the location label and requests the first page of voices. Entry pages (cmd
 * 1009, 20 rows) and voice pages (cmd 1023, 10 rows) go out through RequestSender, and each
 * callback is given this activity and the request mode. Each request adds a key to pendingLoads,
 * and the shared loading dialog closes only after onLoadFinished has removed every key.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.VoiceListAdapter;
import com.sollero.toozoo.localdata.CityStore;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.AnalyticsFragmentActivity;
import com.sollero.toozoo.ui.CitysActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.view.ItemLayout;
import com.sollero.toozoo.view.LoadingDialogBuilder;
import com.sollero.toozoo.view.LogoTextView;
import com.sollero.toozoo.view.NewVoiceSignatureDialog;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewLexiconFragmentActivity extends AnalyticsFragmentActivity
		implements View.OnClickListener, XListView.OnLoadListener {

	private LogoTextView backButton;

	XListView listView;
	private RelativeLayout footer;
	private LogoTextView recordButton;
	private LogoTextView locationView;
	/**
	 * Built over voiceItems, voiceSections and voiceLabels, so those fields must keep the same
	 * list instances; reassigning one would leave the adapter on the old list.
	 */
	VoiceListAdapter adapter;
	int screenWidth;
	int screenHeight;
	private TextView labelView;
	/**
	 * Row offset sent with each voice request; modes 10, 4 and 2 reset it to 0, while load-more
	 * mode 11 sends it unchanged.
	 */
	int voiceOffset = 0;

	/**
	 * Holds the loaded page of entries; the entry at absolute offset entryOffset is read at index
	 * entryOffset % 20, so offset 45 is index 5.
	 */
	List entries = new ArrayList();

	ArrayList voiceItems = new ArrayList();
	ArrayList voiceLabels = new ArrayList();
	ArrayList voiceSections = new ArrayList();
	private Dialog loadingDialog = null;
	/**
	 * Absolute position of the shown entry in the server's entry list; read from the Intent, moved
	 * by showEntry and saved to UserData.
	 */
	int entryOffset = 0;
	/**
	 * Keys of requests still in flight, 1 for entries and 2 for voices; the loading dialog stays
	 * up until this set is empty.
	 */
	private Set pendingLoads = new HashSet();

	/**
	 * Province IDs for the stored places, rebuilt from CityStore on each voice request.
	 */
	ArrayList provinceIds = new ArrayList();
	private ClientProtos.EntryInfo entryInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_lexicon);

		initViews();
		initScreenSize();
		initAdapter();
		showEntry(4);
		reload();
	}

	/**
	 * Several stored places show the first one without a trailing 市 or 省 plus 等, so [广州市, 深圳市]
	 * reads 广州等; a single place shows alone, trimmed the same way. With nothing stored it saves a
	 * single 全国 and leaves the label as initViews set it. showEntry(2) runs first, re-showing the
	 * current entry or requesting its page.
	 */
	private void updateLocationLabel() {
		CityStore cityStore = CityStore.getInstance();
		showEntry(2);

		if (cityStore.selectedCities != null) {
			if (cityStore.selectedCities.size() > 1) {
				String label = (String) cityStore.selectedCities.get(0);
				if (label.endsWith("市") || label.endsWith("省")) {
					label = label.substring(0, label.length() - 1);
				}
				locationView.setLabelText(label + "等");
			} else if (cityStore.selectedCities.size() == 1) {
				String label = (String) cityStore.selectedCities.get(0);
				if (!label.endsWith("全国")) {
					if (label.endsWith("市") || label.endsWith("省")) {
						label = label.substring(0, label.length() - 1);
					}
				}

				locationView.setLabelText(label);
			}
		} else {
			cityStore.selectedCities = new ArrayList();
			cityStore.selectedCities.add("全国");
			cityStore.save();
		}
	}

	public void reload() {
		updateLocationLabel();
		provinceIds.clear();
		loadVoices(10);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("onResume================================");

	}

	private void initViews() {
		backButton = (LogoTextView) findViewById(R.id.back);
		backButton.setLabelText("返回");
		backButton.setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.newtitleText);
		titleView.setText("方言库");

		listView = (XListView) findViewById(R.id.listView);
		footer = (RelativeLayout) findViewById(R.id.footer);
		recordButton = (LogoTextView) findViewById(R.id.record_lialects);
		recordButton.setLogoResource(R.drawable.newrecorddialect_btn);
		recordButton.setLabelText("录制");
		locationView = (LogoTextView) findViewById(R.id.nowlocation);
		locationView.setLogoResource(R.drawable.new_position_btn);
		locationView.setLabelText("全国");

		labelView = (TextView) findViewById(R.id.textView2);

		listView.setLoadMoreEnabled(true);

		footer.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		locationView.setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CityStore cityStore = CityStore.getInstance();
		// Only result code 100 with data replaces the selection, with the single place in the
		// nowCity extra; reload() runs on every result, so returning from either screen started
		// with request code 100 refreshes the list.
		if (requestCode == 100 && resultCode == 100 && data != null) {
			cityStore.selectedCities = new ArrayList(Collections.singletonList(data.getStringExtra("nowCity")));
			cityStore.save();
		}
		reload();

	}

	private void initScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void initAdapter() {
		adapter = new VoiceListAdapter(this, voiceItems, voiceSections,
				voiceLabels);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		case R.id.nowlocation:
			CityStore cityStore = CityStore.getInstance();

			if (cityStore.selectedCities != null) {
				intent.setClass(this, CitysActivity.class);
				intent.putExtra("SelectedCitys", cityStore.selectedCities);

				startActivityForResult(intent, 100);
			}
			break;
		case R.id.record_lialects:

			// A userId of 0 means nobody is logged in, so the login prompt opens instead of the
			// recorder.
			if (UserSession.userId == 0) {
				intent = new Intent(this, UnLoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, NewVoiceSignatureDialog.class);
				intent.putExtra("type", 100);
				intent.putExtra("labelname", "#" + entryInfo.getName() + "#");
				intent.putExtra("labelnum", entryInfo.getID());
				startActivityForResult(intent, 100);

			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listView.setReleased(true);
		// ItemLayout.currentPlayer is static and shared across screens; a player still in state 1
		// is stopped and cleared when this screen goes away.
		if (ItemLayout.currentPlayer != null && ItemLayout.currentPlayer.getState() == 1) {
			ItemLayout.currentPlayer.stop();
			ItemLayout.currentPlayer = null;
		}
	}

	/**
	 * Modes 10 (refresh), 4 (first show) and 2 (current entry) restart at offset 0 and scroll to
	 * the top; mode 11 (load more) keeps voiceOffset. The mode is handed on to VoiceListCallback.
	 */
	public void loadVoices(int mode) {
		showLoading(2);
		provinceIds.clear();
		if (mode == 10 || mode == 4 || mode == 2) {
			voiceOffset = 0;
			listView.setSelection(0);
		}
		ClientProtos.GetVoiceListReq.Builder requestBody = ClientProtos.GetVoiceListReq.newBuilder();
		requestBody.setOffset(voiceOffset);
		requestBody.setRowCnt(10);
		requestBody.addCategory(4);

		MenuDatabase proDb = MenuDatabase.getInstance();
		CityStore cityStore = CityStore.getInstance();
		// A selection containing 全国 sends no province filter; otherwise each stored name is looked
		// up with findRegion(name, 1) and its ID added.
		if (cityStore.selectedCities != null && !cityStore.selectedCities.contains("全国")) {

			for (Object city : cityStore.selectedCities) {
				Region proValue = proDb.findRegion((String) city, 1);
				System.out.println("proValue.getId()" + proValue.getId());
				provinceIds.add(proValue.getId());
			}
			System.out.println("SelectedCityID" + provinceIds);
			requestBody.addAllProvinceID(provinceIds);
		}

		// Without entryInfo the request carries no entry ID and the label is left unchanged.
		if (entryInfo != null) {
			requestBody.setEntryID(entryInfo.getID());
			labelView.setText("#" + entryInfo.getName() + "#");
		}

		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1023);
		proto.setMsg(requestBody.build().toByteString());

		RequestSender.send(new ProtoRequest(proto.build(), new VoiceListCallback(this,
				mode)));
	}

	/**
	 * The page size is 20 and the offset depends on mode. Mode 3 starts just after the current
	 * entry, modes 2 and 4 start at the page containing it, and any other mode goes back one page: entryOffset 40
	 * requests offset 20.
	 */
	private void loadEntries(int mode) {
		showLoading(1);
		ClientProtos.GetEntryListReq.Builder requestBody = ClientProtos.GetEntryListReq.newBuilder();
		System.out.println("entryOffsetentryOffset" + entryOffset);

		if (mode == 3) {
			// showEntry requests mode 3 only when the shown entry is the last loaded one, so with
			// 20 entries and entryOffset 39 this asks for offset 40.
			requestBody.setOffset(entryOffset + 1);
		} else if (mode == 2) {
			// entryOffset 45 requests offset 40, the page in which it sits at index 5.
			requestBody.setOffset(entryOffset - entryOffset % 20);
		} else if (mode == 4) {
			requestBody.setOffset(entryOffset - entryOffset % 20);
		} else {
			requestBody.setOffset(entryOffset - 20);
		}
		requestBody.setRowCnt(20);

		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1009);
		proto.setMsg(requestBody.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(), new EntryCallback(this,
				mode)));
	}

	@Override
	public void onRefresh() {
		loadVoices(10);
		System.out.println("refresh");
	}

	@Override
	public void onLoadMore() {
		loadVoices(11);
	}

	/**
	 * Stops the list's refresh and load-more indicators on every call, but dismisses the dialog
	 * only when no other key is pending and the activity is not finishing.
	 */
	final void onLoadFinished(int what) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");

		// pendingLoads is a Set, so remove(Object) takes the boxed Integer and matches the key
		// added in showLoading; an absent key is simply ignored.
		pendingLoads.remove(what);
		System.out.println("onload" + what);

		if (pendingLoads.isEmpty() && loadingDialog != null
				&& !isFinishing() && loadingDialog.isShowing()) {
			System.out.println("dismiss");
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onStop()
	{
		// Saves entryOffset, then clears keys 0 to 3 so the dialog is closed even while responses
		// are outstanding.
		super.onStop();

		UserData lexiconCache = UserData.getInstance();
		lexiconCache.saveIndex(entryOffset);
		lexiconCache.flush();

		onLoadFinished(1);
		onLoadFinished(0);
		onLoadFinished(3);
		onLoadFinished(2);
	}

	/**
	 * Position codes: 4 takes the entry from the Intent, 3 steps to the next entry, 1 to the
	 * previous, 2 re-shows the current one, and 10 shows it without requesting voices. With no
	 * entries loaded it only requests the current page.
	 */
	final void showEntry(int position) {
		if (position == 4) {
			final Intent intent = getIntent();
			entryInfo = ((ClientProtos.EntryInfo) intent.getSerializableExtra("EntryInfo"));
			// Requires an entryOffset extra in the Intent; unboxing a missing one throws.
			entryOffset = (Integer) intent.getSerializableExtra("entryOffset");
		}
		if (entries.size() == 0) {
			System.out.println("request current");
			loadEntries(2); // Request current.
		} else {
			if (position == 3) {
				// At the last loaded entry a page shorter than 10 means there are no more;
				// otherwise the next page is fetched. With 20 entries and entryOffset 39, 19
				// equals 19, so offset 40 is requested.
				if (entryOffset % 20 == entries.size() - 1) {
					if (entries.size() < 10) {
						Toast.makeText(this, "没有更多了...", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					loadEntries(3); // Request next page.
					return;
				}

				++entryOffset;

				// Switching entries stops and clears the shared player and sets playingPosition to
				// -1 so no row is marked as playing.
				if (ItemLayout.currentPlayer != null && ItemLayout.currentPlayer.getState() != -1) {
					ItemLayout.currentPlayer.stop();
				}
				ItemLayout.currentPlayer = null;
				ItemLayout.playingPosition = -1;
			} else if (position == 1) {
				if (entryOffset == 0) {
					Toast.makeText(this, "没有更多了...", Toast.LENGTH_SHORT).show();
					return;
				}

				// Index 0 of a page, or an index past the loaded entries, means the previous entry
				// is not in memory: entryOffset 40 gives 0 and requests offset 20.
				if (entryOffset % 20 == 0
						|| entryOffset % 20 >= entries
								.size()) {
					loadEntries(1); // Request previous page.
					return;
				}

				--entryOffset;
				if (ItemLayout.currentPlayer != null && ItemLayout.currentPlayer.getState() != -1) {
					ItemLayout.currentPlayer.stop();
				}
				ItemLayout.currentPlayer = null;
				ItemLayout.playingPosition = -1;
			}
			// Position 4 uses the Intent's entry directly; every other position reads the loaded
			// page at entryOffset % 20.
			ClientProtos.EntryInfo entry = position == 4 ? entryInfo : (ClientProtos.EntryInfo) entries
					.get(entryOffset % 20);
			UserData.getInstance().saveIndex(entryOffset);
			adapter.setEntry(entry);

			if (position != 10) {
				if (position == 4) {
					loadVoices(4);
				} else if (position == 2) {
					loadVoices(2);
				} else {
					loadVoices(10); // refresh.
				}
			}
			UserData.getInstance().flush();
		}
	}

	/**
	 * Overlapping requests share one dialog, since a new one is built only when none is showing;
	 * cancelling it goes to LoadingCancelListener.
	 */
	private void showLoading(int what) {
		pendingLoads.add(what);
		System.out.println("showDialog" + what);

		if (loadingDialog == null || !loadingDialog.isShowing()) {
			LoadingDialogBuilder  builder = new LoadingDialogBuilder(this,"","加载中...", true);
			builder.setCancelListener(new LoadingCancelListener(this));
			loadingDialog = builder.build();
		}
	}
}
