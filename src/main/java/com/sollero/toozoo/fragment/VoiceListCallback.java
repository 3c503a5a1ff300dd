/*
 * One response handler for the voice list, bound to whichever owner its constructor received. It
 * ends loading slot 2 on every outcome. On success it picks that owner's three lists and adapter,
 * fills them, and updates the paging offset.
 */
package com.sollero.toozoo.fragment;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.localdata.CityStore;
import com.sollero.toozoo.localdata.LocationData;
import com.sollero.toozoo.service.ErrorCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * 词条下的声音列表（命令 1023，类别 4）的返回，NewLexiconFragmentActivity、NewLexiconFragmentType、
 * NewLexiconFragment 共用：声音、发布者、标签位三个并列列表；mode 11（加载更多）追加，其余替换。
 * 结束加载编号 2。NewLexiconFragment 的结果同时存入 LocationData。
 */
class VoiceListCallback implements ResponseHandler {
	/**
	 * Only one owner field is set. Every branch below tests activity first, then typeFragment, and
	 * otherwise falls back to lexiconFragment.
	 */
	private NewLexiconFragmentActivity activity;
	private NewLexiconFragmentType typeFragment;
	private NewLexiconFragment lexiconFragment;
	private LocationData locationData;
	final int mode;

	VoiceListCallback(NewLexiconFragmentActivity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	VoiceListCallback(NewLexiconFragmentType fragment, int mode, CityStore cityStore) {
		this.typeFragment = fragment;
		this.mode = mode;
	}

	/**
	 * locationData must be non-null here, because a successful reply writes copies of the lists
	 * into it.
	 */
	VoiceListCallback(NewLexiconFragment fragment, int mode, LocationData locationData) {
		this.lexiconFragment = fragment;
		this.mode = mode;
		this.locationData = locationData;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Runs before the err check, so the loading state ends on failures too.
		finishLoad();
		if (proto.getErr() != 0) {
			Toast.makeText(context(), ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			ClientProtos.GetVoiceListResp resp = ClientProtos.GetVoiceListResp.parseFrom(proto.getMsg());
			List voices, users, tags;
			BaseAdapter adapter;
			if (activity != null) {
				voices = activity.voiceItems;
				users = activity.voiceSections;
				tags = activity.voiceLabels;
				adapter = activity.adapter;
			} else if (typeFragment != null) {
				voices = typeFragment.voiceItems;
				users = typeFragment.voiceSections;
				tags = typeFragment.voiceLabels;
				adapter = typeFragment.adapter;
			} else {
				voices = lexiconFragment.categories;
				users = lexiconFragment.tags;
				tags = lexiconFragment.sections;
				adapter = lexiconFragment.lexiconAdapter;
			}
			// Any mode except 11 treats the reply as a fresh first page. Example: with 10 items
			// shown, mode 11 and 10 more gives 20 items and offset 20, while any other mode gives
			// 10.
			if (mode != 11) {
				voices.clear();
				users.clear();
				tags.clear();
			}
			voices.addAll(resp.getVoicesList());
			users.addAll(resp.getUsersList());
			tags.addAll(resp.getTagsList());
			if (activity != null) {
				activity.voiceOffset = voices.size();
			} else if (typeFragment != null) {
				typeFragment.voiceOffset = voices.size();
			} else {
				lexiconFragment.offset = voices.size();
				// Fresh ArrayList copies, so later changes to the fragment's lists do not reach
				// the stored snapshot.
				locationData.categoryList = new ArrayList(voices);
				locationData.tagList = new ArrayList(users);
				locationData.sectionList = new ArrayList(tags);
			}
			// Only a load-more that returns nothing shows the toast. An empty fresh load just
			// shows an empty list.
			if (resp.getVoicesCount() == 0 && mode == 11)
				Toast.makeText(context(), "没有更多了...", Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		finishLoad();
		Toast.makeText(context(), "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		finishLoad();
		Toast.makeText(context(), "操作超时", Toast.LENGTH_SHORT).show();
	}

	private void finishLoad() {
		if (activity != null)
			activity.onLoadFinished(2);
		else if (typeFragment != null)
			typeFragment.onLoadFinished(2);
		else
			lexiconFragment.finishLoad(2);
	}

	/**
	 * Supplies the context for toasts. For the fragment owners this is getActivity(), which is
	 * null once the fragment is detached.
	 */
	private Context context() {
		if (activity != null)
			return activity;
		if (typeFragment != null)
			return typeFragment.getActivity();
		return lexiconFragment.getActivity();
	}
}
