/*
 * Completes a Weibo invite for one button. On success it switches the button to the "已邀请" label
 * and records the friend's remark in the adapter's invite list, saving it so getView keeps that
 * label on rebinding. On error it shows a toast, and the button keeps its "邀请" label.
 */
package com.sollero.toozoo.adapter;

import android.widget.TextView;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.ItemInfo;
import com.sollero.toozoo.util.ViewUtils;

class WeiboInviteListener implements RequestListener {
	final InviteFriendsAdapter adapter;
	private final TextView v;
	WeiboInviteListener(InviteFriendsAdapter adapter, TextView v) {
		this.adapter = adapter;
		this.v = v;
	}
		@Override
		public void onWeiboException(WeiboException arg0) {
			ErrorInfo info = ErrorInfo.parse(arg0.getMessage());
			ViewUtils.showToast("邀请失败"+info.toString());

		}

		@Override
		public void onComplete(String arg0) {
			v.setText("已邀请");
			v.setTextColor(adapter.context.getResources().getColor(
					R.color.deep_gray));
			v.setBackgroundResource(0);
			
			adapter.invitedList.add(((ItemInfo)v.getTag()).getRemark());
			adapter.inviteStore.save(adapter.invitedList);
			ViewUtils.showToast("已邀请");

		}
	}
