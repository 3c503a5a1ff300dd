/*
 * One response handler shared by four screens. Each constructor sets exactly one screen field, and
 * that field decides how the reply is read. For the vote screen the payload is a user list,
 * written into the list and grid passed in. For the other three it is a caption list; its captions
 * and users go into that screen's lists, offset becomes the new size, and load-more is switched on
 * only when the page was full. Those three screens have their loading indicators closed on every
 * outcome.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.List;

/**
 * 话题列表（命令 1049，每页 10 条）的返回，CaptionActivity、MoreActivity、SearchCaptionActivity 共用：
 * type 1 替换列表，2 追加。
 * ChooseDetailsActivity 用它接收某一选项的投票人（命令 1075）：填入给定的列表和网格。
 */
class CaptionListCallback implements ResponseHandler {
	/**
	 * Used for toasts and set by every constructor.
	 */
	private Context context;
	private CaptionActivity captionActivity;
	private MoreActivity moreActivity;
	private SearchCaptionActivity searchActivity;
	private ChooseDetailsActivity chooseActivity;
	/**
	 * The voter list and grid are set only by the vote-screen constructor.
	 */
	private List voters;
	private GridView voterGrid;
	final int type;

	CaptionListCallback(CaptionActivity activity, int type) {
		// The chained assignment sets both the toast context and the screen-specific field.
		this.context = this.captionActivity = activity;
		this.type = type;
	}

	CaptionListCallback(MoreActivity activity, int type) {
		this.context = this.moreActivity = activity;
		this.type = type;
	}

	CaptionListCallback(SearchCaptionActivity activity, int type) {
		this.context = this.searchActivity = activity;
		this.type = type;
	}

	CaptionListCallback(ChooseDetailsActivity activity, int type, List users, GridView grid) {
		this.context = this.chooseActivity = activity;
		this.type = type;
		this.voters = users;
		this.voterGrid = grid;
	}

	@Override
	public void onResponse(Object response) {
		ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
		// Closed before err is checked, so a rejected request does not leave the spinner showing.
		finishLoading();
		if (proto.getErr() != 0) {
			Toast.makeText(context, ErrorCodes.getMessage(proto.getErr()), Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// Checked first because the vote reply is parsed as a different message type.
			if (chooseActivity != null) {
				ClientProtos.GetVoiceUserListResp resp = ClientProtos.GetVoiceUserListResp
						.parseFrom(proto.getMsg());
				// Type 1 replaces the voters; other types append.
				if (type == 1)
					voters.clear();
				voters.addAll(resp.getUsersList());
				voterGrid.setAdapter(chooseActivity.new VoteUserAdapter(chooseActivity, voters));
				return;
			}
			ClientProtos.GetCaptionListResp resp = ClientProtos.GetCaptionListResp.parseFrom(proto.getMsg());
			List captions, users;
			XListView listView;
			BaseAdapter adapter;
			// Takes the target lists, view and adapter from whichever screen owns this callback;
			// the final branch assumes the search screen.
			if (captionActivity != null) {
				captions = captionActivity.captions;
				users = captionActivity.users;
				listView = captionActivity.listView;
				adapter = captionActivity.adapter;
			} else if (moreActivity != null) {
				captions = moreActivity.captions;
				users = moreActivity.users;
				listView = moreActivity.listView;
				adapter = moreActivity.captionAdapter;
			} else {
				captions = searchActivity.captions;
				users = searchActivity.users;
				listView = searchActivity.listView;
				adapter = searchActivity.adapter;
			}
			// On a type 1 reload, captions and users are both cleared before the new page is
			// added.
			if (type == 1) {
				captions.clear();
				users.clear();
			}
			captions.addAll(resp.getCaptionsList());
			users.addAll(resp.getUsersList());
			// Offset counts the captions loaded so far; for example, after two full pages of 10 it
			// is 20.
			if (captionActivity != null)
				captionActivity.offset = captions.size();
			else if (moreActivity != null)
				moreActivity.offset = captions.size();
			else {
				searchActivity.offset = captions.size();
				// Only the search screen has an empty-result prompt, shown when no captions are
				// loaded.
				searchActivity.pmorptLayout.setVisibility(captions.isEmpty() ? View.VISIBLE : View.GONE);
			}
			// 不满一页（10 条）说明没有更多
			listView.setLoadMoreEnabled(resp.getCaptionsCount() >= 10);
			adapter.notifyDataSetChanged();
		} catch (InvalidProtocolBufferException e) {
			// A bad payload is only logged. The lists stay as they were, and the spinner is
			// already closed.
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int errCode) {
		finishLoading();
		Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onTimeout() {
		finishLoading();
		Toast.makeText(context, "操作超时", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Does nothing for the vote screen.
	 */
	private void finishLoading() {
		if (captionActivity != null)
			ViewUtils.finishRefresh(captionActivity.listView, captionActivity.loadingDialog);
		else if (moreActivity != null)
			ViewUtils.finishRefresh(moreActivity.listView, moreActivity.loadingDialog);
		else if (searchActivity != null)
			ViewUtils.finishRefresh(searchActivity.listView, searchActivity.progressDialog);
	}
}
