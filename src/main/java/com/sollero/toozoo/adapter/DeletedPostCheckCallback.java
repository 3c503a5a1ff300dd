package com.sollero.toozoo.adapter;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

/**
 * Checks whether the post behind a row still exists and turns the row into a deleted notice if it
 * does not.
 */
class DeletedPostCheckCallback extends PacketHandler {
	
	final ChatAdapter adapter;
	
	private final ChatAdapter.ViewHolder holder;
	
	DeletedPostCheckCallback(final ChatAdapter adapter, final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void handle(AppBase.Packet rpacket, AppBase.Packet msg) {
		try {
			if (AppPost.ListPostReq.parseFrom(rpacket.getMsg()).getId(0) != this.holder.postId) return;
			AppPost.ListPostResp resp = AppPost.ListPostResp.parseFrom(msg.getMsg());
			// A reply for a post the holder no longer shows is dropped. Any returned id shows the
			// entry and temp layouts and keeps the content clickable. An empty list hides them,
			// disables clicks and shows the notice. A parse failure leaves the row unchanged.
			if (resp.getIdCount() > 0) {
				this.holder.entryText.setVisibility(View.VISIBLE);
				this.holder.tempLayout.setVisibility(View.VISIBLE);
				this.holder.contentLayout.setClickable(true);
			} else {
				this.holder.entryText.setVisibility(View.GONE);
				this.holder.tempLayout.setVisibility(View.GONE);
				this.holder.contentLayout.setClickable(false);
				this.holder.noticeText.setVisibility(View.VISIBLE);
				this.holder.noticeText.setText("该内容已被删除");
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		
	}
}
