/*
 * Shows a user's posts under four tabs, indexed 0 to 3 as in loadPage's doc. Each tab is fetched
 * with a GetVoiceListReq of 10 rows for userId and the tab's category, sent as a Proto_t with
 * command 1023 and answered by CountrysideCallback. currentIndex selects the adapter:
 * CaptionAdapter for tabs 0 and 1, VoteGuessAdapter for tabs 2 and 3. A tab click sends a fresh
 * request, and switchTab then recolors the tabs, empties the shared lists, stops a playing
 * ItemLayout player and rebuilds the adapter. Refresh and load-more reuse the current tab's
 * category.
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

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CaptionAdapter;
import com.sollero.toozoo.adapter.VoteGuessAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.ItemLayout;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;

/**
 * 原创方言
 */
public class CountrysideFragment extends BaseFragment implements View.OnClickListener, XListView.OnLoadListener{

	XListView listView;
	int offset = 0;
	/**
	 * Declared as BaseAdapter because it holds either adapter kind, chosen from currentIndex in
	 * initAdapter.
	 */
	BaseAdapter adapter;
	/**
	 * These lists are shared by reference with whichever adapter is current, so switchTab clears
	 * them in place instead of replacing them.
	 */
	ArrayList dataList = new ArrayList();
	ArrayList idList = new ArrayList();
	ArrayList userList = new ArrayList();
	Dialog dialog;
	RelativeLayout emptyView;
	private int userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mynewdialectal, container,
				false);
		initViews(rootView);
		initAdapter();
		return rootView;
	}

	/**
	 * 控件的初始化
	 * 
	 * @param view
	 *            View
	 */
	private void initViews(View view) {
		// A missing "userId" argument yields 0.
		userId = getArguments().getInt("userId");
		listView = (XListView) view.findViewById(R.id.listView);
		listView.setOnLoadListener(this);
		listView.setLoadMoreEnabled(false);
		emptyView = (RelativeLayout) view.findViewById(R.id.pmorpt);
		// tabViews and tabIds line up by index, so tab i matches category i in onClick.
		for(int i = 0 ; i < tabViews.length ; i ++ ){
			tabViews[i] = (TextView)view.findViewById(tabIds[i]);
			tabViews[i].setOnClickListener(this);
		}
		// The initial load uses category 0, matching currentIndex and selectedIndex at their
		// default of 0.
		loadPage(1, true,0);
	}

	
	private void initAdapter(){
		System.out.println("currentIndex = ..."+currentIndex);
		// For example, after a click on the vote tab currentIndex is 2, so a VoteGuessAdapter in
		// "Vote" mode is built over the same lists.
		if( currentIndex == 0 ){
			adapter = new CaptionAdapter(getActivity(), dataList, userList, idList,"ImageText");
		}else if( currentIndex == 1 ){
			adapter = new CaptionAdapter(getActivity(), dataList, userList, idList,"ImageAudio");
		}else if( currentIndex == 2 ){
			adapter = new VoteGuessAdapter(getActivity(),dataList , idList,userList, "Vote");
		}else{
			adapter = new VoteGuessAdapter(getActivity(), dataList, idList,userList, "Guess");
		}
		listView.setAdapter(adapter);
	}
	
	/**
	 * @param types
	 *   0 图文
	 *   1 图语
	 *   2 投票
	 *   3 竞猜
	 */
	private void loadPage(int type, boolean flag, int types) {
		dialog = ViewUtils.createDialog(dialog, getActivity() );

		// type 1 starts over at offset 0, while type 2 keeps offset for the next page.
		if (type == 1) {
			offset = 0;
		}
		
		ClientProtos.GetVoiceListReq.Builder builder = 
		ClientProtos.GetVoiceListReq.newBuilder();
		builder.setOffset(offset);
		builder.setRowCnt(10);
		// The tab index is sent directly as the category value.
		builder.addCategory(types);
		builder.setUserID(userId);
		
		com.sollero.proto.ClientProtos.Proto_t.Builder p_builder = 
				com.sollero.proto.ClientProtos.Proto_t.newBuilder();
		p_builder.setCmd(1023);
		p_builder.setMsg(builder.build().toByteString());
		
		RequestSender.send(new ProtoRequest(p_builder.build() , new CountrysideCallback(this, type) ));
	}
	
	
	@Override
	public void onRefresh() {
		// Refresh reloads the tab in currentIndex from offset 0; an index outside 0 to 3 sends
		// nothing.
		switch(currentIndex){
		case 0:
			loadPage(1, false , 0);
			break;
		case 1:
			loadPage(1, false , 1);
			break;
		case 2:
			loadPage(1 , false , 2);
			break;
		case 3:
			loadPage(1, false , 3);
			break;
		}
	}

	@Override
	public void onLoadMore() {
		switch(currentIndex){
		case 0:
			loadPage(2, false , 0);
			break;
		case 1:
			loadPage(2, false , 1);
			break;
		case 2:
			loadPage(2 , false , 2);
			break;
		case 3:
			loadPage(2, false , 3);
			break;
		}
	}
	
	/**
	 * These are filled in initViews from tabIds in the same order: image-text, image-audio, vote,
	 * guess.
	 */
	private TextView[] tabViews = new TextView[4];
	private int[] tabIds = new int[]{
			R.id.imageText,
			R.id.imageAudio,
			R.id.vote,
			R.id.guess
	};
	
	@Override
	public void onClick(View v) {
		// loadPage runs before currentIndex is updated and before switchTab clears the lists and
		// rebuilds the adapter.
		switch(v.getId()){
		case R.id.vote:
			loadPage(1 , true , 2);
			currentIndex = 2;
			break;
		case R.id.guess:
			loadPage(1, true , 3);
			currentIndex = 3;
			break;
		case R.id.imageText:
			loadPage(1 , true , 0);
			currentIndex = 0;
			break;
		case R.id.imageAudio:
			loadPage(1, true , 1);
			currentIndex = 1;
			break;
		}
		// This also runs for the tab that is already selected; switchTab then only stores the
		// index again.
		switchTab(currentIndex);
	}
	
	/**
	 * currentIndex is the tab being loaded, and selectedIndex is the tab last highlighted; both
	 * start at 0.
	 */
	private int currentIndex ;
	private int selectedIndex;
	
	private void switchTab(int index){
		// Only a real change of tab recolors the labels, clears the lists and rebuilds the
		// adapter; re-clicking the current tab keeps the list, although onClick has already sent a
		// new request.
		if( selectedIndex != index ){
			tabViews[index].setTextColor(getActivity().getResources().getColor(R.color.text_new_bule));
			tabViews[selectedIndex].setTextColor(getActivity().getResources().getColor(R.color.text_little_shallow));
			dataList.clear();
			userList.clear();
			idList.clear();
			
			//如果正在播放则停止播放
			
			if( ItemLayout.currentPlayer != null && ItemLayout.currentPlayer.getState() == 1 ){
				ItemLayout.currentPlayer.stop();
				ItemLayout.currentPlayer = null;
			}
			initAdapter();
		}
		// The index is stored after the comparison so the next call compares against this tab.
		selectedIndex = index;
	}
	
}
