/*
 * Lets the user choose a place from a province spinner and a city spinner, and returns selectedId
 * as the "id" extra when confirm is pressed. bindViews must run before setupSpinners, because
 * setupSpinners sets adapters and listeners on the spinners it finds. The province list comes from
 * MenuDatabase.getChildren(1, 0). ProvinceSelectedListener and CitySelectedListener each receive
 * this activity, and the city adapter starts empty.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;

public class LocationActivity extends AnalyticsActivity implements
		android.view.View.OnClickListener {

	/** 确认 */
	private TextView confirmButton;
	/** 后退 */
	private TextView backButton;
	/** 标题 */
	private TextView titleView;
	/** 地址 */
	private TextView locationText;
	/** 省 */
	Spinner provinceSpinner;
	/** 市 */
	Spinner citySpinner;
	/** 省Adapter */
	ArrayAdapter provinceAdapter;
	/** 市Adapter */
	ArrayAdapter cityAdapter;
	/** 本地数据保存 */
	MenuDatabase localData = MenuDatabase.getInstance(this);
	/** ID */
	int selectedId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.location);

		bindViews();
		// Runs second because it uses provinceSpinner and citySpinner, which bindViews looks up.
		setupSpinners();
	}

	/**
	 * 初始化Spinner省市
	 */
	private void setupSpinners() {
		confirmButton = (TextView) findViewById(R.id.confirm);
		confirmButton.setText("完成");
		confirmButton.setOnClickListener(this);

		backButton = (TextView) findViewById(R.id.back);
		Drawable drawable = this.getResources().getDrawable(R.drawable.backbtn);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		backButton.setCompoundDrawables(drawable, null, null, null);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.titleText);
		titleView.setText("方言所属地");

		provinceAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Names are added in the SparseArray's ascending key order, so spinner position i matches
		// valueAt(i), not a key.
		SparseArray provinceArray = localData.getChildren(1, 0);
		for (int i = 0; i < provinceArray.size(); i++) {
			provinceAdapter.add((String) provinceArray.valueAt(i));
		}
		provinceSpinner.setAdapter(provinceAdapter);

		cityAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		provinceSpinner.setOnItemSelectedListener(new ProvinceSelectedListener(this));

		citySpinner.setOnItemSelectedListener(new CitySelectedListener(this));
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		locationText = (TextView) findViewById(R.id.loc);
		provinceSpinner = (Spinner) findViewById(R.id.spinner1);
		citySpinner = (Spinner) findViewById(R.id.spinner2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			Intent intent = new Intent();
			// selectedId is an int field, so it is sent as 0 if nothing has set it before confirm.
			intent.putExtra("id", selectedId);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.back:
			// Back finishes without setResult, so the caller receives RESULT_CANCELED.
			finish();
			break;
		default:
			break;
		}
	}
}
