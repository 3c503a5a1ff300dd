/*
 * Shows a profile-completeness badge and offers two ways forward: filling in more data in
 * MoreDataAcitivity or going on to MainActivity. When the data screen returns RESULT_OK,
 * completeness starts from its base of 5. It gains one point for each of five filled items in the
 * UserData singleton, so it lands between 5 and 10, and the matching percentage image is shown.
 * onStop resets the counter to 5.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.UserData;

public class PerfectInformationActivity extends AnalyticsActivity implements
		View.OnClickListener {
	private ImageView percentageImage;
	/**
	 * Base score before any optional profile item counts; the five checks can raise it to at most
	 * 10.
	 */
	int completeness=5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfectinformation);
		percentageImage = (ImageView) findViewById(R.id.percentage);
		this.findViewById(R.id.perfectinfo).setOnClickListener(this);
		this.findViewById(R.id.totoozoo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perfectinfo: {
			startActivityForResult(new Intent(this,MoreDataAcitivity.class),1);
			break;
		}
		case R.id.totoozoo: {
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isLogin", true);
			// NEW_TASK with CLEAR_TOP brings MainActivity forward and removes the activities above
			// an existing instance; isLogin true is passed to it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==1) {
			if (resultCode==RESULT_OK) {
				
				// 每填写一项资料, 完成度加一
				UserData lexiconCache = UserData.getInstance();
				if(!(String.valueOf(lexiconCache.getBirthday())).trim().equals("")){
					this.completeness++;
				}
				if(!(android.text.TextUtils.isEmpty(lexiconCache.getHometown().trim())) ){
					this.completeness++;
				}
				if(!(android.text.TextUtils.isEmpty(lexiconCache.getUserInfo().getLabels().trim()))){
					this.completeness++;
				}
				if(!(android.text.TextUtils.isEmpty(lexiconCache.getSignature().trim()))){
					this.completeness++;
				}
				if(!(android.text.TextUtils.isEmpty(lexiconCache.getDialect().trim()))){
					this.completeness++;
				}
			
				// For example, with the counter at 5, three passing checks give 8 and show
				// percentage8. Values outside 5–10 leave the image unchanged.
				switch (this.completeness) {
				case 5:
					percentageImage.setImageResource(R.drawable.percentage5);
					break;
				case 6:
					percentageImage.setImageResource(R.drawable.percentage6);
					break;
				case 7:
					percentageImage.setImageResource(R.drawable.percentage7);
					break;
				case 8:
					percentageImage.setImageResource(R.drawable.percentage8);
					break;
				case 9:
					percentageImage.setImageResource(R.drawable.percentage9);
					break;
					
				case 10:
					percentageImage.setImageResource(R.drawable.percentage10);
					break;
					
				default:
					break;
					
				}
			}
			
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resetting here stops the counts from one result from adding to the next after the screen
		// has been stopped.
		this.completeness=5;
	}
	
}
