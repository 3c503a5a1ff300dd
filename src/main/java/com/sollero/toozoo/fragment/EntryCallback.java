/*
 * Handles entry-list replies for three kinds of owner. Each constructor sets exactly one owner
 * field, and every method checks those fields in the same order: entryFragment, then activity,
 * then lexiconFragment. The owner fragment receives a voice page in three parallel lists. The
 * activity and the lexicon fragment receive a replacement page of entries and then move their
 * position by the request mode. finishLoad and context give all three paths one place to end
 * loading and to find a Context for toasts.
 */
package com.sollero.toozoo.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.localdata.LocationData;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;

/**
 * 两种返回：
 * EntryFragment 我的词条（命令 1023，类别 4）：声音、发布者、标签位分别进 dataList、userList、idList，type 1 先清空；
 * NewLexiconFragmentActivity / NewLexiconFragment 词条页（命令 1009，每页 20 条）：替换 entries，
 * 模式 3（下一页）位置加一、模式 1（上一页）位置减一，再显示当前词条。结束加载编号 1。
 */
class EntryCallback implements ResponseHandler {
	/**
	 * Only one of these three fields is non-null, set by the constructor that was used. The other
	 * two stay null.
	 */
	private EntryFragment entryFragment;
	private NewLexiconFragmentActivity activity;
	private NewLexiconFragment lexiconFragment;
	/**
	 * This is a load type for the entry fragment (1 clears) and a page mode for the other two
	 * owners (3 forward, 1 back, other values leave the position as it is).
	 */
	final int type;

	EntryCallback(EntryFragment fragment, int type) {
		this.entryFragment = fragment;
		this.type = type;
	}

	EntryCallback(NewLexiconFragmentActivity activity, int mode) {
		this.activity = activity;
		this.type = mode;
	}

	EntryCallback(NewLexiconFragment fragment, int mode) {
		this.lexiconFragment = fragment;
		this.type = mode;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Loading ends before the error check, so every reply, including an error, clears the
		// owner's loading state.
		finishLoad();
		if (proto.getErr() != 0) {
			Toast.makeText(context(), ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (entryFragment != null) {
				ClientProtos.GetVoiceListResp resp = ClientProtos.GetVoiceListResp.parseFrom(proto.getMsg());
				// The three lists are cleared together so their indexes stay aligned.
				if (type == 1) {
					entryFragment.dataList.clear();
					entryFragment.userList.clear();
					entryFragment.idList.clear();
				}
				entryFragment.dataList.addAll(resp.getVoicesList());
				entryFragment.userList.addAll(resp.getUsersList());
				entryFragment.idList.addAll(resp.getTagsList());
				// The offset counts the voices held. For example, pages of 20 and 8 give 28.
				entryFragment.offset = entryFragment.dataList.size();
				// 不满一页（20 条）说明没有更多
				entryFragment.listView.setLoadMoreEnabled(resp.getVoicesCount() >= 20);
				entryFragment.emptyView.setVisibility(entryFragment.dataList.isEmpty() ? View.VISIBLE : View.GONE);
				entryFragment.adapter.notifyDataSetChanged();
				// Returning here keeps the entry-list parsing below for the other two owners only.
				return;
			}
			ClientProtos.GetEntryListResp resp = ClientProtos.GetEntryListResp.parseFrom(proto.getMsg());
			// An empty page leaves the current entries and position unchanged, so moving past the
			// last page does nothing but show this toast.
			if (resp.getEntriesCount() == 0) {
				Toast.makeText(context(), "没有更多了...", Toast.LENGTH_SHORT).show();
				return;
			}
			if (activity != null) {
				activity.entries.clear();
				activity.entries.addAll(resp.getEntriesList());
				// For example, a mode-3 reply at entryOffset 2 moves it to 3, and a mode-1 reply
				// moves it back to 1.
				if (type == 3)
					activity.entryOffset++;
				else if (type == 1)
					activity.entryOffset--;
				activity.showEntry(2);
			} else {
				lexiconFragment.entries.clear();
				lexiconFragment.entries.addAll(resp.getEntriesList());
				// The shared LocationData copy follows each replacement page, and the new
				// ArrayList keeps it apart from later clears.
				LocationData.getInstance().entryList = new ArrayList(lexiconFragment.entries);
				if (type == 3)
					lexiconFragment.currentIndex++;
				else if (type == 1)
					lexiconFragment.currentIndex--;
				lexiconFragment.navigateEntry(2);
			}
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

	/**
	 * The branch order matches the constructor fields. When neither of the first two is set,
	 * lexiconFragment is assumed to be non-null.
	 */
	private void finishLoad() {
		if (entryFragment != null)
			ViewUtils.finishRefresh(entryFragment.listView, entryFragment.dialog);
		else if (activity != null)
			activity.onLoadFinished(1);
		else
			lexiconFragment.finishLoad(1);
	}

	/**
	 * The fragments supply their hosting activity, which is null while a fragment is detached. The
	 * activity supplies itself.
	 */
	private Context context() {
		if (entryFragment != null)
			return entryFragment.getActivity();
		if (activity != null)
			return activity;
		return lexiconFragment.getActivity();
	}
}
