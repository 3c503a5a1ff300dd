/*
 * Handles the recent-labels reply for RecordActivity. It replaces the activity's labels with the
 * returned ones and, when there is at least one, picks a label at random as the reference and
 * shows it in the input.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.command.PacketHandler;

import java.util.Random;

class LabelRecentlyResponseHandler extends PacketHandler{
	final RecordActivity activity;
	
	LabelRecentlyResponseHandler(RecordActivity activity){
		this.activity = activity;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		// Labels are cleared before the error code is checked, so an error reply or a parse
		// failure leaves the list empty.
		activity.labels.clear();
		if(resp.getErr() == 0){
			try {
				AppPost.GetLabelRecentlyResp respMessage = AppPost.GetLabelRecentlyResp.parseFrom(resp.getMsg());
				activity.labels.addAll(respMessage.getLabelList());
				// nextInt needs at least one label to pick from
				if(respMessage.getLabelCount() > 0){
					// The random generator is seeded with the current time, and index falls
					// between 0 and count minus one; for example, 0 to 2 for three labels.
					Random random = new Random(System.currentTimeMillis());
					int index = random.nextInt(respMessage.getLabelCount());
					activity.referId = respMessage.getLabel(index).getId();
					activity.labelInput.setText("#"+respMessage.getLabel(index).getText()+"#");
					activity.labelInput.setTextColor(activity.getResources().getColor(R.color.bule));
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
	}
	
}
