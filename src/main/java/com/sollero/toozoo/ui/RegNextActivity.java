/*
 * Runs one step of the registration flow. onCreate inflates the layout and wires the back and next
 * buttons to this activity. onClick then either closes the screen or starts RegFinishActivity.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollero.toozoo.R;

public class RegNextActivity extends AnalyticsActivity implements View.OnClickListener{
	Button nextButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regnext);
		initViews();
		
	}
	private void initViews(){
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.newtitleText)).setText("注册");
		nextButton=(Button)findViewById(R.id.nnext_action);
		nextButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			// This screen is not finished before RegFinishActivity starts, so it stays on the back
			// stack and pressing back from the next screen returns here.
			case R.id.nnext_action:
				Intent intent=new Intent(RegNextActivity.this,RegFinishActivity.class);
				startActivity(intent);
				break;
	}
	}

}
