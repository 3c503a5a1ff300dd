/*
 * Lets the user pick one of four channel kinds (text 0, sound 1, vote 2, guess 3) and opens
 * CreateChannelActivty with that kind as the "Type" extra. Logged-out users are sent to
 * UnLoginActivity instead. Whenever the form returns, this picker closes as well.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;

public class CreateCaptionsActivity extends Activity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createcaptions);
		
	
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.texticon).setOnClickListener(this);
		findViewById(R.id.soundicon).setOnClickListener(this);
		findViewById(R.id.voteicon).setOnClickListener(this);
		findViewById(R.id.guessicon).setOnClickListener(this);
		
		
		TextView title=(TextView)findViewById(R.id.newtitleText);
		title.setText("创建频道");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back:
			finish();
			break;

		case R.id.texticon:
			startCreateChannel(0);
			break;
			
		case R.id.soundicon:
			startCreateChannel(1);
			break;
			
		case R.id.voteicon:
			startCreateChannel(2);
			break;
			
		case R.id.guessicon:
			startCreateChannel(3);
			break;

		default:
			break;
		}
		
	}
	private void startCreateChannel(int channelType) {
		//判断登录状态
		if (UserSession.loginState == 0) {
			startActivity(new Intent(this,
					UnLoginActivity.class));
			return;
		}
		Intent intent = new Intent(this,CreateChannelActivty.class);
		intent.putExtra("Type",channelType);
		// Request code 1000 is passed, but onActivityResult closes this screen on any result
		// regardless of the code.
		startActivityForResult(intent,1000);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
