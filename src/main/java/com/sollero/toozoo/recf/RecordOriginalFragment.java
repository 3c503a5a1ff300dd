/*
 * Records a voice clip by press-and-hold, plays it back on tap, and hands the file path and length
 * to the host handler on send. The state field drives the flow: 100 means nothing is recorded, 101
 * means recording, and 102 means a clip is ready; touches on the background icon move between
 * them. A press schedules a RecordOriginalStartTask for 500 ms later, which posts message 1 so
 * that handleMessage starts the recorder on the handler's thread; releasing earlier cancels it.
 * RecordOriginalPlayListener keeps the playing flag and icon that the tap-to-play logic reads.
 */
package com.sollero.toozoo.recf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.sollero.toozoo.R;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.media.AudioRecorder;
import com.sollero.toozoo.fragment.TrackedFragment;
import com.sollero.toozoo.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RecordOriginalFragment extends TrackedFragment implements Handler.Callback, View.OnClickListener, View.OnTouchListener {
	View rootView;
	/**
	 * Holds 100, 101 or 102; onTouch, handleMessage and reset are the only places that change it.
	 */
	private int state;
	ImageView backgroundIcon;
	ImageView prepareIcon;
	ImageView reRecIcon;
	ImageView sendIcon;	
	TextView sendLabel;
	TextView stateText;
	
	AudioRecorder recorder;
	
	private String recordedPath = "";
	private long startTime = 0l;
	private long durationSeconds = 0l;
	
	boolean playing = false;
	AudioPlayer player;
	
	/**
	 * Bound to the looper of the thread that constructs this fragment, so the message posted from
	 * the Timer thread by RecordOriginalStartTask is handled on that thread.
	 */
	Handler handler = new Handler(this);
	Timer timer = new Timer();
	TimerTask pressTimer;
	
	Handler sendHandler;
	RecordFragment parent;
	String filePrefix;
	
	public RecordOriginalFragment(Handler sendHandler, RecordFragment parent, String filePrefix) {
		this.sendHandler = sendHandler;
		this.parent = parent;
		this.filePrefix = filePrefix;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.record_original_layout, null);
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		initViews();
	}
	
	private void initViews() {
		backgroundIcon = (ImageView) rootView
				.findViewById(R.id.rec_background);
		prepareIcon = (ImageView) rootView
				.findViewById(R.id.rec_prepare);
		reRecIcon = (ImageView) rootView
				.findViewById(R.id.rerec);
		sendIcon = (ImageView) rootView
				.findViewById(R.id.rec_send);
		sendLabel = (TextView)rootView.findViewById(R.id.rec_sendtx);
		stateText = (TextView) rootView.findViewById(R.id.textstate);
		// filePrefix must be non-null here; an empty prefix blanks the send label.
		if (filePrefix.equals("")) {
			sendLabel.setText("");
		}
		
		reRecIcon.setOnClickListener(this);
		sendIcon.setOnClickListener(this);
		backgroundIcon.setOnTouchListener(this);
		
		recorder = new AudioRecorder();
		state  = 100;
		
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only message 1, posted by RecordOriginalStartTask, starts a recording; any other code is
		// consumed without effect.
		if(msg.what == 1){
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
			anim.setInterpolator(new LinearInterpolator());
			if(anim != null){
				backgroundIcon.setImageResource(R.drawable.rec_ing);
				backgroundIcon.startAnimation(anim);
			}
			state = 101;
			
			// Stored in whole seconds, so the length worked out on release is also truncated to
			// whole seconds.
			startTime=System.currentTimeMillis() / 1000;
			
			recorder.start();
		}
		return true;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rerec:
			reset();
			break;
		case R.id.rec_send:
			// Sending needs both a network and a finished clip; if either is missing, a toast is
			// shown and the clip stays as it is.
			if(!NetUtils.hasNetwork(getActivity())){
				ViewUtils.showToast("");
				return;
			}
			if(android.text.TextUtils.isEmpty(recordedPath)){
				ViewUtils.showToast("");
				return;
			}
			// The host receives code 1023, the clip length in seconds in arg1, and the path
			// returned by recorder.stop() in obj; reset then clears the path, so the same clip
			// cannot be sent twice.
			Message msg = new Message();
			msg.what = 1023;
			msg.arg1 = (int)durationSeconds;
			msg.obj = recordedPath;
			sendHandler.sendMessage(msg);

			reset();
			break;
		default:
			break;
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//延时录音功能  处于未录音
			if(state == 100 && timer != null){
				if(pressTimer != null) pressTimer.cancel();
				pressTimer = new RecordOriginalStartTask(this);
				timer.schedule(pressTimer, 500);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// While recording, the pager is told not to take the gesture as a swipe; in the idle
			// state, swiping stays allowed.
			if(state == 100){
				parent.viewPager.requestDisallowInterceptTouchEvent(false);
			}
			else if(state == 101){
				parent.viewPager.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(pressTimer != null) pressTimer.cancel();
			if(state == 101){
				backgroundIcon.clearAnimation();
				backgroundIcon.setImageResource(R.drawable.rec_background);
				prepareIcon.setImageResource(R.drawable.pauseing);
				// Both times are whole seconds, so a hold from 10.9 s to 11.2 s counts as 1 and is
				// kept, while a hold from 10.1 s to 10.9 s counts as 0 and is dropped.
				durationSeconds = System.currentTimeMillis() / 1000 - startTime;
				recordedPath = recorder.stop();
				// A clip under one second returns to the idle state with no path, so the send
				// button refuses it.
				if (durationSeconds < 1) {
					ViewUtils.showToast("");
					state = 100;
					recordedPath = "";
				}
				else {
					state = 102;
				}
			}
			else if(state == 102){
				// With an existing player in state 1 or 3 and playing set, the tap pauses it; in
				// state 2 with playing set, it resumes it, and both cases return at once.
				// Otherwise the old player is stopped and a new one is built on the recorded path.
				if(player != null) {
					int s = player.getState();
					if (s == 1 || s == 3) {
						prepareIcon.setImageResource(R.drawable.playing);
						if (playing) {
							player.pause();
							return true;
						}
						player.stop();
					} else 
					if (s == 2) {
						prepareIcon.setImageResource(R.drawable.pauseing);
						if (playing) {
							player.resume();
							return true;
						}
						player.stop();
					}
				}
				player = new AudioPlayer(recordedPath,true);
				player.setListener(new RecordOriginalPlayListener(this));

			}
			// Each release that reaches this point gives swipe control back to the pager.
			parent.viewPager.requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			if(pressTimer != null) pressTimer.cancel();
			if(state == 100){
				parent.viewPager.requestDisallowInterceptTouchEvent(false);
			}
			else if(state == 101){
				parent.viewPager.requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return true;
	}

	/**
	 * Returns to the idle state and forgets the path; the player and durationSeconds are left
	 * unchanged.
	 */
	private void reset() {
		prepareIcon.setImageResource(R.drawable.rec_prepare);
		state = 100;
		stateText.setText("");
		recordedPath = "";
	}
}
