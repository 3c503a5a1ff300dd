// Stand-in for ShareSDK: one social platform. It is not reachable here, so an action reports an
// error to the listener, on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

	/** Action code of listFriend as the listener hears it. */
	private static final int ACTION_LIST_FRIENDS = 2;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Asks for count friends from page on. */
	public void listFriend(int count, int page, String account) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, ACTION_LIST_FRIENDS,
						new IllegalStateException(name + " is not available"));
			}
		});
	}
}
