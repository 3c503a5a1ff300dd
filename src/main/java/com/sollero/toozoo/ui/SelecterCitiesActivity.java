/*
 * Shows a grid of regions plus an extra "全部" entry under key -1, and returns the tapped cell's key
 * and name as the "id" and "name" extras. The search button opens a PullinBlacklistDialog. When it
 * is dismissed, its returned text is matched either as a one-digit grid position or as a numeric
 * region code looked up through MenuDatabase. Each chosen key is also added to the FileObjectStore
 * named "SelecterCities". loadCities shows a loading dialog and routes command 10005 with a
 * CitiesLoadedListener.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.TextUtils;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CityAdapter;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.command.CommandRouter;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.RegionNameUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.PullinBlacklistDialog;

/**
 * 选择城市
 */
public class SelecterCitiesActivity extends AnalyticsActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 标题 */
	private TextView titleView;
	/** 后退 */
	private TextView backButton;
	/** 城市显示 */
	private GridView cityGrid;
	/** 城市Adapter */
	CityAdapter cityAdapter;
	/** ID Name  */
	private SparseArray cityMap = new SparseArray();
	/** 位置搜索历史 */
	private FileObjectStore searchHistory = new FileObjectStore("SelecterCities",
			null);
	/** 键盘管理 */
	InputMethodManager inputMethodManager;
	/** 请稍后... */
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cities);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		backButton = (TextView) findViewById(R.id.back);
		Drawable drawable = this.getResources().getDrawable(R.drawable.backbtn);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		backButton.setCompoundDrawables(drawable, null, null, null);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.titleText);
		titleView.setText("选择城市");

		findViewById(R.id.searchCities).setOnClickListener(this);

		cityGrid = (GridView) findViewById(R.id.gridView);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams params = cityGrid.getLayoutParams();
		// The grid height is the screen height less 88.0F passed through DensityUtil.dipToPx.
		params.height = metrics.heightPixels - DensityUtil.dipToPx(this, 88.0F);
		cityGrid.setLayoutParams(params);

		SparseArray array = MenuDatabase.getInstance(this).getChildren(1, 0);
		// SparseArray keeps keys in ascending order, so -1 sorts before any non-negative region
		// key and "全部" then sits at grid position 0.
		cityMap.put(-1, "全部");
		for (int i = 0; i < array.size(); i++) {
			// Names are stored after RegionNameUtil.stripProvinceSuffix, and the code search also
			// compares names passed through it.
			String name = RegionNameUtil.stripProvinceSuffix((String) array
					.valueAt(i));
			cityMap.put(array.keyAt(i), name);
		}
		cityAdapter = new CityAdapter(this, cityMap);
		cityGrid.setAdapter(cityAdapter);
		cityGrid.setOnItemClickListener(this);

		loadCities();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		ImageView imageView = (ImageView) view.findViewById(R.id.selected);
		imageView.setVisibility(View.VISIBLE);

		Intent intent = new Intent();
		// Position is read directly in cityMap's key order, so keyAt and valueAt give the tapped
		// cell's pair.
		intent.putExtra("id", cityMap.keyAt(position));
		intent.putExtra("name", (String) cityMap.valueAt(position));
		searchHistory.add(cityMap.keyAt(position));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.confirm:
			// Confirm returns RESULT_OK with no data attached.
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.searchCities:

			final PullinBlacklistDialog customDialog = new PullinBlacklistDialog(
					this, R.style.PullinBlakListDialog);
			customDialog.show();
			/** 监听 */
			customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					String targetId = (String) customDialog.getReturnValue();
					// An empty or null return ends the handler early, before the keyboard is
					// hidden.
					if (TextUtils.isEmpty(targetId))
						return;

					// A one-character entry is parsed as a number n, and the name at position n - 1
					// of the grid is looked up. The result is the first position i, counting from 0,
					// that holds that name, with its key and name as a tap on it gives them. For
					// example, input "3" looks for the name at position 2, the grid's third.
					if (targetId.length() == 1) {
						// Character.digit gives -1 for a non-digit, so input "x" gives position -2
						// and input "0" gives -1; both show the not-found toast.
						int position = Character.digit(targetId.charAt(0), 10) - 1;
						if (position < 0) {
							ViewUtils.showToast("没有找到相关记录");
							return;
						}
						String targetTaskId = cityMap.valueAt(position) + "";
						for (int i = 0; i < cityMap.size(); i++) {
							if (cityMap.valueAt(i).equals(targetTaskId)) {
								Intent intent = new Intent();
								intent.putExtra("id", cityMap.keyAt(i));
								intent.putExtra("name",
										(String) cityMap.valueAt(i));
								setResult(Activity.RESULT_OK, intent);
								finish();
								break;
							}
						}

					} else {
						int district;
						try {
							// Longer input must parse as an int; anything else becomes district -1
							// and shows the not-found toast.
							district = MenuDatabase.getInstance(
									getApplicationContext()).getDistrictId(
									Integer.parseInt(targetId));
						} catch (NumberFormatException e) {
							district = -1;
						}
						// Codes above 910000 get their own toast and skip the name lookup.
						if (district > 910000) {
							ViewUtils.showToast("该地区没有添加到系统中喔");
							return;
						} else if (district != -1) {
							// The grid's cities are the regions under the root 1, and a code's city is
							// its province (region ids are 0xPPCCDD), so 196865 (0x030101) picks 0x030000.
							SparseArray array = MenuDatabase.getInstance(
									SelecterCitiesActivity.this).getChildren(
									1,
									0);

							// The match is by stripped name, not by key, and the first matching
							// cell finishes the activity. With no match nothing is shown, and only
							// the keyboard is hidden after the loop.
							for (int i = 0; i < cityMap.size(); i++) {
								String city = RegionNameUtil.stripProvinceSuffix((String) cityMap.valueAt(i));

								if (city.equals(RegionNameUtil.stripProvinceSuffix((String) array.get(district
										& 0xFF0000)))) {
									Intent intent = new Intent();
									intent.putExtra("id", cityMap.keyAt(i));
									intent.putExtra("name",
											(String) cityMap.valueAt(i));
									setResult(Activity.RESULT_OK, intent);
									finish();
									break;
								}
							}
						} else {
							ViewUtils.showToast("没有找到相关记录");
						}
					}

					// 收键盘
					inputMethodManager.hideSoftInputFromWindow(
							cityGrid.getWindowToken(), 0);
				}

			});
			break;
		default:
			break;
		}

	}

	/**
	 * 加载城市信息
	 */
	public void loadCities() {
		// createDialog receives the current field value, and its result is stored back into
		// loadingDialog.
		loadingDialog = ViewUtils.createDialog(loadingDialog, this);

		// CitiesLoadedListener is given this activity; it is routed with code 10005, the same code
		// RecordingActivity registers.
		CommandRouter.route(new Transfer(10005,
				new CitiesLoadedListener(this)));
	}
}
