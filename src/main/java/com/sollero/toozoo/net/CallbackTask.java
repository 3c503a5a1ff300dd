/*
 * Carries a request task's callback, a response task and a url, so the callback runs later on
 * whichever thread executes this Runnable.
 */
package com.sollero.toozoo.net;

/**
 * 显示回调线程
 */
class CallbackTask implements Runnable {

	final ImageLoader.ImageTask request;
	private final ImageLoader.ImageTask response;
	private final String url;

	CallbackTask(ImageLoader.ImageTask req, ImageLoader.ImageTask res, String url) {
		this.request = req;
		this.response = res;
		this.url = url;
	}

	@Override
	public void run() {
		this.request.callback.onLoaded(response, url);
	}
}
