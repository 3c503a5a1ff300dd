/*
 * Click handler for the chat button on an interest row: it opens ChatActivity from the owning
 * adapter's context, passing ChatType 1 and the interest's id, converted to a string, as UserId.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.ui.ChatActivity;

 class ChatInterestListener implements View.OnClickListener {
	 final InterestAdapter owner;
	 private final AppUser.FindInterestResp.Interest interest;
	 ChatInterestListener(InterestAdapter adapter,AppUser.FindInterestResp.Interest interest){
		 this.owner = adapter;
		 this.interest = interest;
	 }
	@Override
	public void onClick(View v) {
		Intent  intent = new Intent ( owner.context, ChatActivity.class);
		intent.putExtra("ChatType", 1);
 		intent.putExtra("UserId", String.valueOf(interest .getId()));
		owner.context.startActivity(intent);
	}
}
