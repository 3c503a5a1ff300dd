/*
 * Offers a choice during registration: skip ahead to RegisteredCompleteActivity or go to
 * Reg_bindActivity. It registers itself with ActivityCollector in onCreate.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.R;

public class Reg_UnbindActivity extends AnalyticsActivity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_unbind);
		ActivityCollector.getInstance().addActivity(this);

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.jump).setOnClickListener(this);
		findViewById(R.id.bind).setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.jump:
			// Both forward actions start a new screen without finishing this one, so back returns
			// here.
			startActivity(new Intent(this, RegisteredCompleteActivity.class));
			break;

		case R.id.bind:
			startActivity(new Intent(this, Reg_bindActivity.class));
			break;

		case R.id.back:
			finish();
			break;

		}

	}

}
