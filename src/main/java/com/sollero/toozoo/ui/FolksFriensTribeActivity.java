/*
 * Hosts two pages in a ViewPager backed by a FolksPagerAdapter, switched by the natives and tribe
 * views. A search layout opens a SearchDialog in for-result mode. Tab titles and indicator views
 * sit in parallel arrays indexed like the pages, and selectTab moves the highlight from currentTab
 * to a given index.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.view.SearchDialog;

public class FolksFriensTribeActivity extends AnalyticsFragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private int currentTab = 0;

	private View[] tabContents = new View[2];
	private TextView[] tabTitles = new TextView[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folksfriendstribe);
		// tab views are looked up by resource name: contacts_t1/contacts_v1, contacts_t2/contacts_v2
		for (int i = 0; i < tabTitles.length; i++) {
			try {
				// Reflection turns the field name into the generated id; for example, i = 0 reads
				// R.id.contacts_t1. If the field is missing, the exception is printed and that
				// array slot stays null.
				tabTitles[i] = (TextView) findViewById(R.id.class.getField("contacts_t" + (i + 1))
						.getInt(null));
				tabContents[i] = findViewById(R.id.class.getField("contacts_v" + (i + 1)).getInt(
						null));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}

		findViewById(R.id.searchlayout).setOnClickListener(this);
		findViewById(R.id.natives).setOnClickListener(this);
		findViewById(R.id.tribe).setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.vPager);
		FolksPagerAdapter adapter = new FolksPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.searchlayout:
			SearchDialog dialog = new SearchDialog(this, R.style.PullinBlakListDialog);
			dialog.setForResult(true);
			dialog.show();
			break;
		case R.id.natives:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tribe:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Does nothing when the index is already current. currentTab starts at 0, matching page 0, so
	 * at first only a move to page 1 changes the highlight.
	 */
	void selectTab(int index) {
		if (index != currentTab) {
			tabContents[index].setVisibility(View.VISIBLE);
			tabTitles[index].setTextColor(getResources().getColor(R.color.bule));
			tabContents[currentTab].setVisibility(View.INVISIBLE);
			tabTitles[currentTab].setTextColor(getResources().getColor(R.color.deep_gray));
			currentTab = index;
		}
	}

}
