/*
 * Handles the server reply to a create-post request from the record screen. A zero error code
 * means success: it toasts, closes the progress dialog, records the new post id against the user
 * id and group id through PostLoader, then finishes the activity with RESULT_OK. A nonzero code
 * shows the message that ErrorHandler maps from the error and command.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.util.ViewUtils;

class CreatePostCallback2 extends PacketHandler {
    final RecordActivity activity;
    private final int groupId;
    private final int userId;

    CreatePostCallback2(RecordActivity activity, int userId, int groupId) {
        this.activity = activity;
        this.userId = userId;
        this.groupId = groupId;
    }

    @Override
    public void handle(AppBase.Packet reqPacket, AppBase.Packet respPacket) {
        if (respPacket.getErr() == 0) {
            Toast.makeText(activity, "创建成功", android.widget.Toast.LENGTH_SHORT).show();
            activity.progressDialog.dismiss();
            try {
                AppPost.CreatePostResp createPostResp = AppPost.CreatePostResp.parseFrom(respPacket.getMsg());
                // Long.valueOf(userId).intValue() widens the int and narrows it back, so it yields
                // the same value as userId.
                PostLoader.putPostInt64(createPostResp.getId(), Long.valueOf(userId).intValue());
                PostLoader.putPostInt67(createPostResp.getId(), groupId);
            } catch (InvalidProtocolBufferException e) {
                // A malformed response body skips the PostLoader updates, but the activity still
                // finishes with RESULT_OK.
                e.printStackTrace();
            }
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            // On error the progress dialog is dismissed and the activity stays.
            activity.progressDialog.dismiss();
            ViewUtils.showToast(ErrorHandler.getErrMsg(respPacket.getErr(), respPacket.getCmd()));
        }
    }
}
