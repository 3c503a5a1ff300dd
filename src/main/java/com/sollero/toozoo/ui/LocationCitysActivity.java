/*
 * Shows the user's saved cities in a list, lets them add one picked in CitysActivity, and returns
 * the tapped city to the caller. onCreate creates the CityStore, then initData sends request 10005
 * while a progress dialog is shown. initViews fills chosenCitys from the store and passes it,
 * selectedPosition and the handler to CityListAdapter. Added cities come back through
 * onActivityResult, where they are normalized, kept unique, saved and redisplayed. A row tap sets
 * result code 100 with extra "nowCity" and finishes.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CityListAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.localdata.CityStore;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;

public class LocationCitysActivity extends AnalyticsActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	ArrayList chosenCitys;
	private ListView cityListView;
	CityListAdapter cityAdapter;

	private ImageView backButton; // 返回
	private ImageView addButton; // 添加城市

	private String selectedCity;
	/**
	 * Static, so the row tapped last is still known when the activity is opened again and is
	 * passed to the adapter.
	 */
	public static int selectedPosition = 0;
 
	CityStore cityStore; 
	Dialog progressDialog;

	private Handler handler = new ActivityHandler(this);

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationcitys);
		cityStore = new CityStore("LocationCitysActivity",null);
		initData();
		initViews();
	}

	private void initData() {
		chosenCitys = new ArrayList();
		loadCities();
	}

	private void initViews() {
		cityListView = (ListView) findViewById(R.id.locationcitys_listView);
		backButton = (ImageView) findViewById(R.id.back);
		addButton = (ImageView) findViewById(R.id.addcitys);

		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);

		// The list is appended to only when the store returns something. The adapter holds this
		// same list object, so later additions show after notifyDataSetChanged.
		if (cityStore.load() != null) {
			chosenCitys.addAll((ArrayList) cityStore.load());
		}

		cityAdapter = new CityListAdapter(this, chosenCitys,
				selectedPosition, cityStore, handler);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			cityAdapter.notifyDataSetChanged(); 
			finish();
			break;
		case R.id.addcitys:
			Intent intent = new Intent(this, CitysActivity.class);
			intent.putExtra("choiseCitys", chosenCitys);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}

	}

	// 接受选择的城市返回的值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the startActivityForResult call in onClick; only CitysActivity's
		// result code 100 with data is handled.
		if (requestCode == 0 && resultCode == 100 && data != null) {
			selectedCity = data.getStringExtra("nowCity");
			selectedCity = normalizeCityName(selectedCity);

			// The check runs after normalization, so "北京市" and "北京" count as the same city.
			if (!chosenCitys.contains(selectedCity)) {
				chosenCitys.add(selectedCity);
			}
			cityStore.save(chosenCitys);
			cityAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {

		Intent data = new Intent();
		// Row 0 stands for "全部". Every other row is shifted by one, so position 3 reads
		// chosenCitys.get(2).
		if (position == 0) {
			data.putExtra("nowCity", "全部");
		} else {
			data.putExtra("nowCity", ((String) chosenCitys.get(position - 1)).toString());
		}
		setResult(100, data);
		// Set before finish so the next instance highlights this row.
		selectedPosition = position;
		finish();
	}

	private void loadCities() {
		progressDialog = ViewUtils.createDialog(progressDialog, this);

		Transfer req = new Transfer(
				10005, new CityListCallback(this));
		RequestSender.send(req);
	}

	// 去掉省、市、自治区、特别行政区等后缀
	public String normalizeCityName(String city){
		
		String targetCity = "";
		if(city.endsWith("市") || city.endsWith("省")){
			targetCity = city.substring(0, city.length()-1);
		}else if(city.endsWith("自治区")){
			String tmp_targetCity = city.substring(0, city.length()-3);
			if(tmp_targetCity.endsWith("族")){
				targetCity = tmp_targetCity.substring(0, tmp_targetCity.length()-2);
			}else if(tmp_targetCity.endsWith("维吾尔")){
				targetCity = tmp_targetCity.substring(0, tmp_targetCity.length()-3);
			}else {
				targetCity = tmp_targetCity.substring(0, tmp_targetCity.length());
			}
		}else if(city.endsWith("特别行政区")){
			targetCity = city.substring(0, city.length()-5);
		}else {
			targetCity = city;
		}
		
			return targetCity;
	}
}
