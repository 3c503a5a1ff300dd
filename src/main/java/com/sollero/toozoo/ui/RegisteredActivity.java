/*
 * Registers a new phone account and logs it in. Tapping the code button checks the number, then
 * asks the account-list endpoint off the UI thread whether it is taken; if it is free, a
 * VerifyCodeDialog is opened with this tap's SmsVerifier. Tapping next validates the code and
 * password, then submits the code or reuses an earlier pass. The SmsVerifier callbacks come back
 * as Handler messages. A passed check leads to login, which fills the static UserSession fields
 * from the reply and then calls fetchUserInfo to send a login request over TcpClient.
 * RegisteredCompleteActivity later reads the same UserSession fields.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.dialog.SmsVerifier;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.VerifyCodeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener,
        SmsVerifier.Callback {

    String account;
    String password;
    String captcha;

    SmsVerifier verifyHelper;
    /**
     * Not tied to a number: once a check passes, later next taps skip the code check whatever
     * number is typed.
     */
    boolean verified = false;
    /**
     * Bound to the looper of the constructing thread, so verifier callbacks are handled there.
     */
    Handler handler = new Handler(this);

    ImageView backButton;
    EditText accountInput;
    EditText captchaInput;
    TextView captchaButton;
    ImageView eyeIcon;
    EditText passwordInput;

    TextView nextButton;
    TextView termsLink;

    boolean passwordVisible = false;

    /**
     * Assigned in fetchUserInfo, which passes the previous value back into ViewUtils.createDialog.
     */
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_layout);
        ActivityCollector.getInstance().addActivity(this);

        backButton = (ImageView) findViewById(R.id.back);
        accountInput = (EditText) findViewById(R.id.account);
        captchaInput = (EditText) findViewById(R.id.captchas);
        captchaButton = (TextView) findViewById(R.id.getcaptchas);
        eyeIcon = (ImageView) findViewById(R.id.eye);
        passwordInput = (EditText) findViewById(R.id.passwd);

        nextButton = (TextView) findViewById(R.id.next);
        termsLink = (TextView) findViewById(R.id.terms);

        backButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        termsLink.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every tap first re-reads and trims all inputs, so submit and requestCaptcha see current
        // values.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        captcha = captchaInput.getText().toString().trim();

        // Replaced on each tap so that the verifier given to the code dialog carries the number
        // typed now.
        verifyHelper = new SmsVerifier(this, account);

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Opens the terms screen on top of this one.
            case R.id.terms:
                Intent intent = new Intent(this, ClauseActivity.class);
                startActivity(intent);
                break;
            case R.id.getcaptchas:
                requestCaptcha();
                break;
            case R.id.eye:
                // Each tap flips visibility; the branches swap the icon and the input type
                // together.
                passwordVisible = !passwordVisible;
                if (passwordVisible) {
                    eyeIcon.setImageResource(R.drawable.eye_open);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    eyeIcon.setImageResource(R.drawable.eye_close);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.next:
                submit();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 验证码通过
                if (msg.arg1 == 1) {
                    verified = true;
                    if (password.length() < 8) {
                        Toast.makeText(this, "密码过短", Toast.LENGTH_SHORT).show();
                    } else {
                        login(account, password);
                    }
                } else {
                    Toast.makeText(this, "验证失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // 验证码发送
                int result = msg.arg1;
                String reason = (String) msg.obj;
                if (result == 1) {
                    Toast.makeText(this, "发送成功" + reason, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "发送失败" + reason, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** login 登录并获取用户信息 **/
    private void login(String account, String passwd) {
        Map<String, String> params = new HashMap<String, String>();
        // The fields match a phone login, and the password is encoded with PasswordUtil before
        // sending.
        params.put("type", "phone");
        params.put("account", account);
        params.put("passwd", PasswordUtil.encode(passwd));
        // The POST runs off the UI thread and its result is handled back on it via runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                JSONObject json = AppUtils.postFormData(params,
                        "https://www.app-backend.example/html/main.php?q=login");
                runOnUiThread(new Runnable() {
                    public void run() {
                        // A missing reply is reported as a network error toast.
                        if (json == null) {
                            Toast.makeText(RegisteredActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            String status = json.getString("status");
                            // On "ok", the session fields are filled from "reply", including the
                            // password value the server returns rather than the typed one, and
                            // user info is then fetched; any other status is shown as a toast.
                            if (status.equals("ok")) {
                                JSONObject jReply = json.getJSONObject("reply");
                                UserSession.userId = jReply.getInt("userid");
                                UserSession.expire = jReply.getInt("expire");
                                UserSession.token = jReply.getString("token");
                                UserSession.loginType = "phone";
                                UserSession.password = jReply.getString("passwd");
                                fetchUserInfo();

                            } else {
                                Toast.makeText(RegisteredActivity.this, status, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /******************* fetchUserInfo ************************/

    private void fetchUserInfo() {

        // A userId of -1 or an expired session means there is no usable login, so no request is
        // sent.
        if (UserSession.userId == -1 || UserSession.isExpired()) {
            return;
        }
        loadingDialog = ViewUtils.createDialog(loadingDialog, this);

        // Builds the login request from the stored user id and token, serializes it and sends it
        // with command 20; LoginCallback receives this activity to act on the answer.
        AppUser.LoginReq.Builder lr = AppUser.LoginReq.newBuilder();
        lr.setUserid(UserSession.userId);
        lr.setSession(UserSession.token);
        TcpClient.getInstance().send(20, lr.build().toByteString(), new LoginCallback(this));
        TextUtils.isEmpty("");
    }

    /******************* submit ************************/
    public void submit() {

        // Unlike the code button, submit does not re-check the phone number; it checks the code,
        // then empty password, then length, stopping at the first failure.
        if (TextUtils.isEmpty(captcha)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 8) {
            Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
        } else {

            // Submits the raw field text for checking; after a pass, a synthetic success message
            // (what 1, arg1 1) goes straight through handleMessage to login.
            if (!verified) {
                String auth = captchaInput.getText().toString();
                System.out.println("auth+++++++++");
                verifyHelper.submitCode(auth);
            } else {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }

        }

    }

    /******************* requestCaptcha ************************/

    public void requestCaptcha() {
        // An empty number and a malformed number get different toasts; only a valid number
        // triggers the registration lookup.
        if (TextUtils.isEmpty(account) || !AppUtils.isPhoneNumber(account)) {

            Toast toast = null;
            if (TextUtils.isEmpty(account)) {
                toast = Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT);
            }
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            checkAccountRegistered();
        }

    }

    /**
     * Checks whether the account is already registered before sending a code.
     */
    public void checkAccountRegistered() {
        // Only the number is sent to the account-list endpoint; the answer is handled on the UI
        // thread.
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        new Thread(new Runnable() {
            public void run() {
                JSONObject json = AppUtils.postFormData(params,
                        "https://www.app-backend.example/html/main.php?q=list_account");
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // With no reply, nothing is shown.
                            if (null != json) {
                                String status = json.getString("status");
                                if (status.equals("ok")) {
                                    JSONObject jReply = json.getJSONObject("reply");
                                    // A number counts as taken when the reply object has a key
                                    // equal to the typed number.
                                    if (jReply.has(account)) {
                                        Toast toast = Toast.makeText(RegisteredActivity.this, "该号码已注册", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    } else {
                                        // The dialog gets this tap's verifier, so its callbacks
                                        // come back to onSubmitResult and onCodeSent here.
                                        new VerifyCodeDialog(RegisteredActivity.this, account,
                                                captchaButton, verifyHelper).show();
                                    }

                                } else {
                                    // A non-ok status is shown to the user as-is.
                                    Toast toast = Toast.makeText(RegisteredActivity.this, status, Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onSubmitResult(int result, String reason) {
        // Forwards the code-check outcome as what 1, where arg1 1 means passed.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = result;
        msg.obj = reason;
        handler.sendMessage(msg);
    }

    @Override
    public void onCodeSent(int result, String reason) {
        // Forwards the code-send outcome as what 2, with the reason in obj.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = result;
        msg.obj = reason;
        handler.sendMessage(msg);
    }

}
