/*
 * Shows collected items under five tabs, each with a local category, used for the adapter and tab
 * colour, and a server type sent in the request: Lexicon 0→4, ImageText 1→0, ImageAudio 2→1, Vote
 * 3→2, Guess 4→3. loadCollection sends a GetTaggedVoiceListReq under command 1029 and hands
 * CollectLoadCallback this fragment and the refresh code. The three lists are shared with
 * whichever adapter updateAdapter builds; switching to another tab clears them and builds a new
 * adapter.
 */
package com.sollero.toozoo.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos.GetTaggedVoiceListReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.adapter.VoteGuessAdapter;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

public class MyCollectFragment extends BaseFragment implements View.OnClickListener,
		XListView.OnLoadListener {

	ArrayList collectItems = new ArrayList();
	ArrayList collectNames = new ArrayList();
	ArrayList collectExtras = new ArrayList();

	XListView listView;
	/**
	 * Filled in bindViews in tabIds order, so index i is the tab for category i.
	 */
	private TextView[] tabViews = new TextView[5];
	private int[] tabIds = new int[] { R.id.Lexicon, R.id.imageText,
			R.id.imageAudio, R.id.vote, R.id.guess };
	// category: tab index 0 Lexicon, 1 ImageText, 2 ImageAudio, 3 Vote, 4 Guess
	private int currentTab = 0, category = 0;

	BaseAdapter adapter;
	int offset = 0;
	Dialog loadingDialog;
	RelativeLayout emptyLayout;

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View view = arg0.inflate(R.layout.mycollect, arg1, false);
		bindViews(view);
		updateAdapter();

		return view;
	}

	private void updateAdapter() {
		// Both adapter kinds get the same three lists, but CaptionAdapter takes extras before
		// names while VoteGuessAdapter takes names before extras. A category outside 0–4 keeps the
		// previous adapter.
		if (category == 0) {
			adapter = new CaptionAdapter(getActivity(), collectItems,
					collectExtras, collectNames, "Lexicon");
		} else if (category == 1) {
			adapter = new CaptionAdapter(getActivity(), collectItems,
					collectExtras, collectNames, "ImageText");
		} else if (category == 2) {
			adapter = new CaptionAdapter(getActivity(), collectItems,
					collectExtras, collectNames, "ImageAudio");
		} else if (category == 3) {
			adapter = new VoteGuessAdapter(getActivity(), collectItems,
					collectNames, collectExtras, "Vote");
		} else if (category == 4) {
			adapter = new VoteGuessAdapter(getActivity(), collectItems,
					collectNames, collectExtras, "Guess");
		}
		listView.setAdapter(adapter);
	}

	private void bindViews(View view) {
		emptyLayout = (RelativeLayout) view.findViewById(R.id.pmorpt);
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i] = (TextView) view.findViewById(tabIds[i]);
			tabViews[i].setOnClickListener(this);
		}
		// Loads server type 4, which matches the starting category 0 (Lexicon); this runs from
		// bindViews, before onCreateView calls updateAdapter.
		loadCollection(1, true, 4);
	}

	// refreshPos 1 reloads from the first row, 2 requests the next page;
	// type is the server-side caption category
	private void loadCollection(int refreshPos, boolean isShowDialog, int type) {
		if (isShowDialog) {
			loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
		}

		// refreshPos 2 keeps the current offset; only a refresh resets it here.
		if (refreshPos == 1) {
			offset = 0;
		}
		GetTaggedVoiceListReq.Builder builder = GetTaggedVoiceListReq
				.newBuilder();
		builder.setOffset(offset);
		// Ten rows per page, tag 2 and a single category.
		builder.setRowCnt(10);
		builder.addCategory(type);
		builder.setTag(2);
		Proto_t.Builder pb = Proto_t.newBuilder();
		pb.setCmd(1029);
		pb.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(pb.build(), new CollectLoadCallback(
				this, refreshPos)));

	}

	@Override
	public void onClick(View arg0) {
		// Each branch sends the request first, then sets category. Example: tapping Vote sends
		// server type 2, sets category 3, and switchTab then clears the lists and swaps in a
		// VoteGuessAdapter.
		switch (arg0.getId()) {
		case R.id.vote:
			loadCollection(1, true, 2);
			category = 3;
			break;
		case R.id.guess:
			loadCollection(1, true, 3);
			category = 4;
			break;
		case R.id.Lexicon:
			loadCollection(1, true, 4);
			category = 0;
			break;
		case R.id.imageText:
			loadCollection(1, true, 0);
			category = 1;
			break;
		case R.id.imageAudio:
			loadCollection(1, true, 1);
			category = 2;
			break;
		}
		// An unknown id leaves category unchanged, so switchTab changes nothing.
		switchTab(category);
	}

	private void switchTab(int category) {
		// Re-tapping the current tab still reloads in onClick but keeps the lists and adapter.
		// Example: going from tab 0 to 3 colours tab 3 blue and tab 0 grey, empties the lists and
		// rebuilds the adapter.
		if (currentTab != category) {
			tabViews[category].setTextColor(getActivity().getResources()
					.getColor(R.color.text_new_bule));
			tabViews[currentTab].setTextColor(getActivity().getResources()
					.getColor(R.color.text_little_shallow));
			collectItems.clear();
			collectExtras.clear();
			collectNames.clear();
			System.out.println("------------已清空-----------");
			updateAdapter();
		}
		currentTab = category;
	}

	@Override
	public void onRefresh() {

		// Same category-to-type map as onClick, without the loading dialog.
		switch (category) {
		case 0:

			loadCollection(1, false, 4);
			break;
		case 1:
			loadCollection(1, false, 0);
			break;
		case 2:
			loadCollection(1, false, 1);
			break;
		case 3:
			loadCollection(1, false, 2);
			break;
		case 4:
			loadCollection(1, false, 3);
			break;
		}

	}

	@Override
	public void onLoadMore() {
		// Same map with refreshPos 2, so the current offset is kept.
		switch (category) {
		case 0:
			loadCollection(2, false, 4);
			break;
		case 1:
			loadCollection(2, false, 0);
			break;
		case 2:
			loadCollection(2, false, 1);
			break;
		case 3:
			loadCollection(2, false, 2);
			break;
		case 4:
			loadCollection(2, false, 3);
			break;
		}
	}
}
