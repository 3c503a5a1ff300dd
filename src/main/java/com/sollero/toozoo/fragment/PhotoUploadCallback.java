/*
 * Handles the reply to a background photo upload, where the url argument is a JSON body whose
 * reply.url holds the stored image address. On status "ok" the address is saved in local user data
 * and sent as string entry 4 of the property request. It is then shown in the background layout;
 * any other status is printed. The loading dialog is closed in every case.
 */
package com.sollero.toozoo.fragment;

import com.sollero.toozoo.net.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class PhotoUploadCallback implements ImageLoader.ImageCallback {
    final PersonalFragment fragment;

    PhotoUploadCallback(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(ImageLoader.ImageTask task, String url) {
        try {
            JSONObject response = new JSONObject(url);
            String status = response.getString("status");
            if (status.equals("ok")) {
                JSONObject reply = response.getJSONObject("reply");
                String imageUrl = reply.getString("url");
                fragment.localUserData.setNickname(imageUrl);
                fragment.localUserData.save();
                // Code 4 and the text go into parallel lists and pair by index; PropListHandler
                // loads code 4 entries back as images.
                fragment.propReqBuilder.addStrwhat(4);
                fragment.propReqBuilder.addStrtext(imageUrl);
                fragment.sendPutUserProp(fragment.propReqBuilder);
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(imageUrl, false, fragment.bgImageLayout, imageLoader.backgroundLoader);
            } else {
                System.out.println(response.getString("status"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fragment.loadingDialog != null && fragment.loadingDialog.isShowing())
            fragment.loadingDialog.dismiss();
    }
}
