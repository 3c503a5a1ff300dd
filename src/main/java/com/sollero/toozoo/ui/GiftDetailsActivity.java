/*
 * Shows the gift details layout with a back button and a give-out button. Both buttons are routed
 * to one onClick, which finishes the screen for back and ignores every other id.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;

public class GiftDetailsActivity extends AnalyticsActivity implements View.OnClickListener{

	ImageView backButton;
	RelativeLayout detailsLayout;
	ImageView giveOutButton;
	TextView  contentText;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftdetails);
		initViews();
		getIntent().getStringExtra("giftType").equals("mygiftFragment");
	}
	
	private void initViews() {
		backButton= (ImageView) findViewById(R.id.back);
		detailsLayout= (RelativeLayout) findViewById(R.id.mygiftdetails);
		contentText=(TextView) findViewById(R.id.content);
		giveOutButton = (ImageView) findViewById(R.id.giveout);
		// The give-out button shares the back button's listener, so its clicks fall through to the
		// default case.
		giveOutButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

}
