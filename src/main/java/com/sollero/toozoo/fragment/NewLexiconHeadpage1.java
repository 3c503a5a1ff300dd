/*
 * Fragment page that shows three candidate avatar buttons and reports which one was tapped. The
 * only outward effect is the numbered message each tap posts to the shared handler.
 */
package com.sollero.toozoo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sollero.toozoo.R;

/**
 *  备选头像页
 */
public class NewLexiconHeadpage1 extends BaseFragment implements OnClickListener {

	/**
	 * The three avatar buttons are bound in onCreateView; onClick compares their view ids against
	 * the clicked view.
	 */
	ImageButton headImage1;
	ImageButton headImage2;
	ImageButton headImage3;
	/**
	 * Receives the choice as a message whose what value is 1, 2 or 3. It must be set from outside
	 * before any tap, since this class never assigns it.
	 */
	Handler handler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without attaching to the container, which the fragment framework requires.
		View v = inflater.inflate(R.layout.lexiconheadpage1, container, false);
		headImage1=(ImageButton) v.findViewById(R.id.lexiconheadimage1);
		headImage2=(ImageButton) v.findViewById(R.id.lexiconheadimage2);
		headImage3=(ImageButton) v.findViewById(R.id.lexiconheadimage3);
		
		headImage1.setOnClickListener(this);
		headImage2.setOnClickListener(this);
		headImage3.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			// The message is posted before the button is marked selected. Codes 1 to 3 are the
			// first half of the six-code range shared with the second page.
			case R.id.lexiconheadimage1:
				handler.sendEmptyMessage(1);
				headImage1.setSelected(true);
			break;
			
			case R.id.lexiconheadimage2:
				handler.sendEmptyMessage(2);
				headImage2.setSelected(true);
			break;
			
			case R.id.lexiconheadimage3:
				handler.sendEmptyMessage(3);
				headImage3.setSelected(true);
			break;
		}
		
	}

}
