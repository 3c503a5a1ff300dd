/*
 * Handles the change button: draws two new interests when any exist, then redraws the list either
 * way.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

 class RefreshInterestListener implements View.OnClickListener {
	 
	 final InterestAdapter owner;
	 RefreshInterestListener(InterestAdapter adapater){
			this.owner = adapater;
		}
	@Override
	public void onClick(View v) {
		if(!owner.interests.isEmpty()){
		   owner.pickRandom(2);
		}	
	   owner.notifyDataSetChanged();
	}
}
