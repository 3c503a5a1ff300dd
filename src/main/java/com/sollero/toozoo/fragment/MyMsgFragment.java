/*
 * Lists the stored conversations from ConversationStore through a MsgAdapter that shares msgList
 * with this fragment. The list is rebuilt each time the view is created, and listeners are
 * registered with ConversationStore and UserData under the key "MyMsgFragment" and removed by the
 * same key in onDestroyView. onStart asks the adapter to redraw.
 */
package com.sollero.toozoo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.MsgAdapter;
import com.sollero.toozoo.localdata.ConversationStore;
import com.sollero.toozoo.localdata.UserData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyMsgFragment extends BaseFragment {

	ListView msgListView;
	MsgAdapter msgAdapter;
	List msgList = new ArrayList();

	@Override
	public void onStart() {
		super.onStart();
		// onStart follows onCreateView, so msgAdapter is already set here.
		msgAdapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.msg, null);
		msgListView = (ListView) view.findViewById(R.id.tribe_msg_list);
		// Clearing first keeps a recreated view from listing each conversation twice.
		msgList.clear();
		msgList.addAll(ConversationStore.getAll().values());
		// newest conversations first
		Collections.reverse(msgList);

		msgAdapter = new MsgAdapter(getActivity(), msgList);
		msgListView.setAdapter(msgAdapter);
		msgListView.setOnItemClickListener(new MsgItemClickListener(this));
		
		
		ConversationStore.addListener("MyMsgFragment", new MsgDataListener(this));
		UserData.addListener("MyMsgFragment", new MsgRefreshListener(this));
		return view;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UserData.removeListener("MyMsgFragment");
		ConversationStore.removeListener("MyMsgFragment");
	}
}
