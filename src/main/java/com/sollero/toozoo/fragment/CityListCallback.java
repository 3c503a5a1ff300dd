/*
 * Handles the reply to a hometown-user search. It fills the fragment's user and area lists, which
 * grow in step. It updates paging, the empty prompt and the adapter, then saves a snapshot of the
 * result in the shared HometownFilter. The type given at construction picks between replacing and
 * appending.
 */
package com.sollero.toozoo.fragment;

import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.model.HometownFilter;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;

/**
 * 老乡列表（命令 1045）的返回：type 1 替换，2 追加；结果和性别条件存入 HometownFilter。
 */
class CityListCallback implements ResponseHandler {
	final NewFindHomeTownFragment fragment;
	/**
	 * 1 clears users and areas before adding the new page; any other value appends.
	 */
	final int type;

	CityListCallback(NewFindHomeTownFragment fragment, int type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// The refresh and dialog are stopped first on every path, including server errors and
		// parse failures.
		ViewUtils.finishRefresh(fragment.listView, fragment.loadingDialog);
		if (proto.getErr() != 0) {
			Toast.makeText(fragment.getActivity(), ErrorCodes.getMessage(proto.getErr()),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetLaoXiangListResp resp = ClientProtos.GetLaoXiangListResp
					.parseFrom(proto.getMsg());
			if (type == 1) {
				fragment.users.clear();
				fragment.areas.clear();
			}
			fragment.users.addAll(resp.getUsersList());
			fragment.areas.addAll(resp.getAreasList());
			// The next request starts after the users already held. For example, two pages of 20
			// give an offset of 40.
			fragment.offset = fragment.users.size();
			// 不满一页（20 条）说明没有更多
			fragment.listView.setLoadMoreEnabled(resp.getUsersCount() >= 20);
			fragment.pmOrPtLayout.setVisibility(fragment.users.isEmpty() ? View.VISIBLE : View.GONE);
			fragment.adapter.notifyDataSetChanged();
			HometownFilter filter = HometownFilter.getInstance();
			// Copying the lists means a later clear on the fragment does not empty what the filter
			// has saved.
			filter.users = new ArrayList(fragment.users);
			filter.areas = new ArrayList(fragment.areas);
			// The gender saved is the one selected when the reply arrives, not when the request
			// was sent.
			filter.gender = fragment.getSelectedGender();
			filter.save();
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
