/*
 * Shows a titled grid of emoticon cells backed by an EmoticonAdapter. The back button finishes the
 * activity. The download button has a listener, but onClick does nothing for it.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.EmoticonAdapter;
import com.sollero.toozoo.view.GifMovieView;

import java.util.ArrayList;
import java.util.List;

public class BuyEmoticonsActivity extends AnalyticsActivity implements
		 OnClickListener {

	private GifMovieView gifView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_emoticons);
		initViews();

	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.newtitleText)).setText("聊天表情");
		findViewById(R.id.download).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.grid);
		List data = new ArrayList();
		// Adds 16 null entries, so the grid gets 16 cells that carry no data item.
		for (int i = 0; i < 16; i++) {
			data.add(null);
		}
		grid.setAdapter(new EmoticonAdapter(data, this, gifView));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			BuyEmoticonsActivity.this.finish();
			break;
		default:
			break;
		}
	}

}
