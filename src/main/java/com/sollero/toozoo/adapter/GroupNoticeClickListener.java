/*
 * Opens GroupNoticeActivity with the notice text and owner name taken from a JSON object when the
 * device has a network connection; otherwise it shows a toast.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.util.NetUtils;
import com.sollero.toozoo.ui.GroupNoticeActivity;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GroupNoticeClickListener implements View.OnClickListener {
    final ChatAdapter owner;
    private final JSONObject noticeJson;

	GroupNoticeClickListener(ChatAdapter chatAdapter, JSONObject txt) {
		this.owner = chatAdapter;
		noticeJson = txt;
	}

	@Override
	public void onClick(View v) {
		if(NetUtils.hasNetwork(owner.context)){
			Intent groupNoticeIntent = new Intent(owner.context,GroupNoticeActivity.class);
			// Each key is copied only if present; a JSONException is logged, and the activity
			// still starts with whatever extras were set.
			try {
				if(noticeJson.has("groupNotice")){
					groupNoticeIntent.putExtra("groupNotice", noticeJson.getString("groupNotice"));
				}
				if(noticeJson.has("ownName")){
					groupNoticeIntent.putExtra("ownName", noticeJson.getString("ownName"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			owner.context.startActivity(groupNoticeIntent);
		}else{
			ViewUtils.showToast("请检查网络连接是否正常!!!");
		}
	}
}
