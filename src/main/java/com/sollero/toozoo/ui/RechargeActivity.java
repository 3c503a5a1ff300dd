/*
 * Shows a list of recharge options through RechargeAdapter, which is given this activity's
 * handler. When the adapter posts message 553, its arg1 and arg2 are passed as the amount and
 * price to RechargeConfirmActivity. If the confirmation screen returns RESULT_OK, this screen
 * closes too.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.RechargeAdapter;

public class RechargeActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener
{
	RechargeAdapter adapter;
	/**
	 * The handler is created at field time with this activity as its callback, so it exists before
	 * the adapter receives it in onCreate.
	 */
	Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.recharge);
		
		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new RechargeAdapter(this, handler);
		list.setAdapter(adapter);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		switch(msg.what)
		{
			// arg1 carries the amount and arg2 the price, and both are forwarded unchanged as int
			// extras.
			case 553:
				Intent intent = new Intent(this, RechargeConfirmActivity.class);
				intent.putExtra("amount", msg.arg1);
				intent.putExtra("price", msg.arg2);
				// a non-negative request code is needed for onActivityResult to be called
				startActivityForResult(intent, 0);
				break;
		}
		
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a successful confirmation closes this list; cancelling there returns to it.
		if (resultCode == Activity.RESULT_OK)
		{
			finish();
		}
	}

	@Override
	public void onClick(View view)
	{
		// Only the back view registers this listener, so any click here means going back.
		finish();
	}
}
