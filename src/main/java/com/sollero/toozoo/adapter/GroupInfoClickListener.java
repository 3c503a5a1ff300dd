/*
 * Opens GroupInfoActivity for the group named in a JSON object when NetUtils reports a network;
 * otherwise it shows a toast asking the user to check the connection.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.util.NetUtils;
import com.sollero.toozoo.ui.GroupInfoActivity;
import com.sollero.toozoo.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

class GroupInfoClickListener implements View.OnClickListener {
	final ChatAdapter owner;

	private final JSONObject groupInfo;

	GroupInfoClickListener(ChatAdapter owner, JSONObject groupInfo) {
		this.owner = owner;
		this.groupInfo = groupInfo;
	}

	@Override
	public void onClick(View view) {
		if (NetUtils.hasNetwork(owner.context)) {
			Intent intent = new Intent(owner.context, GroupInfoActivity.class);
			try {
				intent.putExtra("GroupId",
						String.valueOf(groupInfo.getLong("groupid")));
			} catch (JSONException e) {
				// A missing or non-numeric groupid is only logged, and the activity still starts
				// without the GroupId extra.
				e.printStackTrace();
			}
			owner.context.startActivity(intent);
		} else {
			ViewUtils.showToast("请检查网络连接是否正常!!!");
		}
	}
}
