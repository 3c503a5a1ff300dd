/*
 * Shows the sign-in entry screen: plain register and login taps open their activities, while the
 * Sina Weibo and WeChat tiles start a third-party login through AccountManager. Results come back
 * as Handler messages to handleMessage. It shows a loading dialog on authorization, routes to
 * MainActivity or RegFinishActivity, or reports errors by toast or dialog, and it closes the
 * loading dialog for every result except authorization.
 */
package com.sollero.toozoo.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.net.AccountManager;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.LoginActivity;
import com.sollero.toozoo.ui.MainActivity;
import com.sollero.toozoo.ui.RegActivity;
import com.sollero.toozoo.ui.RegFinishActivity;
import com.sollero.toozoo.util.ViewUtils;

public class NoLoginFragment extends BaseFragment implements Handler.Callback, View.OnClickListener {
    private ImageView backIcon;
    // The layout nologin is shared with UnLoginActivity, whose reg and login are TextViews.
    private TextView regIcon;
    private TextView loginIcon;
    private RelativeLayout sinaLoginLayout;
    private RelativeLayout wechatLoginLayout;
    private Dialog loadingDialog;
    /**
     * -1 means no third-party login; onClick resets it on every tap.
     */
    private int loginType = -1;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the fragment and delivers login results to handleMessage there.
     */
    private Handler handler = new Handler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.nologin, container, false);
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        backIcon = (ImageView) v.findViewById(R.id.back);
        // The shared layout includes a back arrow, which is hidden in this fragment.
        backIcon.setVisibility(View.GONE);
        regIcon = (TextView) v.findViewById(R.id.reg);
        loginIcon = (TextView) v.findViewById(R.id.login);
        sinaLoginLayout = (RelativeLayout) v.findViewById(R.id.sinaAccountLogin);
        wechatLoginLayout = (RelativeLayout) v.findViewById(R.id.wechatAccountLogin);
        regIcon.setOnClickListener(this);
        loginIcon.setOnClickListener(this);
        sinaLoginLayout.setOnClickListener(this);
        wechatLoginLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        // Reset first so that a register or login tap made after a third-party tap does not start
        // another third-party login.
        loginType = -1;
        switch (v.getId()) {
            case R.id.reg:
                i.setClass(getActivity(), RegActivity.class);
                getActivity().startActivity(i);
                break;
            case R.id.login:
                i.setClass(getActivity(), LoginActivity.class);
                getActivity().startActivity(i);
                break;
            case R.id.sinaAccountLogin:
                loginType = 3;
                break;
            case R.id.wechatAccountLogin:
                loginType = 5;
                break;
            default:
                break;
        }
        // 3 为新浪微博登录，5 为微信登录
        if (loginType == 3 || loginType == 5) {

            // UserSession state is cleared before AccountManager.login, which takes the login type
            // and the handler to report progress to.
            UserSession.reset();
            AccountManager.login(loginType, handler);
        }
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        System.out.println(msg.what + "{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{");
        // Codes handled here are 1 authorized, 5 logged in, 6 profile still needed, 2
        // authorization failed, 7 timeout, and 4 and 8 errors whose text comes from ErrorCodes
        // using arg1. Any other code only closes the loading dialog.
        switch (msg.what) {
            case 5://登录成功
                Toast.makeText(getActivity(), "登录成功！", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(getActivity(),
                        MainActivity.class);
                intent.putExtra("isLogin", true);
                // NEW_TASK with CLEAR_TOP brings MainActivity up with isLogin set and drops
                // activities above an existing instance of it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 4:
                Toast.makeText(getActivity(), ErrorCodes.getMessage(msg.arg1),
                        Toast.LENGTH_SHORT).show();
                break;
            case 7://操作超时
                Toast.makeText(getActivity(), "操作超时！",
                        Toast.LENGTH_SHORT).show();
                break;
            case 8://登录失败
                // arg1 13 gets a dialog with fixed account-ban text and a single confirm button;
                // any other arg1 is shown as a toast from ErrorCodes.
                if (msg.arg1 == 13) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("您的账号被多次举报，已被禁止登录,如有疑问请联系客服：support@app.example");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                        }

                    });

                    builder.create().show();
                } else {
                    Toast.makeText(getActivity(), ErrorCodes.getMessage(msg.arg1),
                            Toast.LENGTH_SHORT).show();

                }
                break;
            case 2://授权失败
                Toast.makeText(getActivity(), "授权失败:"+ErrorCodes.getMessage(msg.arg1), Toast.LENGTH_SHORT).show();
                break;

            case 6://需要填写个人信息
                Toast.makeText(getActivity(), "请填写个人信息", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(),
                        RegFinishActivity.class));
                break;
            case 1://授权成功，进入loading状态
                loadingDialog = ViewUtils.createDialog(loadingDialog, getActivity());
                break;
        }
        // Every code except 1 ends the loading state, so the dialog opened on authorization lasts
        // only until the next result message.
        if (msg.what != 1) {
            //取消loading状态
            ViewUtils.finishRefresh(null, loadingDialog);
        }
        // Returning true tells Handler the message has been consumed.
        return true;

    }

}
