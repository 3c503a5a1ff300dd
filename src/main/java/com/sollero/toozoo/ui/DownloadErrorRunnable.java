/*
 * After a failed download, closes the progress dialog and shows the activity's placeholder image
 * in its place.
 */
package com.sollero.toozoo.ui;

class DownloadErrorRunnable implements Runnable{
	final DownloadCallback parent;
	
	DownloadErrorRunnable(DownloadCallback parent){
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.progressDialog.dismiss();
		parent.activity.imageView.setImageResource(parent.activity.placeholderRes);
	}
	
}
