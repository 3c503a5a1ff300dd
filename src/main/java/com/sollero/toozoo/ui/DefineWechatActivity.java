/*
 * Shows an account name. Tapping either its text or its image copies wechatName to the clipboard
 * through the older text ClipboardManager and opens a CopyDialog to confirm the copy. The back
 * view closes the screen.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.view.CopyDialog;

public class DefineWechatActivity extends AnalyticsActivity implements
		View.OnClickListener {

	private ImageView backButton;
	ClipboardManager clipboardManager;
	String wechatName = "example_account";
	CopyDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.definewechatlayout);

		findViewById(R.id.wechatid).setOnClickListener(this);
		findViewById(R.id.wechatimg).setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.wechatid:
			// Each tap looks up the clipboard service again and builds a new dialog, which
			// replaces the one held in the dialog field.
			clipboardManager = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(wechatName);
			dialog = new CopyDialog(this, R.style.ClearCacheDialog);
			dialog.show();
			break;
		case R.id.wechatimg:
			clipboardManager = (ClipboardManager) this
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(wechatName);
			dialog = new CopyDialog(this, R.style.ClearCacheDialog);
			dialog.show();
			break;

		}

	}
}
