/*
 * Handles the reply for topic lists on the focus screen. It fills parallel topic and user lists on
 * the fragment, sets paging state, and saves a copy into the shared DataCache under the tab that
 * is current when the reply arrives. The load type given at construction chooses between replacing
 * and appending. The fragment then shows or hides its empty view and refreshes the caption
 * adapter.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.data.DataCache;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;

/**
 * FocusFragment 话题列表（命令 1049，关注 4 / 创建 2）的返回。loadType 1 替换列表，2 追加；
 * 结果按当前标签存入 DataCache（focus* 或 created*）。
 */
class FocusCaptionCallback implements ResponseHandler {
	final FocusFragment fragment;
	/**
	 * 1 clears focusCaptions and users first; any other value appends to them.
	 */
	final int loadType;

	FocusCaptionCallback(FocusFragment fragment, int loadType) {
		this.fragment = fragment;
		this.loadType = loadType;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// The refresh and dialog stop before the error check, so error and parse-failure paths
		// also end loading.
		ViewUtils.finishRefresh(fragment.listView, fragment.loadingDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetCaptionListResp resp = ClientProtos.GetCaptionListResp
					.parseFrom(proto.getMsg());
			if (loadType == 1) {
				fragment.focusCaptions.clear();
				fragment.users.clear();
			}
			fragment.focusCaptions.addAll(resp.getCaptionsList());
			fragment.users.addAll(resp.getUsersList());
			// The offset counts the topics held. For example, pages of 10 and 3 give 13.
			fragment.offset = fragment.focusCaptions.size();
			// 每页 10 条，不满一页说明没有更多
			fragment.listView.setLoadMoreEnabled(resp.getCaptionsCount() >= 10);
			DataCache cache = DataCache.getInstance();
			// Tab 0 writes the focus* cache fields, and every other tab value writes the created*
			// fields. The tab is read when the reply arrives, so switching tabs mid-request files
			// the page under the new tab.
			if (fragment.tabType == 0) {
				// Copies are saved so that later changes to the fragment lists do not change the
				// cache.
				cache.focusCaptions = new ArrayList(fragment.focusCaptions);
				cache.focusUsers = new ArrayList(fragment.users);
			} else {
				cache.createdCaptions = new ArrayList(fragment.focusCaptions);
				cache.createdUsers = new ArrayList(fragment.users);
			}
			fragment.emptyView.setVisibility(fragment.focusCaptions.isEmpty() ? View.VISIBLE : View.GONE);
			fragment.captionAdapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		ViewUtils.finishRefresh(fragment.listView, fragment.loadingDialog);
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		ViewUtils.finishRefresh(fragment.listView, fragment.loadingDialog);
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}
}
