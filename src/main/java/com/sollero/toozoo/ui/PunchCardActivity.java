/*
 * Drives a daily check-in screen. onCreate loads the layout, wires the back and fingerprint taps,
 * and sends a request (command 1062) that PunchCardLoadCallback answers. It then splits the screen
 * width into six columns and hands that geometry to the MyView. Tapping the fingerprint sends
 * command 1063 unless punchedToday finds the latest entry of punchTimes already falls on today.
 * The shared UserData is saved when the activity is destroyed.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.view.MyView;

import java.util.Calendar;
import java.util.List;

public class PunchCardActivity extends AnalyticsActivity implements View.OnClickListener{
	
	private LinearLayout notesLayout;
	private int colWidth;
	MyView punchView;
	private int topOffset;
	private int cellHeight;
	private int cellSpacing;
	int notesHeight;
	private int screenWidth;
	/**
	 * Raw list of punch times; punchedToday casts its last element to Integer and treats it as
	 * seconds since the epoch.
	 */
	List punchTimes;
	
	TextView continuousDaysText;
	TextView totalDaysText;
	int continuousDays;
	int totalDays;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.punchcard);
		initViews();
		setupLayout();
	}

	
	private void initViews()
	{
		findViewById(R.id.back).setOnClickListener(this);
		((TextView)findViewById(R.id.newtitleText)).setText("每日打卡");
		notesLayout = (LinearLayout)findViewById(R.id.notes);
		punchView = (MyView)findViewById(R.id.view);
		continuousDaysText = (TextView)findViewById(R.id.contDays);
		totalDaysText = (TextView) findViewById(R.id.totalDays);
		findViewById(R.id.fingerprint).setOnClickListener(this);
		
		// The load request goes out here, before setupLayout has measured anything or set the
		// view's geometry.
		requestPunchInfo();
	}

	
	private void setupLayout()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Screen width minus 80dp, divided into six equal columns; for example 1080px at density 3
		// gives (1080 - 240) / 6 = 140.
		colWidth = (screenWidth - dpToPx(80))/6;
		System.out.println("colWidth = "+colWidth);
		
		// Measuring with UNSPECIFIED specs of size 0 gives the notes layout's natural height
		// before any layout pass has run.
		int wMode = android.view.View.MeasureSpec.UNSPECIFIED;
		int hMode = android.view.View.MeasureSpec.UNSPECIFIED;
		int w = android.view.View.MeasureSpec.makeMeasureSpec(0, wMode);
		int h = android.view.View.MeasureSpec.makeMeasureSpec(0, hMode);
		this.notesLayout.measure(w, h);
		notesHeight = notesLayout.getMeasuredHeight();
		
		
		// These three values are raw pixels, not converted through dpToPx as colWidth is.
		cellHeight = 60;
		cellSpacing = 46;
		topOffset = 140;
		punchView.setGeometry(colWidth, cellHeight, cellSpacing, topOffset);
	}


	private int dpToPx(int dip) 
	{
		return DensityUtil.dipToPx(this, dip);
	}

	@Override
	public void onClick(View arg0) 
	{
		switch(arg0.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.fingerprint:
			// The duplicate check uses only the locally held punchTimes, so a null or empty list
			// always lets the request through.
			if(!punchedToday())
			{
				requestPunch();
			}else
			{
				Toast.makeText(this, "请勿重复打卡...", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}


	
	private void requestPunchInfo()
	{
		ClientProtos.Proto_t.Builder b = ClientProtos.Proto_t.newBuilder();
		b.setCmd(1062);
		RequestSender.send(new ProtoRequest(b.build(), new PunchCardLoadCallback(this)));
	}
	
	
	
	private void requestPunch()
	{
		ClientProtos.Proto_t.Builder b = ClientProtos.Proto_t.newBuilder();
		b.setCmd(1063);
		RequestSender.send(new ProtoRequest(b.build(), new PunchCardSubmitCallback(this)));
	}
	
	// The last punch time is stored in seconds; same day of month within 24 hours counts as today
	private boolean punchedToday()
	{
		boolean ret = false;
		if(punchTimes != null && !punchTimes.isEmpty())
		{
			
			Calendar now = Calendar.getInstance();
			now.setTimeInMillis(System.currentTimeMillis());
			
			Calendar last = Calendar.getInstance();
			// Multiplying by 1000L widens to long before the product is formed; a seconds value
			// near 1.7 billion times 1000 would overflow an int.
			last.setTimeInMillis((Integer)(punchTimes.get(punchTimes.size()-1)) * 1000L);
			
			int nowDay = now.get(Calendar.DAY_OF_MONTH);
			int lastPunchDay = last.get(Calendar.DAY_OF_MONTH);
			long interval = now.getTimeInMillis() - last.getTimeInMillis();
			// A punch at 23:00 on the 5th checked at 01:00 on the 6th is only 2 hours old, but the
			// day fields differ (5 vs 6), so the result is false.
			ret = nowDay == lastPunchDay && interval < 24*60*60*1000;
		}
		return ret;
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		UserData.getInstance().save();
	}
}
