/*
 * Posts the login form to the server and handles the JSON reply. On status "ok" it stores the
 * returned user id, expiry, token and password in UserSession, keeps the registration flag in
 * activity.state, and continues through LoginFlow.login2. Each failure, whether a null reply, a
 * non-"ok" status or a bad field, becomes message what 5 sent to activity.messageHandler, which
 * shows its text.
 */
package com.sollero.toozoo.ui;

import android.os.Message;

import com.sollero.toozoo.net.LoginFlow;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LoginRequestRunnable implements Runnable {

    final LoginActivity activity;

    private final Map params;

    LoginRequestRunnable(LoginActivity activity, Map params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        JSONObject result = AppUtils
                .postFormData(params, "https://www.app.example/html/main.php?q=login");
        if (result != null) {
            try {
                String status = result.getString("status");
                if (status.equals("ok")) {
                    // UserId新获取
                    JSONObject reply = result.getJSONObject("reply");
                    // state is read before LoginFlow is built because the flow receives it as an
                    // argument.
                    activity.state = reply.getInt("regist");
                    UserSession.userId = reply.getInt("userid");
                    UserSession.expire = reply.getInt("expire");
                    UserSession.token = reply.getString("token");
                    UserSession.password = reply.getString("passwd");
                    LoginFlow flow = new LoginFlow(activity, activity.avatarUrl,
                            activity.nickname, activity.gender, activity.state,
                            activity.loadingDialog);
                    flow.login2();
                } else {
                    Message msg = Message.obtain();
                    msg.what = 5;
                    // For a non-"ok" reply, the status string itself is the text the user sees.
                    msg.obj = status;
                    activity.messageHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                // JSONException covers any missing or mistyped field, including those read after
                // status.
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = 5;
                msg.obj = "网络错误";
                activity.messageHandler.sendMessage(msg);
            }
        } else {
            Message msg = Message.obtain();
            msg.what = 5;
            msg.obj = "网络错误";
            activity.messageHandler.sendMessage(msg);
        }
    }
}
