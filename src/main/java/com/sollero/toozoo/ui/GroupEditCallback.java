/*
 * Handles the reply to a group edit request. On success it saves the group locally with the edited
 * name and description, reports success, returns RESULT_OK, broadcasts a refresh and closes the
 * activity; otherwise it shows the mapped error.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.widget.Toast;

import android.text.TextUtils;
import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

class GroupEditCallback extends PacketHandler {
    final GroupManageActivity activity;
    private final String groupName;
    private final String description;

	GroupEditCallback(GroupManageActivity activity, String groupName,String description) {
		this.activity = activity;
		this.groupName=groupName;
		this.description=description;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			// activity.groupName holds an uploaded image url once UploadAvatarCallback has run. If
			// it is empty, the head already stored for this group is reused, so an edit without a
			// new upload keeps the old image. groupId must parse as a long.
			if (TextUtils.isEmpty(activity.groupName))
				activity.pendingIntro = activity.groupStore
						.getGroupHead(Long.parseLong(activity.groupId));
			else
				activity.pendingIntro = activity.groupName;
			activity.groupStore.saveGroup(Long.parseLong(activity.groupId),
					activity.pendingIntro, groupName, description,
					activity.regionId);
			Toast.makeText(activity, "群信息修改成功", Toast.LENGTH_SHORT).show();
			activity.setResult(Activity.RESULT_OK);
			AppUtils.sendRefreshBroadcast();
			activity.finish();
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(),
					response.getCmd()));
		}
	}
}
