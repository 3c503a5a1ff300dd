/*
 * A feedback form: a radio group picks one of three preset problem texts, the two text fields
 * carry watchers given this activity, and send posts the values as a URL-encoded form. Send is
 * refused while contactText is empty. Otherwise the POST runs on a new thread, and a toast appears
 * only after an HTTP 200 reply with a JSON "status" field.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import android.text.TextUtils;
import com.sollero.toozoo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFeebackActivity extends AnalyticsActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
EditText instructionInput,telInput;
RadioGroup qsGroup;
/**
 * Preset text for the checked radio button; onCreate sets the first preset, so a value exists
 * before any choice.
 */
String feedbackText="";
String instructionText="";
String contactText="";
String feedbackUrl="http://www.appsite.example/getFeedback.php";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpfeedback_layout);
		instructionInput=(EditText) findViewById(R.id.instrc);
		telInput=(EditText) findViewById(R.id.telnum);
		qsGroup=(RadioGroup) findViewById(R.id.qs_group);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.send).setOnClickListener(this);
		qsGroup.setOnCheckedChangeListener(this);
		setFeedbackType(1);
		instructionInput.addTextChangedListener(new HelpFeedbackTextWatcher(this));
		telInput.addTextChangedListener(new HelpFeedbackContactWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:this.finish();
			break;
		case R.id.send:
			// Only the contact text is required; the preset and instruction may go as they are.
			if (TextUtils.isEmpty(contactText)) {
				Toast.makeText(this, "手机号码或邮箱为必填",Toast.LENGTH_SHORT).show();
			}else {
				submitFeedback();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Runs the POST on a worker thread, and shows the reply's result on the main thread.
	 */
	protected void submitFeedback() {
		// A new client for each send; the client and the list are captured by the worker runnable,
		// so they are not reassigned.
		DefaultHttpClient httpClient=new DefaultHttpClient();
		List<BasicNameValuePair> parameters=new ArrayList<BasicNameValuePair>();
		BasicNameValuePair feedback=new BasicNameValuePair("feedback", feedbackText);
		BasicNameValuePair qqnum=new BasicNameValuePair("qqnum",contactText);
		// The user id is sent as an empty string.
		BasicNameValuePair user=new BasicNameValuePair("userid","");
		BasicNameValuePair instrc=new BasicNameValuePair("inst",instructionText);
		parameters.add(feedback);
		parameters.add(qqnum);
		parameters.add(user);
		parameters.add(instrc);
		new Thread(new Runnable() {
			public void run() {
				HttpResponse response=null;
				try {
					UrlEncodedFormEntity entity=new UrlEncodedFormEntity(parameters, "UTF-8");
					HttpPost request=new HttpPost(feedbackUrl);
					request.setEntity(entity);
					response=httpClient.execute(request);
					// Any status other than 200 ends the thread with no message; a thrown JSON or
					// I/O exception is printed and likewise shows nothing.
					if (response.getStatusLine().getStatusCode()==HttpStatus.SC_OK) {
						String result=EntityUtils.toString(response.getEntity());
						JSONObject jsonObject=new JSONObject(result);
						// Read as a string and then parsed, so {"status":"1"} and {"status":1}
						// both give 1; the toasts and finish are then posted to the main thread.
						int status=Integer.parseInt(jsonObject.getString("status"));
						runOnUiThread(new Runnable() {
							public void run() {
								// 1 means sent, and the screen closes after the success toast; any
								// other value shows failure and the screen stays.
								if (status==1) {
									Toast.makeText(HelpFeebackActivity.this, "发送成功",Toast.LENGTH_SHORT).show();
									HelpFeebackActivity.this.finish();
								} else {
									Toast.makeText(HelpFeebackActivity.this, "发送失败",Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb1:setFeedbackType(1);
		break;
		case R.id.rb2:setFeedbackType(2);;
		break;
		case R.id.rb3:setFeedbackType(3);;
		break;
		default:
			break;
		}
	}

	/**
	 * Maps 1, 2 and 3 to the three preset texts; any other number leaves feedbackText as it was.
	 */
	private void setFeedbackType(int i) {
		switch (i) {
		case 1: feedbackText="无法登陆浮客";
			break;
		case 2: feedbackText="手机号码收不到验证码";
			break;
		case 3: feedbackText="其他注册或登陆浮客问题";
			break;
		default:
			break;
		}
	}
}
