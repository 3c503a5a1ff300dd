/*
 * Handles a server reply during posting. On success it closes the screen with RESULT_OK only once
 * activity.mode shows no uploads pending, and on error it toasts the server's message for the code
 * and command.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.widget.Toast;

import com.sollero.proto.AppBase;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;

class IssuePostCreateCallback extends PacketHandler {

    final IssuePostActivity activity;

    IssuePostCreateCallback(IssuePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if (resp.getErr() == 0) {
            if (activity.mode == 0) {
                Toast.makeText(activity, "发帖成功", Toast.LENGTH_SHORT).show();
                AppEnvironment.loadedAssets.clear();
                activity.editText.setText("");
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(), resp.getCmd()));
        }
        // Runs for every reply, success or error, so the voice path, image list and loading dialog
        // are reset even while other uploads remain.
        activity.voicePath = "";
        activity.images.clear();
        activity.loadingDialog.dismiss();
    }
}
