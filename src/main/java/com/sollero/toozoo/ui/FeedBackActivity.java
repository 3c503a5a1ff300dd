/*
 * Collects feedback text and a contact number, then posts them with the user id as a UTF-8 form to
 * feedbackUrl on a background thread. The server's JSON reply is read for a "status" field. A
 * status of 1 shows a success toast and closes the screen, and any other value shows a failure
 * toast. Tapping the text layout copies a fixed number to the clipboard and confirms it in a
 * CopyDialog.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.view.CopyDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends AnalyticsActivity implements
		View.OnClickListener {

	ImageView backButton;
	TextView textView, submitButton;
	EditText feedbackInput, qqInput;
	LinearLayout textLayout;
	String feedbackText, qqNumber;
	String feedbackUrl = "http://www.feedback.example/getFeedback.php";
	/**
	 * Read from UserSession when the activity object is constructed, before onCreate, and sent as
	 * text in the "userid" form field.
	 */
	int userId = UserSession.getInstance().getUserId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		feedbackInput = (EditText) findViewById(R.id.feedback);
		qqInput = (EditText) findViewById(R.id.qqnum);
		submitButton = (TextView) findViewById(R.id.submitbtn);
		submitButton.setOnClickListener(this);
		textLayout = (LinearLayout) findViewById(R.id.text_layout);
		textLayout.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.text);
		AppUtils.toHalfWidth(textView.getText().toString()
				.trim());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.text_layout:
			ClipboardManager clipboard = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText("123456789");
			CopyDialog dialog = new CopyDialog(this, R.style.ClearCacheDialog);
			dialog.setMessage("QQ号已复制到剪贴板");
			dialog.show();
			break;

		case R.id.submitbtn:
			feedbackText = feedbackInput.getText().toString().trim();
			qqNumber = qqInput.getText().toString().trim();
			// Only the trimmed feedback text must be non-empty; an empty contact number is still
			// sent.
			if (!feedbackText.equals("")) {
				submitFeedback();
			} else {
				Toast.makeText(FeedBackActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		}

	}

	/**
	 * The form parameters are built on the calling thread from fields that onClick sets, so
	 * feedbackText and qqNumber must be filled before this runs.
	 */
	protected void submitFeedback() {
		DefaultHttpClient client = new DefaultHttpClient();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		BasicNameValuePair feedback = new BasicNameValuePair("feedback",
				feedbackText);
		BasicNameValuePair qq = new BasicNameValuePair("qqnum", qqNumber);
		BasicNameValuePair nameValuePair = new BasicNameValuePair("userid",
				userId + "");
		list.add(feedback);
		list.add(qq);
		list.add(nameValuePair);
		// The network call runs off the main thread. Toasts and finish are posted back with
		// runOnUiThread because views may only be touched on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,
							HTTP.UTF_8);
					HttpPost post = new HttpPost(feedbackUrl);
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					// A non-200 reply, a body that is not JSON, or a network error ends quietly:
					// the exceptions are only printed and no toast appears.
					if (response.getStatusLine().getStatusCode() == 200) {
						String result = EntityUtils.toString(response.getEntity());
						JSONObject json = parseJson(result);
						// The status arrives as a string and is parsed as an int; for example "1"
						// leads to the success path and "0" to the failure toast.
						if (Integer.parseInt(json.getString("status")) == 1) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(FeedBackActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
									finish();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(FeedBackActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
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

	/**
	 * Thin wrapper over the JSONObject constructor; malformed text throws JSONException back to
	 * the caller.
	 */
	public JSONObject parseJson(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}

}
