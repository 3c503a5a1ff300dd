/*
 * Re-runs the adapter's server matching of contacts after Weibo friends are appended.
 */
package com.sollero.toozoo.adapter;

class ReloadContactsTask implements Runnable {
	final WeiboFriendsListener callback;
	ReloadContactsTask(WeiboFriendsListener callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		
		callback.adapter.matchContactsWithServer();
	}

}
