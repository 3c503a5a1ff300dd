/*
 * Handles payment callbacks: each intent, on creation or reuse, is passed to wxApi with this
 * activity as listener, and the two a callbacks store a handler, then report the result to it.
 */
package com.sollero.toozoo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.e.a.b.f.a_2;
import com.e.a.b.f.b_2;
import com.e.a.b.f.c_2;
import com.sollero.toozoo.util.PayHandlerHolder;

public class WXPayEntryActivity extends Activity implements b_2{
	
	private a_2 wxApi;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		      wxApi = c_2.a(this, "YOUR_WX_APP_ID");
		      wxApi.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent when the activity is reused.
		setIntent(intent);
		wxApi.a(intent, this);
	}

	@Override
	public void a(com.e.a.b.c.a_2 req) {
		// The cast requires the request to be a PayHandlerHolder; any other type throws
		// ClassCastException.
		handler = ((PayHandlerHolder)req).handler;
	}

	@Override
	public void a(com.e.a.b.c.b_2 resp) {
		Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.a);
        if(handler != null){
        	Message mg = handler.obtainMessage();
        	// A result other than 5 posts what=2 with resp.b and shows it as a toast, 5 posts
        	// what=1; with no stored handler nothing is posted.
        	if(resp.a() != 5){
        		mg.what = 2;
        		mg.obj = resp.b;
        		Toast.makeText(this, resp.b, Toast.LENGTH_SHORT).show();
        	}else{
        		mg.what = 1;
        	}
        	mg.sendToTarget();
        }
		finish();
	}
}
