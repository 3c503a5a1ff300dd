/*
 * Receives the cover image upload result as a JSON string. On status "ok" it creates the group
 * with the reply's url. On any other status, or when the JSON cannot be parsed, it closes the
 * loading dialog.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.net.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class UploadCoverCallback implements ImageLoader.ImageCallback {
	
	final UploadClickListener parent;
	
	UploadCoverCallback(final UploadClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onLoaded(final ImageLoader.ImageTask task, final String imageUrl) {
		try {
			JSONObject obj = new JSONObject(imageUrl);
			if (obj.getString("status").equals("ok")) {
				String path = obj.getJSONObject("reply").getString("url");
				parent.activity.createGroup(path);
			} else {
				parent.activity.loadingDialog.dismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			parent.activity.loadingDialog.dismiss();
		}
	}

}
