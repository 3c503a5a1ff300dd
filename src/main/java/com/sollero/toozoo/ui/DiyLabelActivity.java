/*
 * Shows the label-editing screen from diy_label_layout, blanks the title and button captions,
 * gives the OK button the citys_ok logo, and routes clicks from both buttons to the activity
 * itself.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.view.LogoTextView;

public class DiyLabelActivity extends AnalyticsActivity
implements View.OnClickListener {
	private LogoTextView backButton;
	private LogoTextView okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_label_layout);
		this.initViews();
	}

	private void initViews() {
		this.backButton = (LogoTextView) this.findViewById(R.id.back);
		this.backButton.setLabelText("");
		this.backButton.setOnClickListener(this);

		 ((TextView) this.findViewById(R.id.newtitleText)).setText("");

		this.okButton = (LogoTextView) this.findViewById(R.id.diylabel_ok);
		this.okButton.setLogoResource(R.drawable.citys_ok);
		this.okButton.setLabelText("");
		this.okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Both the back and OK buttons only close the screen, and no result is set, so a caller
		// that started this screen for a result gets RESULT_CANCELED.
		switch (view.getId()) {
		case R.id.back:{
		finish();
		break;
	}
		case R.id.diylabel_ok:{
			finish();
		break;
		}
		}
	}
}
