/*
 * Second page of candidate avatars, continuing the numbering of the first page. A tap on one of
 * three buttons posts message 4, 5 or 6 to a handler supplied from outside.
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
public class NewLexiconHeadpage2 extends BaseFragment implements OnClickListener {
	
	ImageButton headImage1;
	ImageButton headImage2;
	ImageButton headImage3;
	/**
	 * Never assigned in this class, so the host must set it before the page receives taps.
	 */
	Handler handler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.lexiconheadpage2, container, false);
		// The layout ids 4 to 6 are held in fields named 1 to 3; onClick matches on the ids, not
		// the field names.
		headImage1=(ImageButton) v.findViewById(R.id.lexiconheadImage4);
		headImage2=(ImageButton) v.findViewById(R.id.lexiconheadImage5);
		headImage3=(ImageButton) v.findViewById(R.id.lexiconheadImage6);
		
		headImage1.setOnClickListener(this);
		headImage2.setOnClickListener(this);
		headImage3.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			// Unlike the first page, no button is marked selected here; only the code goes to the
			// handler, so codes 1 to 6 identify all six avatars.
			case R.id.lexiconheadImage4:
				handler.sendEmptyMessage(4);
			break;
			
			case R.id.lexiconheadImage5:
				handler.sendEmptyMessage(5);
			break;
			
			case R.id.lexiconheadImage6:
				handler.sendEmptyMessage(6);
			break;
		}
	}

}
