/*
 * Binds a phone number and password to the account behind the current session token. Each tap
 * re-reads the three inputs and makes a fresh SmsVerifier for the typed number. The code button
 * checks the number and passes it to AppUtils.checkAccountBinding. The bind button validates the
 * inputs, then either submits the code or reuses an earlier pass for the same number. SmsVerifier
 * callbacks are turned into Handler messages (what 1 for the code check, what 2 for the code
 * send), and a passed check leads to bindAccount, which posts the form off the UI thread and then
 * opens RegisteredCompleteActivity.
 */
package com.sollero.toozoo.ui;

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
import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.dialog.SmsVerifier;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.PasswordUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Reg_bindActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener, SmsVerifier.Callback {

    EditText accountInput;
    EditText captchaInput;
    TextView captchaButton;
    ImageView eyeIcon;
    EditText passwordInput;

    String account;
    String password;
    String captcha;

    SmsVerifier verifyHelper;
    boolean passwordVisible = false;
    /**
     * Set once a code check has passed. Later bind taps for the same account skip the SMS check
     * and post a success message straight to the handler.
     */
    boolean verified = false;
    /**
     * Holds the account field as it stood when the last passed check was handled, and is compared
     * against the current input to decide whether a new code check is needed.
     */
    String verifiedAccount;
    /**
     * Created during field initialization, so messages are handled on the looper of the thread
     * that constructs the activity, whatever thread the SmsVerifier callbacks arrive on.
     */
    Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reg_bind);
        ActivityCollector.getInstance().addActivity(this);

        accountInput = (EditText) findViewById(R.id.account);
        captchaInput = (EditText) findViewById(R.id.captchas);
        captchaButton = (TextView) findViewById(R.id.getcaptchas);
        eyeIcon = (ImageView) findViewById(R.id.eye);
        passwordInput = (EditText) findViewById(R.id.passwd);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bind).setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Every click, including back and the eye icon, re-reads and trims all fields first, so
        // the switch below always sees the inputs as they are at this tap.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        captcha = captchaInput.getText().toString().trim();

        // A new verifier replaces the old one on each tap, so it always carries the number typed
        // at the latest tap.
        verifyHelper = new SmsVerifier(this, account);

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.getcaptchas:
                requestCaptcha();
                break;
            case R.id.eye:
                // Each tap flips the flag; the branches below swap the icon and switch the field
                // between plain-text and masked password input.
                passwordVisible = !passwordVisible ? true : false;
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

            case R.id.bind:
                // Checks run in order (phone, code, empty password, length) and only the first
                // failure shows a toast. For example, "  abcdefg " trims to 7 characters and is
                // rejected by the length check.
                if (TextUtils.isEmpty(account) || !AppUtils.isPhoneNumber(account)) {
                    Toast toast = Toast.makeText(this, "请填写正确的手机号码", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (TextUtils.isEmpty(captcha)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else if (password.length() < 8) {
                    Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                } else {
                    // A new code check is needed when no check has passed yet, or when the number
                    // was edited after the pass; e.g. verified for A, then changed to B, submits
                    // the code again.
                    if (!verified || !account.equals(verifiedAccount)) {
                        // Reads the raw field text, not the trimmed captcha value tested above.
                        String auth = captchaInput.getText().toString();
                        System.out.println("auth+++++++++");
                        verifyHelper.submitCode(auth);
                    } else {
                        // Already verified: go straight to binding
                        Message msg = new Message();
                        // Fakes a passed check (what 1, arg1 1) so that the same handleMessage
                        // path records the account and binds.
                        msg.what = 1;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }

                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Case 1 carries the code-check result in arg1, where 1 means passed. Case 2 carries the
        // send result, with the reason text in obj. Returning true marks every message as handled.
        switch (msg.what) {
            case 1:
                // 验证码通过
                if (msg.arg1 == 1) {
                    verified = true;
                    // Uses the account read on the most recent tap, so the pass is tied to that
                    // number for later bind taps.
                    verifiedAccount = account;
                    bindAccount(account, password, "phone");

                } else {
                    Toast toast = Toast.makeText(Reg_bindActivity.this, "验证失败",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;

            case 2:
                // 验证码发送
                Toast toast;
                if (msg.arg1 == 1) {
                    // The reason string from the verifier is appended to the toast text.
                    toast = Toast.makeText(Reg_bindActivity.this, "发送成功" + (String) msg.obj,
                            Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(Reg_bindActivity.this, "发送失败" + (String) msg.obj,
                            Toast.LENGTH_SHORT);
                }
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;

            default:
                break;
        }
        return true;
    }

    /******
     * bind 绑定账号
     ******/
    private void bindAccount(String account, String passwd, String type) {
        Map<String, String> params = new HashMap<String, String>();
        // The session token identifies which account the phone login is bound to; the password is
        // encoded with PasswordUtil before it leaves the device.
        params.put("token", UserSession.token);
        params.put("type", type);
        params.put("account", account);
        params.put("passwd", PasswordUtil.encode(passwd));
        // The POST runs on a new thread, and its result is handed back with runOnUiThread because
        // toasts and startActivity must run on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                JSONObject json = AppUtils.postFormData(params,
                        "https://www.app-backend.example/html/main.php?q=bind");
                runOnUiThread(new Runnable() {
                    public void run() {
                        // With no JSON reply, nothing is shown and the screen stays put.
                        if (json == null) {
                            return;
                        }
                        try {
                            String status = json.getString("status");
                            Toast toast;
                            // "ok" shows a success toast; any other status string is shown as-is.
                            if (status.equals("ok")) {
                                toast = Toast.makeText(Reg_bindActivity.this, "绑定成功", Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(Reg_bindActivity.this, status, Toast.LENGTH_SHORT);
                            }
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // Reached for any status that parsed, ok or not, so the completion
                            // screen opens after every answered bind.
                            Intent intent = new Intent(Reg_bindActivity.this, RegisteredCompleteActivity.class);
                            Reg_bindActivity.this.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /******************* requestCaptcha ************************/

    public void requestCaptcha() {
        // An empty number and a malformed number get different toasts; only a valid number reaches
        // the binding check, which receives the code button and this tap's verifier.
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
            AppUtils.checkAccountBinding(this, account, captchaButton,
                    verifyHelper);
        }
    }

    @Override
    public void onSubmitResult(int result, String reason) {
        // Forwards the code-check outcome as what 1, so handling happens on the handler's thread.
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = result;
        msg.obj = reason;
        handler.sendMessage(msg);
    }

    @Override
    public void onCodeSent(int result, String reason) {
        // Forwards the code-send outcome as what 2, with the reason kept for the toast.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = result;
        msg.obj = reason;
        handler.sendMessage(msg);
    }

}
