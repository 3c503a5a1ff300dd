/*
 * Completes uploadProfile when an avatar is present. After ImageLoader finishes, it parses the
 * JSON result, and on status ok it sets the user's head to reply.url and sends the PutUserProp
 * request (command 204) with the UserPutHandler built in uploadProfile.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;

import org.json.JSONException;
import org.json.JSONObject;

class HeadUploadCallback implements ImageLoader.ImageCallback {
	final LoginFlow owner;
	private final AppUser.User.Builder userBuilder;
	private final AppUser.PutUserPropReq.Builder reqBuilder;
	private final PacketHandler callback;

	HeadUploadCallback(LoginFlow loginFlow,
					   AppUser.User.Builder builder, AppUser.PutUserPropReq.Builder builder2,
					   PacketHandler packetHandler) {
		this.owner = loginFlow;
		this.userBuilder = builder;
		this.reqBuilder = builder2;
		this.callback = packetHandler;
	}

	@Override
	public void onLoaded(ImageLoader.ImageTask task, String result) {
		try {
			JSONObject json = new JSONObject(result);
			String status = json.getString("status");
			// Any other status, or a JSON error, drops the profile update: nothing is sent and no
			// handler runs.
			if (status.equals("ok")) {
				JSONObject reply = json.getJSONObject("reply");
				String xfid = reply.getString("url");
				userBuilder.setHead(xfid);
				// The user is built into the request only after setHead, so the sent user carries
				// the head, and so does the same builder that UserPutHandler later saves.
				reqBuilder.setUser(userBuilder.build());
				TcpClient.getInstance().send(204,reqBuilder.build().toByteString(),callback);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
