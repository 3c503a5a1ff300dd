/*
 * Displays the static evaluateus layout and does nothing beyond inflating it.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;

import com.sollero.toozoo.R;

/**
 * 评价我们
 */
public class EvaluationUs extends AnalyticsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluateus);
		
	}


}
