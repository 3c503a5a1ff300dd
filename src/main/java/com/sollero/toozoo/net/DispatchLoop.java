/*
 * Worker loop for ImageLoader. It blocks on pendingTasks and runs each task in turn as an upload
 * or a download, one at a time. An interrupt is logged and the loop carries on.
 */
package com.sollero.toozoo.net;

class DispatchLoop implements Runnable {

	final ImageLoader loader;

	DispatchLoop(ImageLoader imageLoader) {
		this.loader = imageLoader;
	}

	@Override
	public void run() {
		while (true) {
			try {
				ImageLoader.ImageTask task = (ImageLoader.ImageTask) loader.pendingTasks.take();
				if (task.upload) {
					loader.uploadImage(task);
				} else {
					loader.downloadImage(task);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
