/*
 * Shows the installed version name and routes taps on six views by id in onClick: back, update,
 * terms, store rating, feedback and intro guide. Terms, feedback and the guide open other
 * activities, the rating entry opens the store page, and back closes the screen.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.toozoo.R;

public class AboutUsActivity extends AnalyticsActivity implements View.OnClickListener {
	
	final String tag = "AboutUsActivity";
	TextView termsView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		((TextView)this.findViewById(R.id.version)).setText(getVersionText(this));
		
		ImageView backButton = (ImageView)findViewById(R.id.back);
		termsView = (TextView)findViewById(R.id.terms);
		// The terms label is shown underlined by passing an <u> tag through Html.fromHtml.
		termsView.setText(Html.fromHtml("<u>用户协议</u>"));
		
		backButton.setOnClickListener(this);
		
		this.findViewById(R.id.update).setOnClickListener(this);
		this.findViewById(R.id.aboutus_evaluationus).setOnClickListener(this);
		this.findViewById(R.id.aboutus_feedback).setOnClickListener(this);
		this.findViewById(R.id.aboutus_introduce).setOnClickListener(this);
		
		termsView.setOnClickListener(this);
	}

	
	/**
	 * Reads versionName for this package from PackageManager and prefixes it with a fixed label.
	 */
	private String getVersionText(Context context) {
		//获取软件版本名称
		PackageInfo info = null;
		PackageManager manager = context.getPackageManager();
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "版本" + info.versionName;  
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.update: {
			com.umeng.update.c_2.a(new UpdateResultListener(this));
			com.umeng.update.c_2.b(this);
			break;
		}
		case R.id.terms: {
			startActivity(new Intent(this, ClauseActivity.class));
			break;
		}
		case R.id.aboutus_evaluationus:
		{
			// Builds a market: URI for this package and adds FLAG_ACTIVITY_NEW_TASK before
			// starting the view intent.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
			startActivity(intent);
			break;
		}
		case R.id.aboutus_feedback: {
			Intent intent = new Intent(this, FeedBackActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.aboutus_introduce: {
			Intent introduce = new Intent(this, LaunchGuideViewActivity.class);
			// The TAG extra passes this activity's name to the guide screen.
			introduce.putExtra("TAG", "AboutUsActivity");
			startActivity(introduce);
			break;
		}
		default:
			break;
		}
	}

}
