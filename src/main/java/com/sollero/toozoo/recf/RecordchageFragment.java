/*
 * Records a clip by press-and-hold, writes effect-processed copies of it, and shows a grid for
 * picking, previewing and sending one of them. state follows the same 100/101/102 steps as the
 * original-voice page, and a RecordchageStartTask posts message 1 after 500 ms to begin recording
 * through handler. On release, a clip of at least one second runs applyEffects, and the record
 * layout is swapped for the effect picker; reset swaps it back. recordPath holds the clip path
 * without an extension, and each played or sent file name is recordPath plus the selected suffix
 * plus .wav.
 */
package com.sollero.toozoo.recf;

import android.media.MediaPlayer;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.NetUtils;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.VoiceAdapter;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.media.AudioRecorder;
import com.sollero.toozoo.fragment.TrackedFragment;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.CustomGridView;

import java.util.Timer;
import java.util.TimerTask;

public class RecordchageFragment extends TrackedFragment implements Handler.Callback,View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {
	View rootView;
	RelativeLayout layout;
	ImageView backgroundIcon;
	LinearLayout changedLayout;
	CustomGridView gridView;
	VoiceAdapter adapter;
	TextView cancelButton;
	TextView confirmButton;
	
	private int state;
	AudioRecorder recorder;
	
	RecordchageCompletionListener completionListener= new RecordchageCompletionListener();
	
    String basePath = AppEnvironment.audioDir;
    private String recordPath = "";
	private long startTime = 0l;
	private long durationSeconds = 0l;
	/**
	 * resetPlayer reads this flag to choose pause or resume over stop; RecordchagePlayListener and
	 * RecordchageCompletionListener are what set it.
	 */
	boolean playbackFinished = false;
	AudioPlayer player;
	/**
	 * Indexed by grid position in onItemClick; applyEffects writes outputs for indexes 1 to 5
	 * only.
	 */
	String[] effectSuffixes = { "", "", "", "", "", "" };
	String selectedEffect = "";
	
	Handler handler = new Handler(this);
	Timer timer = new Timer();
	TimerTask pressTimer;
	
	Handler sendHandler;
	RecordFragment parent;
	String savePath;
	
	public RecordchageFragment(Handler sendHandler, RecordFragment parent, String savePath) {
		this.sendHandler = sendHandler;
		this.parent = parent;
		this.savePath = savePath;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.record_chage_layout, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Native libraries are loaded before any view is set up; if one is absent,
		// System.loadLibrary throws UnsatisfiedLinkError and the page is never initialised.
		System.loadLibrary("soundtouch");
		System.loadLibrary("soundstretch");
		
		initViews();
	}
	
	private void initViews() {
		layout = (RelativeLayout) rootView.findViewById(R.id.rec_layout);
		backgroundIcon = (ImageView) rootView
				.findViewById(R.id.rec_background);
		changedLayout = (LinearLayout) rootView.findViewById(R.id.changed_layout);
		gridView = (CustomGridView) rootView.findViewById(R.id.gridView);
		cancelButton = (TextView) rootView.findViewById(R.id.cancel);
		confirmButton = (TextView) rootView.findViewById(R.id.confirm);
		// savePath is compared by content, so it must be non-null.
		if (savePath.equals("IssuePostActivity")) {
			confirmButton.setText("");
		}
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		backgroundIcon.setOnTouchListener(this);
		
		state  = 100;
		
		adapter = new VoiceAdapter(getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the six-entry effectSuffixes, so the grid must offer at most six items;
		// the new choice is then loaded into a fresh player.
		adapter.setSelected(position);
		selectedEffect = effectSuffixes[position];
		resetPlayer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			reset();
			break;
		case R.id.confirm:
			if (!NetUtils.hasNetwork(getActivity())) {
				ViewUtils.showToast("");
				return;
			}
			if (android.text.TextUtils.isEmpty(recordPath)) {
				ViewUtils.showToast("");
				return;
			}

			// The host receives code 15423, the clip length in seconds, the chosen grid index, and
			// the full path of the chosen effect file, and the page is then reset.
			Message msg = new Message();
			msg.what = 15423;
			msg.arg1 = (int) durationSeconds;
			msg.arg2 = adapter.getSelected();
			msg.obj = recordPath + selectedEffect + ".wav";
			sendHandler.sendMessage(msg);

			reset();
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This is the same delayed start as the original-voice page: a press in state 100
			// replaces any pending task with one due in 500 ms.
			if(state == 100 && timer != null){
				if(pressTimer != null) pressTimer.cancel();
				pressTimer = new RecordchageStartTask(this);
				timer.schedule(pressTimer, 500);
			}
			break;
		case MotionEvent.ACTION_MOVE:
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
				// The arithmetic is in whole seconds, so a start stamped 20 and a release at 20.8
				// s give 0, and the clip is dropped.
				durationSeconds = System.currentTimeMillis() / 1000 - startTime;
				recorder.stop();
				if(durationSeconds < 1){
					ViewUtils.showToast("");
					state = 100;
					recordPath = "";
				}
				else{
					state = 102;
					// applyEffects runs on this thread and returns before the record layout is
					// hidden and the picker is shown.
					applyEffects();
					layout.setVisibility(View.GONE);
					changedLayout.setVisibility(View.VISIBLE);
					gridView.setVisibility(View.VISIBLE);
					
				}
			}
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
	
	// Writes one processed copy of the recording per effect suffix
	public void applyEffects() {
        // Each call passes the recording as the source, a target named from one suffix, and three
        // float arguments; the five calls differ only in the suffix index and those floats.
        org.tecunhuman.a_2.a.a(this.recordPath + ".wav", this.recordPath + this.effectSuffixes[1] + ".wav", 1.0F, 9.0F, 1.0F);
        org.tecunhuman.a_2.a.a(this.recordPath + ".wav", this.recordPath + this.effectSuffixes[2] + ".wav", 1.0F, 4.0F, 1.0F);
        org.tecunhuman.a_2.a.a(this.recordPath + ".wav", this.recordPath + this.effectSuffixes[3] + ".wav", 1.0F, -4.0F, 1.0F);
        org.tecunhuman.a_2.a.a(this.recordPath + ".wav", this.recordPath + this.effectSuffixes[4] + ".wav", 14.0F, 22.0F, 18.0F);
        org.tecunhuman.a_2.a.a(this.recordPath + ".wav", this.recordPath + this.effectSuffixes[5] + ".wav", -1.0F, -6.0F, -42.0F);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what == 1){
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.tip);
			anim.setInterpolator(new LinearInterpolator());
			if(anim != null){
				backgroundIcon.setImageResource(R.drawable.rec_ing);
				backgroundIcon.startAnimation(anim);
			}
			state = 101;
			
			startTime=System.currentTimeMillis() / 1000;
			recorder = AudioRecorder.create(false);
			// The start second names the file: a startTime of 12345 gives a recordPath of basePath
			// plus 12345, and the recorder is asked to write 12345.wav under basePath.
			this.recordPath = this.basePath + String.valueOf(this.startTime);
			recorder.start(this.basePath,  String.valueOf(this.startTime) + ".wav");
		}
		return true;
	}
	
	/**
	 * Winds down any current player, pausing or resuming it when playbackFinished is set and
	 * stopping it otherwise. It then always builds a new player on the selected effect file and
	 * replaces the reference.
	 */
	public void resetPlayer() {
		if (player != null) {
			int s = player.getState();
			if (s == 1 || s == 3) {
				if (playbackFinished) {
					player.pause();
				} else {
					player.stop();
				}
			} else 
			if (s == 2) {
				if (playbackFinished) {
					player.resume();
				} else {
					player.stop();
				}
			}
		}
		player = new AudioPlayer(this.recordPath + selectedEffect + ".wav",true);
		player.setListener(new RecordchagePlayListener(this));
	}
	
	/**
	 * Restores the idle state and the record layout; the player and the adapter's selection are
	 * left untouched.
	 */
	private void reset() {
		state = 100;
		recordPath = "";
		selectedEffect = "";
		startTime = 0l;
		durationSeconds = 0l;
		playbackFinished = false;
		layout.setVisibility(View.VISIBLE);
		changedLayout.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
	}
	
	/**
	 * Marks playback as finished when a MediaPlayer it is registered on reaches the end.
	 */
	class RecordchageCompletionListener implements MediaPlayer.OnCompletionListener{

		@Override
		public void onCompletion(MediaPlayer mp) {
			RecordchageFragment.this.playbackFinished = true;
		}
		
	}
}
