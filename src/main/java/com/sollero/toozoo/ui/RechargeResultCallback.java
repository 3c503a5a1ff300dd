/*
 * Handles a recharge transfer result. An empty item list counts as success: it shows a notice,
 * sets RESULT_OK and closes the page.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.widget.Toast;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;

import java.util.Map;

class RechargeResultCallback implements Transfer.Callback{
	final RechargeConfirmActivity activity;
	
	RechargeResultCallback(RechargeConfirmActivity activity){
		this.activity = activity;
	}

	@Override
	public void onComplete(ItemList data) {
		if(data.getCount() == 0){
			Toast.makeText(activity, "充值成功，到账时间可能稍有延迟，请耐心等待", Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}else{
			// Otherwise the first item is read as a map, and its "Message" value is shown in the
			// failure toast.
			Map item = (Map)data.getItems().get(0);
			Toast.makeText(activity, "充值失败："+item.get("Message"), Toast.LENGTH_SHORT).show();
		}
	}
	
}
