/*
 * Finishes saving profile data once the avatar upload returns. On status "ok" the uploaded URL
 * becomes the head field, is merged into the cached profile and saved. The builder then goes into
 * the property request sent by putUserProp.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MoreDataSaveCallback implements ImageLoader.ImageCallback {

    final MoreDataAcitivity activity;

    MoreDataSaveCallback(MoreDataAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(ImageLoader.ImageTask task, String result) {
        try {
            JSONObject resultObj = new JSONObject(result);
            String status = resultObj.getString("status");
            if (status.equals("ok")) {
                JSONObject replyObj = resultObj.getJSONObject("reply");
                String url = replyObj.getString("url");
                activity.userBuilder.setHead(url);
                activity.userData.getProfileBuilder().mergeFrom(activity.userBuilder.build());
                activity.userData.save();

                activity.propReqBuilder.setUser(activity.userBuilder);
                activity.putUserProp(activity.propReqBuilder);
                // Cleared only after its values have been merged into the profile and placed on
                // the request.
                activity.userBuilder.clear();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These steps run after the reply is handled, whatever its status, so the screen closes
        // after the refresh broadcast.
        if (activity.birthDialog != null && activity.birthDialog.isShowing()) {
            activity.birthDialog.dismiss();
        }
        AppUtils.sendRefreshBroadcast();
        activity.finish();
    }
}
