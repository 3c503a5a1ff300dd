/*
 * Two-pane career picker: the left list holds the categories from CareerAdapter and the right list
 * the sub-careers from SubCareerAdapter. Tapping a left row selects that position in both
 * adapters. Tapping a right row returns the chosen career, its category name and its icon to the
 * caller with result code 101, then closes the screen.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CareerAdapter;
import com.sollero.toozoo.adapter.SubCareerAdapter;

public class ChangeDetailsInfoActivity extends AnalyticsActivity implements
		AdapterView.OnItemClickListener {
	private ListView leftListView, rightListView;
	private CareerAdapter leftAdapter;
	private SubCareerAdapter rightAdapter;
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changedetailsinfo);
		initViews();
		initAdapters();
	}

	private void initAdapters() {
		leftAdapter = new CareerAdapter(this);
		leftListView.setAdapter(leftAdapter);
		// Both panes start at position 0, so the right pane matches the first category until a
		// left row is tapped.
		leftAdapter.setSelected(0);
		rightAdapter = new SubCareerAdapter(this);
		rightListView.setAdapter(rightAdapter);
		rightAdapter.setSelected(0);
	}

	private void initViews() {
		leftListView = (ListView) findViewById(R.id.leftlistView);
		leftListView.setOnItemClickListener(this);
		rightListView = (ListView) findViewById(R.id.rightlistView);
		rightListView.setOnItemClickListener(this);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new ChangeDetailsCloseListener(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.getId() == R.id.rightlistView) {
			Intent intent = new Intent();
			String career = ((TextView) view.findViewById(R.id.career))
					.getText().toString();
			// rightAdapter's selection always equals the last left position, because a left tap
			// sets both; for example, after tapping left row 2 the name and icon come from index 2
			// of the category arrays.
			String careerTag = leftAdapter.getCareerNames()[rightAdapter.getSelected()];
			int tagsBg = leftAdapter.getCareerIcons()[rightAdapter.getSelected()];
			intent.putExtra("career", career);
			intent.putExtra("careertag", careerTag);
			intent.putExtra("tagsbg", tagsBg);
			// Callers must check for 101, not RESULT_OK.
			setResult(101, intent);
			finish();
		}
		if (parent.getId() == R.id.leftlistView) {
			leftAdapter.setSelected(position);
			leftAdapter.notifyDataSetChanged();
			rightAdapter.setSelected(position);
			rightAdapter.notifyDataSetChanged();
		}
	}

}
