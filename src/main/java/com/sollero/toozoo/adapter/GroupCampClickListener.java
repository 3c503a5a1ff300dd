/*
 * Opens the group camp details screen for a post when tapped, or shows the connection toast when
 * there is no network.
 */
package com.sollero.toozoo.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.util.NetUtils;
import com.sollero.toozoo.ui.GroupCampDetailsActivity;
import com.sollero.toozoo.util.ViewUtils;

class GroupCampClickListener implements View.OnClickListener {
	
	private final String postId;
	final ChatAdapter adapter;
	
	GroupCampClickListener(final ChatAdapter adapter, final String postId) {
		this.adapter = adapter;
		this.postId = postId;
	}
	
	@Override
	public void onClick(View v) {
		if (NetUtils.hasNetwork(this.adapter.context)) {
			Intent intent = new Intent(this.adapter.context,
					GroupCampDetailsActivity.class);
			// postId must be a decimal string, because Long.parseLong throws NumberFormatException
			// otherwise and nothing here catches it.
			intent.putExtra("postid", Long.parseLong(this.postId));
			this.adapter.context.startActivity(intent);
		} else {
			
			ViewUtils.showToast("请检查网络连接是否正常!!!");
			
		}
		
	}
}
