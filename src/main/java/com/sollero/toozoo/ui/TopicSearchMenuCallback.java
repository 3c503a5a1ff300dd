/*
 * Replaces the topic suggestion list with the names and ids from a FindMenuResp reply. It toggles
 * the search icon and clear-history button by whether anything came back.
 */
package com.sollero.toozoo.ui;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppMenu;
import com.sollero.toozoo.command.PacketHandler;

class TopicSearchMenuCallback extends PacketHandler {

	final TopicSearchActivity activity;

	TopicSearchMenuCallback(TopicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handle(AppBase.Packet arg, AppBase.Packet repl) {
		// Cleared before the error check, so a failed or unparsable reply leaves the list empty
		// rather than stale.
		activity.historyTopics.clear();
		activity.searchResults.clear();
		if (repl.getErr() == 0) {
			try {
				AppMenu.FindMenuResp resp = AppMenu.FindMenuResp.parseFrom(repl.getMsg());
				activity.historyTopics.addAll(resp.getTextList());
				activity.searchResults.addAll(resp.getIdList());
				// No results shows the search icon and hides the clear button; results only hide
				// the icon, leaving the clear button as it was.
				if (resp.getIdCount() == 0) {
					activity.searchIcon.setVisibility(View.VISIBLE);
					activity.clearHistoryButton.setVisibility(View.GONE);
				} else {
					activity.searchIcon.setVisibility(View.GONE);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		activity.historyAdapter.notifyDataSetChanged();
	}

}
