/*
 * Builds a user filter from four choices (sex, career, home and address) and passes them to
 * UserFilterResultActivity as the int array "ids" when confirmed. Sex comes from three tabs.
 * Career comes from ChangeDetailsInfoActivity's result, looked up in MenuDatabase. Home and
 * address each come from a CityDialog that reports back through the Handler with its own what
 * code. Each choice is a plain index field that stays 0 until it is set.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.view.CityDialog;

public class FilterActivity extends AnalyticsActivity implements
		Handler.Callback, View.OnClickListener {
	private TextView backButton, professionText, homeText, addrText;
	private int sexIndex, careerIndex, homeIndex, addrIndex;
	int selectedTab;
	private MenuDatabase careerData;

	/**
	 * The Handler is created with this activity as its callback, so dialog results arrive in
	 * handleMessage and can update the TextViews directly.
	 */
	private Handler handler = new Handler(this);

	private TextView[] tabViews = new TextView[3];
	/**
	 * Order matters here: the array index equals sexIndex, so R.id.all is 0, man is 1 and woman is
	 * 2.
	 */
	private int[] tabIds = new int[] { R.id.all, R.id.man, R.id.woman };

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 5503 and 3631 are the codes given to the two CityDialogs in onClick. arg1 carries the
		// chosen index and obj carries its display text.
		case 5503:
			homeIndex = msg.arg1;
			homeText.setText((String) msg.obj);
			homeText.setTextColor(getResources().getColor(R.color.bule));
			break;
		case 3631:
			addrIndex = msg.arg1;
			addrText.setText((String) msg.obj);
			addrText.setTextColor(getResources().getColor(R.color.bule));
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter);
		careerData = MenuDatabase.getInstance(this);
		backButton = (TextView) findViewById(R.id.back);
		Drawable back = getResources().getDrawable(R.drawable.backbtn);
		back.setBounds(0, 0, back.getMinimumWidth(), back.getMinimumHeight());
		backButton.setCompoundDrawables(back, null, null, null);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText("筛选");
		professionText = (TextView) findViewById(R.id.profession);
		homeText = (TextView) findViewById(R.id.home);
		addrText = (TextView) findViewById(R.id.addr);
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i] = (TextView) findViewById(tabIds[i]);
			tabViews[i].setOnClickListener(this);
		}
		findViewById(R.id.conf).setOnClickListener(this);
		findViewById(R.id.professionlayout).setOnClickListener(this);
		findViewById(R.id.homelayout).setOnClickListener(this);
		findViewById(R.id.addrlayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.all:
		case R.id.man:
		case R.id.woman:
			if (v.getId() == R.id.all) {
				sexIndex = 0;
			} else if (v.getId() == R.id.man) {
				sexIndex = 1;
			} else {
				sexIndex = 2;
			}
			selectTab(sexIndex);
			break;
		case R.id.professionlayout:
			intent.setClass(this, ChangeDetailsInfoActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.homelayout:
			new CityDialog(this, handler, 5503, false).show();
			break;
		case R.id.addrlayout:
			new CityDialog(this, handler, 3631, false).show();
			break;
		case R.id.conf:
			intent.setClass(this, UserFilterResultActivity.class);
			// The order is sex, career, home, address, and any unset choice is sent as 0.
			int[] ids = new int[] { sexIndex, careerIndex, homeIndex, addrIndex };
			intent.putExtra("ids", ids);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The career picker must reply with result code 101; any other code, including a back
		// press, leaves the career unchanged.
		if (resultCode == 101 && requestCode == 1 && data != null) {
			String career = data.getStringExtra("career");
			String tag = data.getStringExtra("careertag");
			professionText.setText(tag + "-" + career);
			professionText.setTextColor(getResources().getColor(R.color.bule));
			// The "无" entry maps to index 0, the same value as no choice; any other name is
			// resolved to an id through MenuDatabase.
			if (career.equals("无")) {
				careerIndex = 0;
			} else {
				careerIndex = careerData.findIdByName(career);
			}

		}
	}

	/**
	 * Recolors only when the tab changes: the new tab gets a blue background with white text, and
	 * the old one gets a white background with gray text. selectedTab starts at 0, so choosing
	 * "all" first changes no colors.
	 */
	private void selectTab(int newTab) {
		if (selectedTab != newTab) {
			tabViews[newTab].setBackgroundColor(getResources().getColor(
					R.color.bule));
			tabViews[newTab].setTextColor(getResources()
					.getColor(R.color.white));
			tabViews[selectedTab].setBackgroundColor(getResources().getColor(
					R.color.white));
			tabViews[selectedTab].setTextColor(getResources().getColor(
					R.color.gray));
		}
		selectedTab = newTab;
	}

}
