/*
 * Completes the registration details step once the avatar upload replies. On status "ok" the
 * returned URL becomes the head of userBuilder, the profile is merged into the local user store
 * and saved, and the user is sent as part of userPropBuilder. userBuilder is then cleared before
 * the next screen opens: RegisteredCompleteActivity when regTag is 0, otherwise
 * Reg_UnbindActivity.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.util.Log;

import com.sollero.toozoo.net.ImageLoader.ImageCallback;
import com.sollero.toozoo.net.ImageLoader.ImageTask;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterUploadCallback implements ImageCallback {
    final RegisteredNextActivity activity;

    RegisterUploadCallback(RegisteredNextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoaded(ImageTask task, String response) {
        try {
            JSONObject result = new JSONObject(response);
            if (result.getString("status").equals("ok")) {
                String url = result.getJSONObject("reply").getString("url");
                activity.userBuilder.setHead(url);

                activity.userDataStore.getProfileBuilder().mergeFrom(activity.userBuilder.build());
                activity.userDataStore.save();

                activity.userPropBuilder.setUser(activity.userBuilder);
                activity.sendUserProp(activity.userPropBuilder);

                activity.userBuilder.clear();
                Intent intent = null;
                // regTag 0 continues the normal registration flow; any other value leads to the
                // unbind screen.
                if (activity.regTag == 0) {
                    intent = new Intent(activity, RegisteredCompleteActivity.class);
                } else {
                    intent = new Intent(activity, Reg_UnbindActivity.class);
                }
                activity.startActivity(intent);
            } else {
                Log.e("fail info ;", result.getString("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog is closed on every path, including a status other than "ok" and bad
        // JSON.
        if(activity.progressDialog != null && activity.progressDialog.isShowing()){
            activity.progressDialog.dismiss();
        }
    }
}
