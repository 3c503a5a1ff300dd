/*
 * Shows the voice list for one category chosen in a six-page header pager, filtered by the places
 * stored in CityStore, and lets the user record into that category. bindViews creates the six dot
 * views that selectCategory marks, initPager then picks page 0 (category 1561), and reload()
 * refreshes the location label and requests the first voice page. selectCategory maps each pager
 * position to a category ID, which loadVoices sends as the entry ID in a cmd 1023 request and
 * getLabel turns into a #-wrapped label. Requests share one loading dialog that closes once
 * onLoadFinished has cleared every key in pendingLoads.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.VoiceListAdapter;
import com.sollero.toozoo.localdata.CityStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.CitysActivity;
import com.sollero.toozoo.ui.GladLexiconPopup;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.view.ItemLayout;
import com.sollero.toozoo.view.LoadingDialogBuilder;
import com.sollero.toozoo.view.LogoTextView;
import com.sollero.toozoo.view.NewVoiceSignatureDialog;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class NewLexiconFragmentType extends BaseFragment implements
		View.OnClickListener, XListView.OnLoadListener {
	TextView pointDot1;
	TextView pointDot2;
	ViewPager pager;
	LinearLayout bannerLayout;
	ImageView dot0;
	ImageView dot1;
	ImageView dot2;
	ImageView dot3;
	ImageView dot4;
	ImageView dot5;
	private View rootView;

	XListView listView;
	private RelativeLayout footer;
	private LogoTextView recordButton;
	private LinearLayout headerLayout;
	private LogoTextView locationButton;
	VoiceListAdapter adapter;
	private TextView labelView;
	/**
	 * Row offset sent with each voice request; only refresh mode 10 resets it to 0.
	 */
	int voiceOffset = 0;
	ArrayList voiceItems = new ArrayList();
	ArrayList voiceLabels = new ArrayList();
	ArrayList voiceSections = new ArrayList();
	ArrayList provinceIds = new ArrayList();
	private Dialog loadingDialog = null;
	int entryOffset = 0;
	/**
	 * Category sent as the entry ID with voice requests and passed to the recorder; starts at 1561
	 * and is changed only by selectCategory.
	 */
	int categoryId = 1561;
	int[] headerImages = { R.drawable.lexiconheadimage1_btn,
			R.drawable.lexiconheadimage2_btn, R.drawable.lexiconheadimage3_btn,
			R.drawable.lexiconheadimage4_btn, R.drawable.lexiconheadimage5_btn,
			R.drawable.lexiconheadimage6_btn, };
	/**
	 * Holds dot0 to dot5 in order; selectCategory indexes it by pager position, so it needs all
	 * six views before initPager runs.
	 */
	ArrayList dotViews = new ArrayList();
	/**
	 * Keys of requests still in flight; voice requests add key 2, and the loading dialog stays up
	 * until the set is empty.
	 */
	private Set pendingLoads = new HashSet();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ADJUST_PAN makes the window pan instead of resizing when the soft keyboard opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		rootView = inflater.inflate(R.layout.oldlexicontype, container,
				false);

		// bindViews must run first: initPager's selectCategory reads dotViews, and reload() uses
		// listView, labelView and locationButton.
		bindViews(rootView);
		initPager();
		initAdapter();
		reload();

		return rootView;
	}

	/**
	 * Several stored places show the first one without a trailing 市 or 省 plus 等; a single place
	 * shows alone, trimmed the same way. With nothing stored it saves a single 全国 and leaves the
	 * label unchanged.
	 */
	private void updateLocationLabel() {
		CityStore cityStore = CityStore.getInstance();
		if (cityStore.selectedCities != null) {
			if (cityStore.selectedCities.size() > 1) {
				String label = (String) cityStore.selectedCities.get(0);
				if (label.endsWith("市") || label.endsWith("省")) {
					label = label.substring(0, label.length() - 1);
				}
				locationButton.setLabelText(label + "等");
			} else if (cityStore.selectedCities.size() == 1) {
				String label = (String) cityStore.selectedCities.get(0);
				if (!label.endsWith("全国")) {
					if (label.endsWith("市") || label.endsWith("省")) {
						label = label.substring(0, label.length() - 1);
					}
				}

				locationButton.setLabelText(label);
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

	private void initPager() {
		// Selecting position 0 here sets categoryId to 1561 and marks dot 0 before reload() sends
		// the first request.
		pager.setAdapter(new LexiconHeadPagerAdapter(this, getFragmentManager()));
		pager.setOnPageChangeListener(new PageChangeListener(this));
		pager.setOnPageChangeListener(new PageScrollListener(this));
		selectCategory(0);

	}

	private void bindViews(View rootView) {
		pointDot1 = (TextView) rootView.findViewById(R.id.point1);
		pointDot2 = (TextView) rootView.findViewById(R.id.point2);
		pager = (ViewPager) rootView.findViewById(R.id.viewpager);

		// The six dot views are created in code rather than found in the layout, and collected in
		// dotViews in position order.
		dot0 = new ImageView(getActivity());
		dot1 = new ImageView(getActivity());
		dot2 = new ImageView(getActivity());
		dot3 = new ImageView(getActivity());
		dot4 = new ImageView(getActivity());
		dot5 = new ImageView(getActivity());
		dotViews.add(dot0);
		dotViews.add(dot1);
		dotViews.add(dot2);
		dotViews.add(dot3);
		dotViews.add(dot4);
		dotViews.add(dot5);
		listView = (XListView) rootView.findViewById(R.id.listView);
		footer = (RelativeLayout) rootView.findViewById(R.id.footer);
		recordButton = (LogoTextView) rootView
				.findViewById(R.id.record_lialects);
		recordButton.setLogoResource(R.drawable.newrecorddialect_btn);
		recordButton.setLabelText("录制");
		headerLayout = (LinearLayout) rootView
				.findViewById(R.id.new_lexicon_header);
		locationButton = (LogoTextView) rootView.findViewById(R.id.nowlocation);
		locationButton.setLogoResource(R.drawable.new_position_btn);
		locationButton.setLabelText("全国");
		labelView = (TextView) rootView.findViewById(R.id.textView2);

		listView.setLoadMoreEnabled(true);

		footer.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		headerLayout.setOnClickListener(this);
		locationButton.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CityStore cityStore = CityStore.getInstance();
		// Only result code 100 with data replaces the selection, with the single place in the
		// nowCity extra; reload() runs on every result, including returns from the recorder and
		// the header popup, which also use request code 100.
		if (requestCode == 100 && resultCode == 100 && data != null) {
			cityStore.selectedCities = new ArrayList(Collections.singletonList(data.getStringExtra("nowCity")));
			cityStore.save();
		}
		reload();

	}

	private void initAdapter() {
		adapter = new VoiceListAdapter(getActivity(), voiceItems, voiceSections,
				voiceLabels);
		listView.setAdapter(adapter);
		listView.setOnLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.nowlocation:
			CityStore cityStore = CityStore.getInstance();

			if (cityStore.selectedCities != null) {
				intent.setClass(getActivity(), CitysActivity.class);
				intent.putExtra("SelectedCitys", cityStore.selectedCities);

				startActivityForResult(intent, 100);
			}
			break;
		case R.id.record_lialects:

			// A userId of 0 means nobody is logged in, so the login prompt opens instead of the
			// recorder.
			if (UserSession.userId == 0) {
				intent = new Intent(getActivity(), UnLoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), NewVoiceSignatureDialog.class);
				intent.putExtra("type", 100);
				// The recorder gets the #-wrapped category label and the category ID; an ID
				// outside 1561 to 1566 would make the label extra null.
				intent.putExtra("labelname", getLabel(categoryId));
				intent.putExtra("labelnum", categoryId);
				startActivityForResult(intent, 100);

			}
			break;
		case R.id.new_lexicon_header:
			intent.setClass(getActivity(), GladLexiconPopup.class);
			startActivityForResult(intent, 100);
			break;
		}
	}

	/**
	 * Maps the six category IDs 1561 to 1566 to #-wrapped labels and returns null for any other
	 * ID.
	 */
	public String getLabel(int categoryId) {
		String label = null;
		switch (categoryId) {
		case 1561:
			label = "#日常#";
			break;
		case 1562:
			label = "#音乐#";
			break;
		case 1563:
			label = "#段子#";
			break;
		case 1564:
			label = "#表白#";
			break;
		case 1565:
			label = "#恶搞#";
			break;
		case 1566:
			label = "#祝福#";
			break;
		default:
			break;
		}
		return label;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listView.setReleased(true);
		// ItemLayout.currentPlayer is static and shared; a player still in state 1 is stopped and
		// cleared when the fragment is destroyed.
		if (ItemLayout.currentPlayer != null && ItemLayout.currentPlayer.getState() == 1) {
			ItemLayout.currentPlayer.stop();
			ItemLayout.currentPlayer = null;
		}
	}

	/**
	 * Only mode 10 restarts at offset 0 and scrolls to the top; load-more mode 11 keeps
	 * voiceOffset. The category ID is always sent, and the CityStore instance is handed to the
	 * callback with the mode.
	 */
	public void loadVoices(int mode) {
		showLoading(2);
		if (mode == 10) {
			voiceOffset = 0;
			listView.setSelection(0);
		}
		ClientProtos.GetVoiceListReq.Builder requestBody = ClientProtos.GetVoiceListReq.newBuilder();
		requestBody.setOffset(voiceOffset);
		requestBody.setRowCnt(10);
		requestBody.addCategory(4);

		MenuDatabase proDb = MenuDatabase.getInstance();
		CityStore cityStore = CityStore.getInstance();
		// A selection containing 全国 sends no province filter; otherwise provinceIds is cleared so
		// IDs from earlier requests are not resent, and each name is looked up with
		// findRegion(name, 1).
		if (cityStore.selectedCities != null && !cityStore.selectedCities.contains("全国")) {

			provinceIds.clear();
			for (Object city : cityStore.selectedCities) {
				Region proValue = proDb.findRegion((String) city, 1);
				System.out.println("proValue.getId()" + proValue.getId());
				provinceIds.add(proValue.getId());
			}
			requestBody.addAllProvinceID(provinceIds);
		}

		requestBody.setEntryID(categoryId);
		// The label always follows the current category, e.g. 1564 shows #表白#.
		labelView.setText(getLabel(categoryId));

		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1023);
		proto.setMsg(requestBody.build().toByteString());

		RequestSender.send(new ProtoRequest(proto.build(), new VoiceListCallback(
				this, mode, cityStore)));
	}

	@Override
	public void onRefresh() {
		loadVoices(10);
	}

	@Override
	public void onLoadMore() {
		loadVoices(11);
	}

	/**
	 * Stops the list's refresh and load-more indicators on every call, but dismisses the dialog
	 * only when no other key is pending and the host activity is not finishing.
	 */
	void onLoadFinished(int what) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");

		// pendingLoads is a Set, so remove(Object) takes the boxed Integer and matches the key
		// added in showLoading; an absent key is ignored.
		pendingLoads.remove(what);
		System.out.println("onload" + what);

		if (pendingLoads.isEmpty() && loadingDialog != null
				&& !getActivity().isFinishing() && loadingDialog.isShowing()) {
			System.out.println("dismiss");
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onStop() {
		// Clears keys 0 to 3 so the dialog is closed when the fragment stops, even while responses
		// are outstanding.
		super.onStop();
		onLoadFinished(1);
		onLoadFinished(0);
		onLoadFinished(3);
		onLoadFinished(2);
	}

	// OnPageChange对类别SELECT的顺序
	void selectCategory(int position) {
		// Positions map to IDs out of numeric order: 0→1561, 1→1564, 2→1566, 3→1562, 4→1565,
		// 5→1563, and exactly the dot at that position is selected. A position outside 0 to 5
		// changes nothing.
		switch (position) {
		case 0:
			categoryId = 1561;
			((ImageView) dotViews.get(0)).setSelected(true);
			((ImageView) dotViews.get(1)).setSelected(false);
			((ImageView) dotViews.get(2)).setSelected(false);
			((ImageView) dotViews.get(3)).setSelected(false);
			((ImageView) dotViews.get(4)).setSelected(false);
			((ImageView) dotViews.get(5)).setSelected(false);
			break;
		case 1:
			categoryId = 1564;
			((ImageView) dotViews.get(0)).setSelected(false);
			((ImageView) dotViews.get(1)).setSelected(true);
			((ImageView) dotViews.get(2)).setSelected(false);
			((ImageView) dotViews.get(3)).setSelected(false);
			((ImageView) dotViews.get(4)).setSelected(false);
			((ImageView) dotViews.get(5)).setSelected(false);
			break;
		case 2:
			categoryId = 1566;
			((ImageView) dotViews.get(0)).setSelected(false);
			((ImageView) dotViews.get(1)).setSelected(false);
			((ImageView) dotViews.get(2)).setSelected(true);
			((ImageView) dotViews.get(3)).setSelected(false);
			((ImageView) dotViews.get(4)).setSelected(false);
			((ImageView) dotViews.get(5)).setSelected(false);
			break;
		case 3:
			categoryId = 1562;
			((ImageView) dotViews.get(0)).setSelected(false);
			((ImageView) dotViews.get(1)).setSelected(false);
			((ImageView) dotViews.get(2)).setSelected(false);
			((ImageView) dotViews.get(3)).setSelected(true);
			((ImageView) dotViews.get(4)).setSelected(false);
			((ImageView) dotViews.get(5)).setSelected(false);
			break;
		case 4:
			categoryId = 1565;
			((ImageView) dotViews.get(0)).setSelected(false);
			((ImageView) dotViews.get(1)).setSelected(false);
			((ImageView) dotViews.get(2)).setSelected(false);
			((ImageView) dotViews.get(3)).setSelected(false);
			((ImageView) dotViews.get(4)).setSelected(true);
			((ImageView) dotViews.get(5)).setSelected(false);
			break;
		case 5:
			categoryId = 1563;
			((ImageView) dotViews.get(0)).setSelected(false);
			((ImageView) dotViews.get(1)).setSelected(false);
			((ImageView) dotViews.get(2)).setSelected(false);
			((ImageView) dotViews.get(3)).setSelected(false);
			((ImageView) dotViews.get(4)).setSelected(false);
			((ImageView) dotViews.get(5)).setSelected(true);
			break;

		default:
			break;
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
			LoadingDialogBuilder loadingDialogBuilder = new LoadingDialogBuilder(
					getActivity(), "", "加载中...", true);
			loadingDialogBuilder.setCancelListener(new LoadingCancelListener(this));
			loadingDialog = loadingDialogBuilder.build();
		}
	}
}
