package com.sollero.toozoo.adapter;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

class DeletedPostCheckCallbackSimple extends PacketHandler {
	
	final ChatAdapter adapter;
	
	private final ChatAdapter.ViewHolder holder;
	
	DeletedPostCheckCallbackSimple(final ChatAdapter adapter, final ChatAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void handle(AppBase.Packet rpacket, AppBase.Packet msg) {
		try {
			if (AppPost.ListPostReq.parseFrom(rpacket.getMsg()).getId(0) != this.holder.postId) return;
			AppPost.ListPostResp resp = AppPost.ListPostResp.parseFrom(msg.getMsg());
			// A reply for a post the holder no longer shows is dropped. Any returned id shows the
			// thumbnail and keeps the row clickable. An empty list hides the thumbnail, disables
			// clicks and replaces the content text with the notice.
			if (resp.getIdCount() > 0) {
				this.holder.thumbImage.setVisibility(View.VISIBLE);
				this.holder.contentLayout.setClickable(true);
			} else {
				this.holder.thumbImage.setVisibility(View.GONE);
				this.holder.contentLayout.setClickable(false);
				this.holder.contentText.setText("该内容已被删除");
			}
		} catch (InvalidProtocolBufferException e) {
			e.printStackTrace();
		}
		
	}
}
