/*
 * Shows one lexicon entry at a time in a ViewSwitcher, with its characters and their
 * pronunciations, above a pull-to-refresh list of voice recordings for that entry, filtered by the
 * chosen city. Entries are fetched in pages of 20 with command 1009 (loadEntryPage), and voices in
 * pages of 10 with command 1023 (loadEntries); the replies go to callback objects that receive
 * this fragment. currentIndex is a global entry index, while entries holds only the current page,
 * so currentIndex % 20 picks the entry inside it. showLoadingDialog and finishLoad share
 * pendingRequests, keyed by request id, so one loading dialog spans overlapping requests. The
 * index is saved through UserData when the entry changes and on pause.
 */
package com.sollero.toozoo.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sollero.proto.ClientProtos;
import com.sollero.proto.ClientProtos.EntryInfo;
import com.sollero.proto.ClientProtos.GetEntryListReq;
import com.sollero.proto.ClientProtos.GetVoiceListReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.adapter.CityListAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.LocationData;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.CitysActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.view.ItemLayout;
import com.sollero.toozoo.view.LoadingDialogBuilder;
import com.sollero.toozoo.view.VoiceSignatureDialog;
import com.sollero.toozoo.xlist.XListView;
import com.sollero.toozoo.xlist.XListView.OnLoadListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewLexiconFragment extends BaseFragment implements
		OnClickListener, OnLoadListener {
	private TextView nowLocationText;
	XListView listView;
	private RelativeLayout lexiconLayout;
	private RelativeLayout footerLayout;
	private RelativeLayout entryHeaderLayout;
	TextView statusText;
	private ImageView lexiconArrow;

	private ImageView lastButton;
	private View voiceButton;
	private ImageView nextButton;
	private ImageView newLexiconHeader;
	CaptionAdapter lexiconAdapter;
	RelativeLayout pmOrPtLayout;
	PopupWindow popupWindow;

	List pageItems;
	List pageSpells;
	private VoiceSignatureDialog voiceDialog;

	/**
	 * Caches the six syllable, character and slot views of one switcher child, stored as that
	 * view's tag, so the reflective id lookups in bindSpellViews run once per child view.
	 */
	class SpellHolder {
		TextView[] spellViews = new TextView[6];
		TextView[] nounViews = new TextView[6];
		View[] nounLayoutViews = new View[6];
	}

	/**
	 * Current page of up to 20 entries; the entry shown is entries.get(currentIndex % 20).
	 */
	List<EntryInfo> entries = new ArrayList<EntryInfo>();
	/**
	 * These three lists are handed to CaptionAdapter in initList, so refreshEntryView must clear
	 * and refill them in place, not replace them, for notifyDataSetChanged to reach the adapter.
	 */
	ArrayList categories = new ArrayList();
	ArrayList sections = new ArrayList();
	ArrayList tags = new ArrayList();

	ViewSwitcher viewSwitcher;
	/**
	 * Row offset sent with the next voice request; loadEntries resets it to 0 for actions 10 and
	 * 4, and refreshEntryView sets it to the cached category count.
	 */
	int offset = 0;
	private View rootView;
	private Dialog loadingDialog = null;
	float touchDownX = 0;
	float touchDownY = 0;
	/**
	 * Global entry position; for example, 47 means the page that starts at 40, slot 7.
	 */
	int currentIndex = 0;

	/**
	 * Ids of requests still waiting: loadEntryPage registers 1 and loadEntries registers 2; the
	 * dialog is dismissed only once the set is empty.
	 */
	private Set pendingRequests = new HashSet();
	boolean busy = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With pan mode the soft keyboard shifts the window instead of resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_PAN);
		rootView = inflater.inflate(R.layout.fragment_lexicon, container,
				false);
		// bindViews must run first, because initList and initAnimations use listView and
		// viewSwitcher.
		bindViews(rootView);
		initScreenSize();
		initList();
		initAnimations();
		return rootView;
	}
	/**
	 * Uses the lists cached in LocationData when both category and entry lists exist, binding the
	 * saved entry at once; otherwise it only registers loading id 2 and leaves the fetch to
	 * loadEntries.
	 */
	private void refreshEntryView(){
		LocationData ld = LocationData.getInstance();
		if(ld.categoryList!=null && ld.entryList!=null){
			categories.clear();
			sections.clear();
			tags.clear();
	        categories.addAll(ld.categoryList);
	        sections.addAll(ld.sectionList);
	        tags.addAll(ld.tagList);
	        offset = categories.size();
	        lexiconAdapter.notifyDataSetChanged();
	        entries.clear();
	        entries.addAll(ld.entryList);
	        // The saved global index maps into the cached page, so a saved 47 binds
	        // entries.get(7).
	        bindSpellViews(entries.get(UserData.getInstance().getSavedIndex() % 20));
		}else{
			showLoadingDialog(2);
		}
		// Restored in both branches, so the next/previous buttons continue from the saved
		// position.
		currentIndex = UserData.getInstance().getSavedIndex();
		String name = "";
		// An entry picked in the popup takes precedence over the paged entry for the highlighted
		// name.
		if (selectedEntry != null)
			name = selectedEntry.getName();
		else {
			if (!entries.isEmpty())
				name = entries.get(currentIndex % 20).getName();
		}
		lexiconAdapter.setSelectedName(name);
		if(ld.currentCity!=null){
			String city = ld.currentCity;
			// Drops one trailing 市 or 省 for display, unless the value is 全部, which is left as it
			// is.
			if (!city.equals("全部") && (city.endsWith("市") || city.endsWith("省")))
				city = city.substring(0, city.length() - 1);
			nowLocationText.setText(city);
		}		
	}
	
	@Override
	public void onStart(){
		super.onStart();
		refreshEntryView();
		loadEntries(10);
		System.out.println("onResume================================");
	}
	private void initAnimations() {
		leftInAnim = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_in_left);
		leftOutAnim = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_out_right);
		rightInAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_right);
		rightOutAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_left);
		// The factory supplies the two child views that showNext and showPrevious alternate
		// between.
		viewSwitcher.setFactory(new ViewFactory(this));
		viewSwitcher.setOnTouchListener(new LexiconTouchListener(this));
	}

	private void bindViews(View rootView) {
		viewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewswitcher);
		listView = (XListView) rootView.findViewById(R.id.listView);
		lexiconLayout = (RelativeLayout) rootView.findViewById(R.id.lexicon);
		footerLayout = (RelativeLayout) rootView.findViewById(R.id.footer);
		entryHeaderLayout = (RelativeLayout) rootView
				.findViewById(R.id.entryheader);
		lexiconArrow = (ImageView) rootView.findViewById(R.id.lexicon_arrow);
		voiceButton = rootView.findViewById(R.id.record_lialects);
		nextButton = (ImageView) rootView.findViewById(R.id.next);
		lastButton = (ImageView) rootView.findViewById(R.id.last);
		newLexiconHeader = (ImageView) rootView
				.findViewById(R.id.new_lexicon_header);
		nowLocationText = (TextView) rootView.findViewById(R.id.nowlocation).findViewById(R.id.textView1);
		statusText = (TextView) rootView.findViewById(R.id.textView2);
		listView.setupHeaders(entryHeaderLayout, lexiconLayout, lexiconArrow,
				"Lexicon");
		listView.setPullRefreshEnable(true);
		footerLayout.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		lastButton.setOnClickListener(this);
		newLexiconHeader.setOnClickListener(this);
		rootView.findViewById(R.id.nowlocation).setOnClickListener(this);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LocationData ld = LocationData.getInstance();
		// Lexicon LocSelect
		if (requestCode == 100 && resultCode == 100 && data != null) {
			String NowCity = data.getStringExtra("nowCity");
			ld.currentCity = NowCity;
			ld.saveCity();
			loadEntries(10);
		}

		// VoiceSign LocSelect
		if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
			Region prov = (Region) data.getSerializableExtra("prov");
			Region city = (Region) data.getSerializableExtra("city");
			Region district = (Region) data.getSerializableExtra("district");
			if (prov != null && prov.getId() > 0)
				ld.province = prov;
			if (city != null && city.getId() > 0)
				ld.city = city;
			if (district != null && district.getId() > 0)
				ld.district = district;
			voiceDialog.setLocation(prov, city, district);
		}
		// Result 201 writes the returned text straight into the static location field of
		// VoiceSignatureDialog.
		if (requestCode == 200 && resultCode == 201 && data != null) {
			String location = data.getStringExtra("Location");
			VoiceSignatureDialog.location.setText(location);
		}
	}

	int screenWidth;
	int screenHeight;

	/**
	 * The stored pixel size sets the popup to full width and to the screen height minus 40.
	 */
	private void initScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void initList() {
		lexiconAdapter = new CaptionAdapter(getActivity(), categories,
				tags, sections, "Lexicon");
		listView.setAdapter(lexiconAdapter);
		listView.setOnLoadListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.footer:
			if (!listView.isFooterShown()) {
				entryHeaderLayout.setVisibility(View.VISIBLE);
				lexiconArrow.setImageResource(R.drawable.new_pullup);
				listView.setFooterShown(true);
			} else {
				entryHeaderLayout.setVisibility(View.GONE);
				lexiconArrow.setImageResource(R.drawable.new_pulldown);
				listView.setFooterShown(false);
			}
			break;
		case R.id.new_lexicon_header:
			showLexiconPopup();
			break;
		case R.id.last:
			navigateEntry(1);
			break;
		case R.id.next:
			navigateEntry(3);
			break;
		case R.id.nowlocation:
			intent.setClass(getActivity(), CitysActivity.class);
			intent.putExtra("SelectedCity", nowLocationText.getText());
			startActivityForResult(intent, 100);
			break;
		case R.id.record_lialects:
			// A loginState of 0 sends the user to UnLoginActivity instead of opening the recording
			// dialog.
			if (UserSession.loginState == 0) {
				startActivity(new Intent(getActivity(), UnLoginActivity.class));
			} else {
				LocationData ld = LocationData.getInstance();
				Window w = getActivity().getWindow();
				int entryId;
				if(selectedEntry!=null){
					entryId = selectedEntry.getID();
				}else{
					// With no entry to record against, the current page is requested and no dialog
					// opens on this click.
					if (entries.isEmpty()) {
						loadEntryPage(2);
						break;
					}
					entryId = entries.get(currentIndex % 20).getID();
				}
				// A stored province with a positive id opens the dialog prefilled with the saved
				// province, city and district.
				if (ld.province != null && ld.province.getId() > 0) {
					voiceDialog = new VoiceSignatureDialog(this, v,
							w, entryId, ld.province, ld.city,
							ld.district, 100);
				} else {
					voiceDialog = new VoiceSignatureDialog(this, v,
							w, entryId, 100);
				}
			}
			break;
		case R.id.popup:
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * Opens a full-screen popup holding a search list and a grid of hot entries, then requests 20
	 * hot entries with command 1009; the empty grid list and its adapter are passed to
	 * EntryListCallback.
	 */
	private void showLexiconPopup() {
		View popupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.gladlexicon, null);
		popupWindow = new PopupWindow(popupView, screenWidth,
				screenHeight - 40, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// PopupWindow needs a background drawable before outside touches will dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pmOrPtLayout = (RelativeLayout) popupView.findViewById(R.id.pmorpt);
		EditText searchText = (EditText) popupView.findViewById(R.id.search);
		List fcs = new ArrayList();
		List namesList = new ArrayList();
		CityListAdapter fcsAdapter = new CityListAdapter(getActivity(), fcs);
		ListView fcsList = (ListView) popupView.findViewById(R.id.list);
		fcsList.setAdapter(fcsAdapter);
		popupView.findViewById(R.id.confirm).setOnClickListener(
				new ConfirmClickListener(this));
		searchText.addTextChangedListener(new SearchTextWatcher(
				this, fcsList, fcs, namesList, fcsAdapter));
		fcsList.setOnItemClickListener(new PopupItemClickListener(
				this));
		GridView gladView = (GridView) popupView
				.findViewById(R.id.glad_gridView);
		ImageView popupCancel = (ImageView) popupView.findViewById(R.id.popup);
		List list = new ArrayList();
		ArrayAdapter<String> gladAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_list_item_1, list);
		gladView.setAdapter(gladAdapter);
		gladView.setOnItemClickListener(new GridItemClickListener(
				this));
		
		GetEntryListReq.Builder req = GetEntryListReq.newBuilder();
		req.setHotList(20);
		Proto_t.Builder b2 = Proto_t.newBuilder();
		b2.setCmd(1009);
		b2.setMsg(req.build().toByteString());
		RequestSender.send(new ProtoRequest(b2.build(),
				new EntryListCallback(this,list,gladAdapter)));
		
		
		popupCancel.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Puts the list back into the footer-shown state for the next time the view is created.
		listView.setFooterShown(true);

		// Only a voice still playing (state 1) is stopped and released here.
		if (ItemLayout.currentPlayer != null
				&& ItemLayout.currentPlayer.getState() == 1) {
			ItemLayout.currentPlayer.stop();
			ItemLayout.currentPlayer = null;
		}
	}

	/**
	 * Action 10 (refresh, start, city change) and 4 (popup selection) restart at offset 0 and
	 * scroll to the top; 11 (load more) keeps the current offset. Each call asks for 10 voices of
	 * category 4 for one entry id, optionally limited to a province.
	 */
	public void loadEntries(int action) {
		showLoadingDialog(2);
		if (action == 10 || action == 4) {
			offset = 0;
			listView.setSelection(0);
		}
		UserData dt = UserData.getInstance();
		GetVoiceListReq.Builder req = GetVoiceListReq.newBuilder();
		System.out.println(offset+"=++++++++++||||||||||||||");
		req.setOffset(offset);
		req.setRowCnt(10);
		req.addCategory(4);
		MenuDatabase cdb = MenuDatabase.getInstance();
		LocationData ld = LocationData.getInstance();
		String city = ld.currentCity;
		// 全部 sends no province filter; any other city name is resolved by MenuDatabase.findRegion
		// with level 1.
		if (city != null && !city.equals("全部")) {
			Region proValue = cdb.findRegion(city, 1);
			System.out.println("proValue.getId() = ....."+proValue.getId());
			req.addProvinceID(proValue.getId());
		}
		if (selectedEntry != null) {
			req.setEntryID(selectedEntry.getID());
		} else {
			// With no selected entry and no loaded page there is no entry id to ask for yet: the
			// current page comes first, and its answer loads the voices.
			if (entries == null || entries.isEmpty()) {
				loadEntryPage(2);
				return;
			}
			int entryId = entries.get(dt.getSavedIndex() % 20)
					.getID();
			// An entry id of 0 sends no request and closes the loading id 2 this call just
			// registered.
			if (entryId == 0) {
				finishLoad(2);
				return;
			}
			req.setEntryID(entryId);
		}
		Proto_t.Builder b = Proto_t.newBuilder();
		b.setCmd(1023);
		b.setMsg(req.build().toByteString());
		RequestSender.send(new ProtoRequest(b.build(),
				new VoiceListCallback(this, action, ld)));
	}

	/**
	 * Mode 3 asks for the page after the current entry (at 39 it asks for 40 to 59), mode 2 for
	 * the page holding it (47 gives 40), and any other mode for the offset 20 below it (40 gives
	 * 20 to 39).
	 */
	private void loadEntryPage(int mode) {
		showLoadingDialog(1);
		GetEntryListReq.Builder req = GetEntryListReq.newBuilder();
		if (mode == 3) {
			req.setOffset(currentIndex + 1);
		} else if (mode == 2) {
			req.setOffset(currentIndex - currentIndex % 20);
		} else {
			req.setOffset(currentIndex - 20);
		}
		req.setRowCnt(20);
		Proto_t.Builder b1 = Proto_t.newBuilder();
		b1.setCmd(1009);
		b1.setMsg(req.build().toByteString());
		RequestSender.send(new ProtoRequest(b1.build(),
				new EntryCallback(this, mode)));
	}

	@Override
	public void onRefresh() {
		loadEntries(10);
		System.out.println("refresh");
	}

	@Override
	public void onLoadMore() {
		loadEntries(11);
	}

	/**
	 * Stops both list indicators on every call, whatever the id; the dialog is dismissed only when
	 * no ids remain, it is showing, and the activity is not finishing.
	 */
	void finishLoad(int reqid) {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
		pendingRequests.remove(reqid);
		System.out.println("onload" + reqid);
		if (pendingRequests.isEmpty() && loadingDialog != null) {
			if (!getActivity().isFinishing()) {
				if (loadingDialog.isShowing()) {
					System.out.println("dismiss");
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		UserData dt = UserData.getInstance();
		// The index is saved before the four finishLoad calls clear every known id, so no loading
		// dialog remains after pause.
		dt.saveIndex(currentIndex);
		dt.flush();
		finishLoad(1);
		finishLoad(0);
		finishLoad(3);
		finishLoad(2);
	}

	/**
	 * A new dialog is built only when none is showing, so overlapping requests share one dialog
	 * and add only their ids.
	 */
	private void showLoadingDialog(int reqid) {
		pendingRequests.add(reqid);
		System.out.println("showDialog" + reqid);
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			LoadingDialogBuilder builder = new LoadingDialogBuilder(getActivity(),"","加载中...",true);
			builder.setCancelListener(new LoadingCancelListener(this));
			loadingDialog = builder.build();
		}
	}

	Animation leftInAnim;
	Animation leftOutAnim;
	Animation rightInAnim;
	Animation rightOutAnim;
	ClientProtos.EntryInfo selectedEntry;

	/**
	 * Mode 1 goes back, 3 goes forward, 4 shows selectedEntry, and 10 rebinds without reloading
	 * voices; every mode except 4 clears selectedEntry first.
	 */
	void navigateEntry(int mode) {
		if (mode != 4) {
			selectedEntry = null;
		}
		if (entries.size() == 0) {
			System.out.println("request current");
			loadEntryPage(2);
		} else {
			if (mode == 3) {
				// At the last loaded slot, a page of fewer than 10 entries counts as the end;
				// otherwise the next page is fetched. With 20 entries and currentIndex 39, 39 % 20
				// equals 19, which triggers loadEntryPage(3).
				if (currentIndex % 20 == entries.size() - 1) {
					if (entries.size() < 10) {
						Toast.makeText(getActivity(), "没有更多了...",
								Toast.LENGTH_SHORT).show();
						return;
					}
					loadEntryPage(3);
					return;
				}
				viewSwitcher.setInAnimation(rightInAnim);
				viewSwitcher.setOutAnimation(rightOutAnim);
				viewSwitcher.showNext();
				currentIndex++;
				// A playing voice belongs to the old entry, so it is stopped and the playing
				// position cleared before the list reloads.
				if (ItemLayout.currentPlayer != null
						&& ItemLayout.currentPlayer.getState() != -1)
					ItemLayout.currentPlayer.stop();
				ItemLayout.currentPlayer = null;
				ItemLayout.playingPosition = -1;
			} else if (mode == 1) {
				// Index 0 has no previous entry; at a page start, or past the loaded entries, the
				// earlier page is fetched instead of stepping back.
				if (currentIndex == 0) {
					Toast.makeText(getActivity(), "没有更多了...",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (currentIndex % 20 == 0
						|| currentIndex % 20 >= entries.size()) {
					loadEntryPage(1);
					return;
				}
				viewSwitcher.setInAnimation(leftInAnim);
				viewSwitcher.setOutAnimation(leftOutAnim);
				viewSwitcher.showPrevious();
				currentIndex--;
				if (ItemLayout.currentPlayer != null
						&& ItemLayout.currentPlayer.getState() != -1)
					ItemLayout.currentPlayer.stop();
				ItemLayout.currentPlayer = null;
				ItemLayout.playingPosition = -1;
			}
			// Modes with no branch above, such as 4 and 10, fall through here and rebind without
			// moving the switcher.
			EntryInfo entry = null;
			if (mode == 4) {
				entry = selectedEntry;
			} else {
				entry = entries.get(currentIndex % 20);
			}
			// The new index is saved before the voices reload: mode 4 reloads with action 4, and
			// every mode but 10 reloads with action 10.
			UserData.getInstance().saveIndex(currentIndex);
			bindSpellViews(entry);
			lexiconAdapter.setSelectedName(entry.getName());
			if (mode != 10) {
				if (mode == 4) {
					loadEntries(4);
				} else {
					loadEntries(10);
				}
			}
			UserData.getInstance().flush();
		}
	}

	/**
	 * Splits the pronunciation on runs of whitespace and pairs syllable i with character i of the
	 * name, in at most six slots; slot views named spell, noun and noun_layout plus a number are
	 * found once through R.id fields. For "ni hao" and a two-character name, slots 1 and 2 are
	 * shown and slots 3 to 6 are hidden.
	 */
	private void bindSpellViews(EntryInfo entry) {
		View view = viewSwitcher.getCurrentView();
		String spells = entry.getPronounce().trim();
		List<String> spellList = Arrays.asList(spells.split("\\s{1,}"));
		SpellHolder sh = (SpellHolder) view.getTag();
		if (sh == null) {
			sh = new SpellHolder();
			view.setTag(sh);
		}
		for (int i = 0; i < 6; i++) {
			// An exception is caught for each slot, so after it is printed the loop goes on with
			// the remaining slots.
			try {
				if (sh.spellViews[i] == null) {
					sh.spellViews[i] = (TextView) view.findViewById(R.id.class
							.getField("spell" + (i + 1)).getInt(null));
				}
				if (sh.nounViews[i] == null) {
					sh.nounViews[i] = (TextView) view.findViewById(R.id.class
							.getField("noun" + (i + 1)).getInt(null));
				}
				if (sh.nounLayoutViews[i] == null) {
					sh.nounLayoutViews[i] = view
							.findViewById(R.id.class.getField(
									"noun_layout" + (i + 1)).getInt(null));
				}
				if (i < spellList.size()) {
					sh.nounViews[i].setText(entry.getName().charAt(i) + "");
					sh.spellViews[i].setText(spellList.get(i));
					sh.nounLayoutViews[i].setVisibility(View.VISIBLE);
				} else {
					sh.nounLayoutViews[i].setVisibility(View.GONE);
				}

			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
