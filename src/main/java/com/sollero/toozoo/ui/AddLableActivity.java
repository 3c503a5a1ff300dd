/*
 * Shows two label grids: all labels, and the selected ones. onCreate first sends TcpClient command
 * 310 with a LabelListResponseHandler, then builds the adapters. Tapping a label in either grid
 * returns its id and the name MenuDatabase gives for that id as the activity result, then closes
 * the screen.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter2.BaseListAdapter;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.TcpClient;

import java.util.ArrayList;
import java.util.List;

public class AddLableActivity extends AnalyticsActivity implements View.OnClickListener {
	
	private TextView backButton;
	private GridView labelGrid;
	private GridView selectedGrid;
	
	BaseListAdapter labelAdapter;
	BaseListAdapter selectedAdapter;
	
	List labelList = new ArrayList();
	List selectedLabelList = new ArrayList();
	
	MenuDatabase localData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addlable);
		localData = MenuDatabase.getInstance(this);
		// The label request goes out before the grids and adapters are created.
		loadLabels();
		initViews();
	}
	
	private void initViews() {
		backButton = (TextView)findViewById(R.id.back);
		Drawable d = this.getResources().getDrawable(R.drawable.backbtn);
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
		backButton.setCompoundDrawables(d, null, null, null);
		backButton.setOnClickListener(this);
		
		((TextView)findViewById(R.id.titleText)).setText("添加话题");
		
		labelGrid = (GridView)findViewById(R.id.gridView1);
		selectedGrid = (GridView)findViewById(R.id.gridView2);
		labelAdapter = new AddLableAdapter(this, this, labelList, R.layout.rec_item);
		labelGrid.setAdapter(labelAdapter);
		labelGrid.setOnItemClickListener(new LabelClickListener(1));
		selectedAdapter = new AddLableAdapter2(this, this, selectedLabelList, R.layout.rec_item);
		selectedGrid.setAdapter(selectedAdapter);
		selectedGrid.setOnItemClickListener(new LabelClickListener(2));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void loadLabels() {
		TcpClient tcpClient = TcpClient.getInstance();
		tcpClient.send(310, null, new LabelListResponseHandler(this));
	}
	
	/**
	 * Holds only the id. The display name is looked up in MenuDatabase when a label is tapped.
	 */
	public class LabelItem {
		long labelId;

		public long getLabelId() {
			return labelId;
		}

		public void setLabelId(long labelId) {
			this.labelId = labelId;
		}
	}

	
	/**
	 * gridType 1 reads from labelList, 2 from selectedLabelList. Any other value returns a result
	 * with no extras.
	 */
	private class LabelClickListener implements AdapterView.OnItemClickListener {
		private int gridType;
		
		public LabelClickListener(int gridType) {
            this.gridType = gridType;
        }
		
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			Intent intent = new Intent();
			switch (gridType) {
			case 1: {
				// With an empty list the result intent carries no extras, but RESULT_OK is still
				// returned.
				if (labelList.size() != 0) {
					intent.putExtra("entryId", ((LabelItem)labelList.get(position)).getLabelId());
					intent.putExtra("entryName", localData.getNameById(((LabelItem)labelList.get(position)).getLabelId()));
				}
				break;
			}
			case 2: {
				if (selectedLabelList.size() != 0) {
					intent.putExtra("entryId", ((LabelItem)selectedLabelList.get(position)).getLabelId());
					intent.putExtra("entryName", localData.getNameById(((LabelItem)selectedLabelList.get(position)).getLabelId()));
				}
				break;
			}
			}
			// Any tap ends the screen, so only one label is returned per visit.
			AddLableActivity.this.setResult(RESULT_OK, intent);
			finish();
		}
		
	}

}
