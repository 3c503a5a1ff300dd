package com.sollero.toozoo.view;

import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.entity.Transfer;

import java.util.Map;

/**
 * 定位结果（命令 10005）：成功（count 为 0）时把省、市名连起来显示在录音页的位置栏。
 */
class NewVoiceLocationCallback implements Transfer.Callback {
	final NewVoiceSignatureDialog activity;

	NewVoiceLocationCallback(NewVoiceSignatureDialog activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(ItemList result) {
		// The screen may be gone by the time the answer comes; its destroy clears the view.
		if (result.getCount() == 0 && NewVoiceSignatureDialog.locationText != null) {
			Map<String, String> element = (Map<String, String>) result.getItems().get(0);
			NewVoiceSignatureDialog.locationText.setText(element.get("Province") + element.get("City"));
		}
	}
}
