/*
 * A group photo screen: a list of nine fixed strings shown through CampDetailsAdapter2 under a
 * header view, above a message input with a paged expression grid. Tapping the expression button
 * hides the soft keyboard and tapping send clears the input; each then schedules a task on a
 * shared Timer 120 ms later. Messages 103 and 105 hide the expression panel and 104 toggles it.
 * Each grid page is an ExpressionFragment that appends a "/a" code to the input and renders it
 * through ViewUtils.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CampDetailsAdapter2;
import com.sollero.toozoo.adapter.ExpressionGridAdapter;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GroupPhotosActivity extends AnalyticsFragmentActivity implements Handler.Callback,ViewPager.OnPageChangeListener,View.OnClickListener{

	TextView firstDot,secondDot,thirdDot,sendButton;
	ImageView backButton;
	XListView photoList;
	CampDetailsAdapter2 photoAdapter;
	ImageView expressionButton;
	EditText messageInput;
	LinearLayout expressionPanel;
	InputMethodManager inputManager;
	ViewPager pager;
   Handler messageHandler=new Handler(this);
   /**
    * Shared by both delayed tasks; its tasks run on the timer's own thread, not the main thread.
    */
   Timer timer=new Timer();
   /**
    * Holds only the latest scheduled task; replacing it does not cancel an earlier one.
    */
   TimerTask pendingTask;
   ArrayList photoUrls=new ArrayList();
	protected void onCreate(Bundle savedInstanceState) {
		// No saved page is restored: the face pages are inner fragments of this screen with no
		// empty constructor, and the adapter builds them again.
		super.onCreate(null);
		setContentView(R.layout.group_photos_layout);
		inputManager=(InputMethodManager) getSystemService("input_method");
		backButton=(ImageView) findViewById(R.id.back);
		photoList=(XListView) findViewById(R.id.photos_list);
		/*组件*/
		expressionButton=(ImageView) findViewById(R.id.expression);
		messageInput=(EditText) findViewById(R.id.edit);
		sendButton=(TextView) findViewById(R.id.send);
		expressionPanel=(LinearLayout) findViewById(R.id.vPager_layout);
		pager=(ViewPager) findViewById(R.id.vPager);
		/*圆点*/
		firstDot=(TextView) findViewById(R.id.point1);
		secondDot=(TextView) findViewById(R.id.point2);
		thirdDot=(TextView) findViewById(R.id.point3);
	
		photoList.setLoadMoreEnabled(false);
		photoUrls.add("etgdg234355");
		photoUrls.add("台湾，可能尽量少开关键是类风湿的减肥开始了减肥呢");
		photoUrls.add("etgdg234355");
		photoUrls.add("台湾，可能尽量少开关键是类风湿的减肥开始了减肥呢");
		photoUrls.add("etgdg234355");
		photoUrls.add("台湾，可能尽量少开关键是类风湿的减肥开始了减肥呢");
		photoUrls.add("etgdg234355");
		photoUrls.add("台湾，可能尽量少开关键是类风湿的减肥开始了减肥呢");
		photoUrls.add("etgdg234355");
	
		photoAdapter=new CampDetailsAdapter2(this, photoUrls);
		backButton.setOnClickListener(this);
		expressionButton.setOnClickListener(this);
		messageInput.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		initList();
	}
	@Override
	protected void onDestroy() {
		// Timer.cancel drops every task not yet run, so none fires after the activity is
		// destroyed.
		timer.cancel();
		super.onDestroy();
	}
	private void initList() {
		View photosHeader=LayoutInflater.from(this).inflate(R.layout.groupphotosheader, null);
		View separetor=LayoutInflater.from(this).inflate(R.layout.separator, null);
		photoList.addHeaderView(photosHeader);
		photoList.addFooterView(separetor);
		if (photoAdapter!=null) {
			photoList.setAdapter(photoAdapter);
		}
		initPager();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.expression:
			// Uses the tapped view's window token; flag 0 means no hide flags.
			inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);  
			pendingTask=new PhotoReloadTask(this);
			timer.schedule(pendingTask,120);
			break;
		case R.id.send:
			messageInput.setText("");
			pendingTask=new PhotoReloadAltTask(this);
			timer.schedule(pendingTask,120);
			break;
		case R.id.edit:
			// Tapping into the text field sends 103, which hides the panel if it is shown.
			messageHandler.sendEmptyMessage(103);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 103:
			if (expressionPanel.getVisibility()!=View.GONE) {
				expressionPanel.setVisibility(View.GONE);
			}
			break;
		case 104:
			if (expressionPanel.getVisibility()==View.GONE) {
				expressionPanel.setVisibility(View.VISIBLE);
			} else {
				expressionPanel.setVisibility(View.GONE);
			}
			break;
		case 105:
			if (expressionPanel.getVisibility()!=View.GONE) {
				expressionPanel.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		return true;
	}
	private void initPager() {
		// The adapter gets this activity and the support fragment manager; page changes arrive in
		// onPageSelected.
		GroupPhotosPagerAdapter adapter=new GroupPhotosPagerAdapter(this, getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the panel open, Back closes it and super is not called, so the activity stays;
		// otherwise Back behaves as usual.
		if (keyCode==KeyEvent.KEYCODE_BACK&&expressionPanel.getVisibility()!=View.GONE) {
			expressionPanel.setVisibility(View.GONE);
			return false;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int index) {
		switch (index) {
		case 0: 
			firstDot.setVisibility(View.VISIBLE);
			secondDot.setVisibility(View.VISIBLE);
			thirdDot.setVisibility(View.VISIBLE);
			firstDot.setBackgroundResource(R.drawable.pointlaunchguide);
			secondDot.setBackgroundResource(R.drawable.pointlaunchguidegray);
			thirdDot.setBackgroundResource(R.drawable.pointlaunchguidegray);
			break;
		case 1: 
			firstDot.setVisibility(View.VISIBLE);
			secondDot.setVisibility(View.VISIBLE);
			thirdDot.setVisibility(View.VISIBLE);
			firstDot.setBackgroundResource(R.drawable.pointlaunchguide);
			secondDot.setBackgroundResource(R.drawable.pointlaunchguidegray);
			thirdDot.setBackgroundResource(R.drawable.pointlaunchguidegray);
			break;
		case 2: 
			firstDot.setVisibility(View.VISIBLE);
			secondDot.setVisibility(View.VISIBLE);
			thirdDot.setVisibility(View.VISIBLE);
			firstDot.setBackgroundResource(R.drawable.pointlaunchguidegray);
			secondDot.setBackgroundResource(R.drawable.pointlaunchguidegray);
			thirdDot.setBackgroundResource(R.drawable.pointlaunchguide);
			break;

		default:
			break;
		}
	}
	/**
	 * One page of the expression grid; its page index is used in the code numbers below.
	 */
	class ExpressionFragment extends Fragment implements AdapterView.OnItemClickListener {
		  /**
		   * Page index of this grid, fixed by the constructor.
		   */
		  private int page;
		  private GridView grid;
			public ExpressionFragment(int page) {
				this.page=page;
			}
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				View v=inflater.inflate(R.layout.exp, null);
				grid=(GridView) v.findViewById(R.id.gv);
				 grid.setAdapter(new ExpressionGridAdapter(getActivity(), page));
				 grid.setOnItemClickListener(this);
				 // Seven columns per row; the adapter is given the page index.
				 grid.setNumColumns(7);
				return v;
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("p = ........."+page);
				// The code is appended to the current text, the whole string is rendered again
				// with setRichTextLarge, and the cursor is moved to its end.
				String str = messageInput.getText().toString();
				// The code number is page*20+position+1, padded to three digits. For example, page 0
				// position 3 gives "/a004" and page 1 position 5 gives "/a026". Position 20 on any
				// page deletes.
				if (position<9&&page==0) {
					str += "/a00" + (page*20+position+1);
					ViewUtils.setRichTextLarge(messageInput, 4, str);
					messageInput.setSelection(str.length());
				}else if (position == 20) {
					deleteEmoticon();
				} else {
					str += "/a0" + (page*20+position+1);
					ViewUtils.setRichTextLarge(messageInput, 4, str);
					messageInput.setSelection(str.length());
				}
			}
			/**
			 * Removes one code or one character before the cursor, then moves the cursor to the
			 * end. Example: "hi/a004" with the cursor at 7 ends in "/a004", so five characters go
			 * and "hi" remains; "hi!" loses only "!". The pattern test uses the last five
			 * characters of the whole text, while the cut is taken just before the cursor. Nothing
			 * happens at cursor 0 or on empty text.
			 */
			private void deleteEmoticon() {
				int sel = messageInput.getSelectionStart();
				if ( sel > 0) {
					String text = messageInput.getText().toString();
					if (!TextUtils.isEmpty(text)) {
						 if (sel >= 5 && text.length() >= 5 && text.substring(text.length()-5,text.length()).matches("/a\\d{3}")) {
							ViewUtils.setRichTextLarge(messageInput, 4, messageInput.getEditableText().delete(sel-5,sel).toString());
						}else {
							ViewUtils.setRichTextLarge(messageInput, 4, messageInput.getEditableText().delete(sel-1,sel).toString());
						}
						messageInput.setSelection(messageInput.length());
					}
				}
			}
	}
}
