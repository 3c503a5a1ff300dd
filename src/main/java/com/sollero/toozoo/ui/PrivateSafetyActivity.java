/*
 * Privacy and security menu whose three actions share one click handler: back closes the screen,
 * the password row opens ChangePwdActivity only when UserSession.loginType is "phone" and
 * otherwise shows a toast, and the blacklist row opens BlackListActivity.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;

public class PrivateSafetyActivity extends AnalyticsActivity implements
		View.OnClickListener {

	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privatesafety);
		
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		findViewById(R.id.changePwd_layout).setOnClickListener(this);
		findViewById(R.id.blacklist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent per click, filled in by whichever navigation case runs and unused for back.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			PrivateSafetyActivity.this.finish();
			break;
		case R.id.changePwd_layout:
			// UserSession.loginType must be non-null when this row is tapped, since equals is
			// called on it.
			if (UserSession.loginType.equals("phone")) {

				intent.setClass(PrivateSafetyActivity.this,
						ChangePwdActivity.class);
				startActivity(intent);
			} else {

				Toast.makeText(PrivateSafetyActivity.this, "您登陆的非手机注册账号",
						Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.blacklist:
			intent.setClass(PrivateSafetyActivity.this,
					BlackListActivity.class);
			startActivity(intent);
			break;
		}
	}

}
