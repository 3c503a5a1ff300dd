/*
 * Handles the reply to an avatar upload, where the url argument holds a JSON body. On status "ok",
 * the returned image address is merged into the local profile and saved, then sent to the server
 * through the fragment's property request. The cropped bitmap is then shown in the head image. The
 * loading dialog is closed afterwards whatever the outcome.
 */
package com.sollero.toozoo.fragment;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.net.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class AvatarUploadCallback implements ImageLoader.ImageCallback {
    final PersonalFragment fragment;

    AvatarUploadCallback(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(ImageLoader.ImageTask task, String url) {
        try {
            // A missing "status", "reply" or "url" key throws JSONException, which skips the whole
            // update but still reaches the dialog dismissal below.
            JSONObject response = new JSONObject(url);
            String status = response.getString("status");
            if (status.equals("ok")) {
                JSONObject reply = response.getJSONObject("reply");
                String imageUrl = reply.getString("url");
                AppUser.User.Builder builder = AppUser.User.newBuilder();
                builder.setHead(imageUrl);
                fragment.localUserData.getProfileBuilder().mergeFrom(builder.build());
                fragment.localUserData.save();
                fragment.propReqBuilder.setUser(builder);
                fragment.sendPutUserProp(fragment.propReqBuilder);
                builder.clear();
                fragment.headImage.setImageBitmap(fragment.cropHeadBitmap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing())
            fragment.loadingDialog.dismiss();
    }
}
