/*
 * Click handler for the suggestion row: starts MoreDataAcitivity from the owning InterestAdapter's
 * context, with no extras.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.sollero.toozoo.ui.MoreDataAcitivity;

class OpenMoreDataListener implements View.OnClickListener {
	
 final InterestAdapter owner;
	
	OpenMoreDataListener(InterestAdapter owner){
		this.owner = owner;
	}
	
   @Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.context,MoreDataAcitivity.class);
		owner.context.startActivity(intent);
	}
}
