/*
 * Lets the user pick a city from a grid of built-in names, with the caller's current selection
 * marked, or from results of a search against the local menu database. Picking from either view
 * returns the chosen name under "nowCity" with result code 100 and closes the activity. While the
 * grid is set up, a city-list request is sent and a progress dialog is shown. normalizeCityName
 * trims administrative suffixes from a name.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CitysActivity extends AnalyticsActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView cityGrid;
	private ListView resultList;
	private EditText searchInput;
	String[] cityNames;
	com.sollero.toozoo.adapter.CityAdapter cityAdapter;
	private com.sollero.toozoo.adapter.SearchResultAdapter searchAdapter;
	com.sollero.toozoo.localdata.FileObjectStore cityStore;
	ArrayList cityList;
	Dialog progressDialog;

	public CitysActivity() {
		// Filled at construction so the names exist before onCreate builds the grid.
		cityNames = com.sollero.toozoo.util.CityNames.getNames();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		cityStore = new com.sollero.toozoo.localdata.FileObjectStore("LocationCitysActivity", null);
		setContentView(R.layout.citys);
		bindViews();
		initCities();
	}

	private void bindViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.newtitleText)).setText("添加城市");
			cityGrid = (GridView) findViewById(R.id.citys_gridView);
			resultList = (ListView) findViewById(R.id.list);
			searchInput = (EditText) findViewById(R.id.input);
		findViewById(R.id.confirm).setOnClickListener(this);
		cityGrid.setOnItemClickListener(this);
	}

	private void initCities() {
		cityList = new ArrayList();
		for (int i = 0; i < cityNames.length; i++) {
			cityList.add(cityNames[i]);
		}
		// The caller's current city, handed to the adapter so it can mark the selection.
		String selectedCity=(String)getIntent().getSerializableExtra("SelectedCity");
		cityAdapter=new com.sollero.toozoo.adapter.CityAdapter(this, cityList);
		cityAdapter.setSelectedCity(selectedCity);
		loadCitys();
		cityGrid.setAdapter(cityAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			search();
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	private void search() {
		String key = searchInput.getText().toString().trim();
		List list = null;
		// An empty or whitespace-only key shows a toast and leaves the result list unchanged.
		if (!key.equals("")) {
			list = com.sollero.toozoo.localdata.MenuDatabase.getInstance()
					.search(key);
			searchAdapter = new com.sollero.toozoo.adapter.SearchResultAdapter(this, list);
			resultList.setAdapter(searchAdapter);
			// The result list only gets its item listener after the first search.
			resultList.setOnItemClickListener(this);
		} else {
			Toast.makeText(this, "未填写搜索信息", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		// One listener serves both views, told apart by the parent's id.
		if (parent.getId() == R.id.list) {
			TextView textView = (TextView) view.findViewById(R.id.city);
			String city = textView.getText().toString();
			// A result such as "广东-深圳" returns only the text after the first '-', here "深圳"; text
			// without '-' is returned whole.
			intent.putExtra("nowCity", city.contains("-") ? city.substring(
					city.indexOf('-') + 1, city.length()) : city);
		} else if (parent.getId() == R.id.citys_gridView) {
			// The grid position indexes cityNames directly, the same order initCities copied into
			// cityList.
			intent.putExtra("nowCity", cityNames[position]);
		}
		setResult(100, intent);
		finish();
	}

	public void loadCitys() {
	  // The dialog is created or reused before the request goes out; CityListCallback receives
	  // this activity.
	  progressDialog = ViewUtils.createDialog(progressDialog, this);
	  Transfer request = new Transfer(10005, new CityListCallback(this));
	  RequestSender.send(request);
	}

	// strips administrative suffixes such as city, province or autonomous region
	public String normalizeCityName(String cityName) {
	  // e.g. "北京市" becomes "北京".
	  if(cityName.endsWith("市") || cityName.endsWith("省")) {
	    cityName = cityName.substring(0, cityName.length() - 1);
	  } else if (cityName.endsWith("自治区")) {
	    cityName = cityName.substring(0, cityName.length() - 3);
	    // After dropping the 3-character suffix, "广西壮族自治区" becomes "广西壮族", then drops 2 more to
	    // "广西"; "新疆维吾尔自治区" becomes "新疆"; "西藏自治区" stays "西藏".
	    if(cityName.endsWith("族")) {
	      cityName = cityName.substring(0, cityName.length() - 2);
	    } else if(cityName.endsWith("维吾尔")) {
	      cityName = cityName.substring(0, cityName.length() - 3);
	    } else {
	      cityName = cityName.substring(0, cityName.length());
	    }
	  } else if (cityName.endsWith("特别行政区")) {
	    // e.g. "香港特别行政区" becomes "香港".
	    cityName = cityName.substring(0, cityName.length() - 5);
	  }
	  return cityName;
	}
}
