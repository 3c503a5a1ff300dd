/*
 * Handles the caption-list response for whichever of the three banner fragments sent the request.
 * It picks that fragment's captions, users, adapter and list view by type. Every callback first
 * calls finishLoading, which ends the refresh and the loading dialog. Errors and timeouts then
 * show a toast. A successful response merges the parsed page, sets the offset and load-more flag,
 * copies the lists into DataCache and refreshes the adapter.
 */
package com.sollero.toozoo.fragment;

import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.data.DataCache;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道话题列表（命令 1049，列表类型 0）的返回：ChannelFragment、NewDialectalFragment、
 * NewDialectalFragmentV2 共用。loadType 1 替换列表，2 追加；结果同时存入 DataCache。
 */
class CaptionListCallback implements ResponseHandler {
	final BaseFragment fragment;
	final int loadType;

	CaptionListCallback(BaseFragment fragment, int loadType) {
		this.fragment = fragment;
		this.loadType = loadType;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		finishLoading();
		// ErrorCodes turns a server error code into a message, and the lists are left untouched.
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		List captions, users;
		BaseAdapter adapter;
		if (fragment instanceof ChannelFragment) {
			captions = ((ChannelFragment) fragment).captions;
			users = ((ChannelFragment) fragment).users;
			adapter = ((ChannelFragment) fragment).captionAdapter;
		} else if (fragment instanceof NewDialectalFragment) {
			captions = ((NewDialectalFragment) fragment).captions;
			users = ((NewDialectalFragment) fragment).userList;
			adapter = ((NewDialectalFragment) fragment).adapter;
		} else {
			captions = ((NewDialectalFragmentV2) fragment).captions;
			users = ((NewDialectalFragmentV2) fragment).users;
			adapter = ((NewDialectalFragmentV2) fragment).adapter;
		}
		try {
			ClientProtos.GetCaptionListResp resp = ClientProtos.GetCaptionListResp
					.parseFrom(proto.getMsg());
			// A refresh clears both lists together so they stay aligned by position; any other
			// loadType appends.
			if (loadType == 1) {
				captions.clear();
				users.clear();
			}
			captions.addAll(resp.getCaptionsList());
			users.addAll(resp.getUsersList());
			// 不满一页（20 条）说明没有更多
			boolean more = resp.getCaptionsCount() >= 20;
			// offset becomes the total caption count, for example 20 after a refresh and 40 after
			// one full appended page.
			if (fragment instanceof ChannelFragment) {
				((ChannelFragment) fragment).offset = captions.size();
				((ChannelFragment) fragment).listView.setLoadMoreEnabled(more);
			} else if (fragment instanceof NewDialectalFragment) {
				((NewDialectalFragment) fragment).offset = captions.size();
				((NewDialectalFragment) fragment).listView.setLoadMoreEnabled(more);
			} else {
				((NewDialectalFragmentV2) fragment).offset = captions.size();
				((NewDialectalFragmentV2) fragment).listView.setLoadMoreEnabled(more);
			}
			DataCache cache = DataCache.getInstance();
			// Copies are stored, so later changes to the fragment's lists do not reach DataCache.
			// The channel fields are written whichever fragment type made the request.
			cache.channelCaptions = new ArrayList(captions);
			cache.channelUsers = new ArrayList(users);
			adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		finishLoading();
		Toast.makeText(fragment.getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		finishLoading();
		Toast.makeText(fragment.getActivity(), "操作超时", Toast.LENGTH_SHORT).show();
	}

	private void finishLoading() {
		if (fragment instanceof ChannelFragment) {
			ViewUtils.finishRefresh(((ChannelFragment) fragment).listView,
					((ChannelFragment) fragment).loadingDialog);
		} else if (fragment instanceof NewDialectalFragment) {
			ViewUtils.finishRefresh(((NewDialectalFragment) fragment).listView,
					((NewDialectalFragment) fragment).loadingDialog);
		} else {
			ViewUtils.finishRefresh(((NewDialectalFragmentV2) fragment).listView,
					((NewDialectalFragmentV2) fragment).loadingDialog);
		}
	}
}
