/*
 * Sets the progress dialog message to the text followed by the percentage. For example, a progress
 * of 45 shows the text plus "45%".
 */
package com.sollero.toozoo.ui;

class DownloadProgressRunnable implements Runnable{
	final DownloadCallback parent;
	private final String text;
	private final int progress;
	
	DownloadProgressRunnable(DownloadCallback parent, String text, int progress){
		this.parent = parent;
		this.text = text;
		this.progress = progress;
	}

	@Override
	public void run() {
		parent.activity.progressDialog.setMessage(text + progress + "%");
	}
	
}
