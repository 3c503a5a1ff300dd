/*
 * Reloads the friend list from the start when it runs. It does nothing while the fragment has no
 * activity.
 */
package com.sollero.toozoo.fragment;

/**
 * UserData 有变化（例如收到新的关注）时重新加载好友列表。在主线程上运行。
 */
class FriendsDataListener implements Runnable {
	final MyFreindsFragment fragment;

	FriendsDataListener(MyFreindsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// getActivity returns null once the fragment is detached. Skipping the load then avoids
		// starting a request for a fragment that is no longer shown.
		if (fragment.getActivity() != null) {
			fragment.loadFriends(1);
		}
	}
}
