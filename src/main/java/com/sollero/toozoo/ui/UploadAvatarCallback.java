/*
 * Receives the JSON reply of an image upload. When status is ok, the returned url is kept in the
 * activity's groupName and added to the modify request builder, and the built request is sent over
 * TcpClient as command 309 with the given callback. Any other status is logged.
 */
package com.sollero.toozoo.ui;

import android.util.Log;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;

import org.json.JSONException;
import org.json.JSONObject;

class UploadAvatarCallback
  implements ImageLoader.ImageCallback
{
  final GroupManageActivity activity;
  private final AppPost.ModifyPostReq.Builder builder;
  private final PacketHandler callback;

  UploadAvatarCallback(GroupManageActivity activity, AppPost.ModifyPostReq.Builder builder, PacketHandler callback)
  {
    this.activity = activity;
    this.builder = builder;
    this.callback = callback;
  }

  @Override
  public void onLoaded(ImageLoader.ImageTask task, String imageJson)
  {
    try
    {
      JSONObject json = new JSONObject(imageJson);
      
      if (json.getString("status").equals("ok")) {
        JSONObject json2 = json.getJSONObject("reply");
        this.activity.groupName = json2.getString("url");
        // The builder is shared across calls, so each ok reply appends one more url to the same
        // request.
        this.builder.addUrlimage(this.activity.groupName);
        TcpClient.getInstance().send(309,
          this.builder.build().toByteString(), this.callback);
      }
      else {
        Log.e("GroupManageActivity", json.getString("status"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
