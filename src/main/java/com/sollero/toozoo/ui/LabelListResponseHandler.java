/*
 * Handles the recent-labels reply for AddLableActivity. It fills the selected list from the recent
 * ids and the label list from the recommended ids, then tells both adapters to redraw.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

class LabelListResponseHandler extends PacketHandler{
	final AddLableActivity activity;
	
	LabelListResponseHandler(AddLableActivity activity){
		this.activity = activity;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		if(resp.getErr() == 0){
			try {
				AppPost.GetLabelRecentlyResp respMessage = AppPost.GetLabelRecentlyResp.parseFrom(resp.getMsg());
				// Each list is cleared only after parsing succeeds, so a parse failure leaves the
				// previous entries in place.
				activity.selectedLabelList.clear();
				if(respMessage.getIdRecentlyCount() !=0){
					// At most six ids are taken from each list; for example, nine recent ids yield
					// six items.
					for(int i=0; i<respMessage.getIdRecentlyCount() && i<6;++i){
						AddLableActivity.LabelItem item = activity.new LabelItem();
						item.setLabelId(respMessage.getIdRecently(i));
						activity.selectedLabelList.add(item);
					}
				}
				activity.labelList.clear();
		    	 if(respMessage.getIdRecommendCount() !=0){
		    		 for(int i=0; i<respMessage.getIdRecommendCount() && i<6; ++i){
		    			 AddLableActivity.LabelItem item = activity.new LabelItem();
		    			 item.setLabelId(respMessage.getIdRecommend(i));
		    			 activity.labelList.add(item);
		    		 }
		    	 }
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		// The adapters are notified even when the reply carries an error code, so the views are
		// refreshed in every case.
		activity.labelAdapter.notifyDataSetChanged();
		activity.selectedAdapter.notifyDataSetChanged();
	}
	
}
