/*
 * Handles a camp's post-tag response. It replaces the activity's userIds with the returned whom
 * ids and asks the activity to load those users when there are any. It then shows how many people
 * signed up.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

class PostTagHandler extends PacketHandler {
	
	final GroupCampDetailsActivity activity;
	
	PostTagHandler(final GroupCampDetailsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle(final AppBase.Packet request, final AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppPost.ListPostTagResp resp = AppPost.ListPostTagResp.parseFrom(response.getMsg());
				
				activity.userIds.clear();		// 清除原有的数据，加载来自服务器的数据
				if (!resp.getWhomList().isEmpty()) {
					activity.userIds.addAll(resp.getWhomList());
					// Skipped for an empty list, so no user load is requested and the count shown
					// is 0.
					activity.loadUsers();
				}
				
				// 显示报名的人数
				activity.participantsView.setText("已有" + resp.getWhomList().size() + "人报名");
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
	}
	
}
