/*
 * Handles a group's post-list response. It reads name and description from the first post's JSON
 * text, and takes that post's first image URL and its region. It then shows these on the groups
 * activity and saves them there.
 */
package com.sollero.toozoo.ui;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

import org.json.JSONException;
import org.json.JSONObject;

class CampPostHandler extends PacketHandler {
	
	final GroupCampsActivity activity;
	
	CampPostHandler(final GroupCampsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handle(final AppBase.Packet request, final AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				String name = "", url = "", desc = "";
				AppPost.ListPostResp resp = AppPost.ListPostResp.parseFrom(response.getMsg());
				// An empty list leaves the activity unchanged; a key missing from the JSON, or an
				// empty image list, leaves that value as an empty string.
				if (resp.getPostCount() == 0) return;
				String strtext = resp.getPost(0).getStrtext();
				JSONObject json = new JSONObject(strtext);
				if (json.has("name")) {		//圈子名称
					name = json.getString("name");
				}
				if (resp.getPost(0).getUrlimageCount() > 0) {	//圈子背景大图
					url = resp.getPost(0).getUrlimage(0);
				}
				if (json.has("desc")) {		//圈子描述
					desc = json.getString("desc");
				}
				int region = resp.getPost(0).getRegion();		//圈子所在地
				
				activity.showGroupInfo(name, url);
				// The group is saved under the response's first id, alongside the first post's
				// fields.
				activity.saveGroup(resp.getId(0), url, name, desc, region);
			} catch (InvalidProtocolBufferException e) {
				// Parse and JSON errors are only logged, so the activity's display and saved group
				// stay as they were.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
