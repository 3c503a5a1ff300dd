/*
 * Dialog with two modes, chosen by whether a user is passed. With a user, confirm starts a
 * background thread that adds the user's id to the chat blacklist through EMContactManager, and
 * the outcome is posted as a toast on the UI thread. With no user, confirm stores the trimmed
 * input and then dismisses, so getReturnValue holds text only after a confirm has closed the
 * dialog.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;

/**
 * 两种用法：带用户时确认把该用户拉入黑名单；不带用户时是一个输入框，
 * 确定后getReturnValue返回输入的文字（取消则为null）。
 */
public class PullinBlacklistDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	private int layoutId;
	private ClientProtos.UserSimple user;
	private EditText input;
	private String returnValue;

	/**
	 * layoutId must contain views with the ids message, input, confirm and cancel, because
	 * onCreate looks up all of them in both modes.
	 */
	public PullinBlacklistDialog(Activity activity, int style, int layoutId, ClientProtos.UserSimple user) {
		super(activity, style);
		this.activity = activity;
		this.layoutId = layoutId;
		this.user = user;
	}

	public PullinBlacklistDialog(Activity activity, int style) {
		// Input mode uses the default layout and passes no user.
		this(activity, style, R.layout.pullinblaklistdialog, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		TextView message = (TextView) findViewById(R.id.message);
		input = (EditText) findViewById(R.id.input);
		if (user != null) {
			message.setText("确定把" + user.getNick() + "拉入黑名单吗？");
			input.setVisibility(View.GONE);
		} else {
			message.setText("请输入地区代码");
		}
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public Object getReturnValue() {
		return returnValue;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			if (user != null)
				addToBlacklist();
			else
				returnValue = input.getText().toString().trim();
			// In blacklist mode the dialog closes at once, and the later toast is shown against
			// the activity instead.
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		}
	}

	private void addToBlacklist() {
		// The chat-side name is the user id written as decimal text.
		final String name = String.valueOf(user.getUserID());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text;
				try {
					// This runs on a new thread, and a Toast must be shown from the UI thread,
					// hence the runOnUiThread below.
					EMContactManager.getInstance().addUserToBlackList(name, false);
					text = "已加入黑名单";
				} catch (EaseMobException e) {
					text = "加入黑名单失败";
				}
				final String result = text;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}
}
