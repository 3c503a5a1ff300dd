/*
 * Composes and submits a post made of text, picked photos and a recorded voice clip. Photos arrive
 * by broadcast from the picker screen and are added to the list shown in the grid. The record
 * fragment gets this activity's handler, and messages on that handler either store the clip length
 * and path or toggle the exp pager and the record panel. submitPost sends only the type, user id
 * and text over TCP as command 300, and uploadImages and uploadVoice upload media for a given post
 * id. The receiver and the timer are released in onDestroy.
 */
package com.sollero.toozoo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.UploadGridAdapter;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.recf.RecordFragment;
import com.sollero.toozoo.uploadphotos.ImageItem;
import com.sollero.toozoo.uploadphotos.SeletePhotoActivity;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.CustomGridView;
import com.sollero.toozoo.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IssuePostActivity extends AnalyticsFragmentActivity implements Handler.Callback,View.OnClickListener{
	EditText editText;
	ImageView backButton;
	TextView issueButton;
	LinearLayout imageButton,expButton;
	TextView timeText,badgeText;
	RelativeLayout voiceLayout;
	LinearLayout recordLayout;
	CustomGridView gridView;
	ViewPager expPager;
	UploadGridAdapter imageAdapter;
	SelectedPhotoReceiver photoReceiver;
	SparseArray imageCache = new SparseArray();
	/**
	 * Runs the panel tasks on a background thread and is cancelled in onDestroy.
	 */
	Timer timer = new Timer();
	TimerTask timeoutTask;
	Handler handler = new Handler(this);
	
	List images = new ArrayList();
	int seconds = 0;
	/**
	 * An empty voicePath means there is no clip; submitPost and uploadVoice both check for this.
	 */
	String voicePath ="";
	int voiceType = 0;
	int mode = 0;
	
	ImageLoader netManager;
	PacketHandler postTask;
	InputMethodManager inputManager;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issuepost_layout);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		photoReceiver = new SelectedPhotoReceiver();
		IntentFilter filter = new IntentFilter("ImageChooseActivity");
		// Registered for the "ImageChooseActivity" action and unregistered in onDestroy.
		registerReceiver(photoReceiver, filter);
		netManager = ImageLoader.getInstance();
	}
	
	
	private void initViews(){
		backButton = (ImageView) this.findViewById(R.id.back);
		issueButton = (TextView) this.findViewById(R.id.issue);
		imageButton = (LinearLayout) this.findViewById(R.id.issuepost_image);
		voiceLayout = (RelativeLayout) this.findViewById(R.id.issuepost_voice);
		expButton = (LinearLayout) this.findViewById(R.id.issuepost_exp);
		timeText = (TextView) this.findViewById(R.id.time);
		badgeText = (TextView) this.findViewById(R.id.badger);
		expPager = (ViewPager) this.findViewById(R.id.expvPager);
		recordLayout = (LinearLayout) this.findViewById(R.id.record_layout);
		editText = (EditText) this.findViewById(R.id.edit);
		gridView = (CustomGridView) this.findViewById(R.id.gridview);
		ViewUtils.setGridViewHeight(gridView);
		imageAdapter = new UploadGridAdapter(this, images);
		gridView.setAdapter(imageAdapter);
		editText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		issueButton.setOnClickListener(this);
		imageButton.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		expButton.setOnClickListener(this);
		setupExpPager();
		gridView.setOnItemClickListener(new IssuePostPickPhotoListener(this));
	}
	
	
	private void setupExpPager(){
		IssuePostPagerAdapter expAdapter = new IssuePostPagerAdapter(this, this.getSupportFragmentManager());
		expPager.setAdapter(expAdapter);
		RecordFragment recfragment = new RecordFragment();
		// The fragment gets this handler, so its messages reach handleMessage.
		recfragment.setHandlerAndPath(handler,"IssuePostActivity");
		this.getSupportFragmentManager().beginTransaction().replace(R.id.record_layout,recfragment).commit();
	}

	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			// Clearing the list before finishing drops any picked photos.
			images.clear();
			finish();
			break;
		case R.id.issue:
			submitPost();
			break;
		case R.id.issuepost_image:
			Intent intent = new Intent(this,SeletePhotoActivity.class);
			// The picker is told in bitsize how many photos are already chosen; loadedAssets is
			// cleared first.
			AppEnvironment.loadedAssets.clear();
			intent.putExtra("bitsize", images.size());
			startActivity(intent);
			break;
		case R.id.issuepost_voice:
			// Hides the keyboard, then a task runs 120 ms later on the timer thread.
			inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			timeoutTask = new IssuePostTimer105Task(this);
			timer.schedule(timeoutTask,120);
			break;
		case R.id.issuepost_exp:
			inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			timeoutTask = new IssuePostTimer104Task(this);
			timer.schedule(timeoutTask,120);
			break;
		case R.id.edit:
			// Message 103 closes both panels when the text box is tapped.
			handler.sendEmptyMessage(103);
			break;
		default:
			break;
		}
	}
	
	
	private void submitPost(){
		// The dialog is shown before validation, so the empty case must dismiss it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		AppPost.CreatePostReq.Builder builder = AppPost.CreatePostReq.newBuilder();
		builder.setType(3);
		builder.setReferid(UserSession.userId);
		String strtext = editText.getText().toString().trim();
		// A post needs at least one of these: trimmed text, a photo, or a voice path.
		if(android.text.TextUtils.isEmpty(strtext)&&images.size()==0&&android.text.TextUtils.isEmpty(voicePath)){
			loadingDialog.dismiss();
			ViewUtils.showToast("请输入发布内容");
			return;
		}
		if(!android.text.TextUtils.isEmpty(strtext)){
			builder.setStrtext(strtext);
		}
		// postTask is kept on the activity; the server response goes to
		// IssuePostCreateResponseCallback.
		postTask = new IssuePostCreateCallback(this);
		// Only the text is set in the request; photos and voice go through the upload methods
		// below.
		TcpClient.getInstance().send(300, builder.build().toByteString(),new IssuePostCreateResponseCallback(this));
		
	}

	final void uploadImages(long postId){
		if(images.size()==0){
			return;
		}
		for(int i=0;i<images.size();i++){
			// Each image is decoded from its path with sampling and sent with its own callback
			// carrying the post id; an empty list sends nothing.
			Bitmap bitmap = AppUtils.decodeSampledBitmap(((ImageItem)images.get(i)).path);
			netManager.loadBitmap(bitmap, new IssuePostImageUploadCallback(this,postId));
		}
	}
	

	final void uploadVoice(long postId){	
		if(android.text.TextUtils.isEmpty(voicePath)){
			return;
		}
		// Uploads the recorded file at voicePath; with no recording, nothing is sent.
		netManager.loadLocalFile(voicePath, new IssuePostAudioUploadCallback(this,postId));
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 15423:
			// 15423 also records voiceType from arg2, while 1023 keeps the old voiceType. Example:
			// arg1 of 12 shows "12s" and reveals the badge.
			seconds = msg.arg1;
			voiceType = msg.arg2;
			voicePath = (String) msg.obj;
			timeText.setVisibility(View.VISIBLE);
			badgeText.setVisibility(View.VISIBLE);
			timeText.setText(seconds+"s");
			break;
		case 103:
			// 103 hides both panels. 104 and 105 each close the other panel and toggle their own,
			// so at most one panel is open.
			if(expPager.getVisibility()==View.VISIBLE){
				expPager.setVisibility(View.GONE);
			}
			if(recordLayout.getVisibility()==View.VISIBLE){
				recordLayout.setVisibility(View.GONE);
			}
			break;
		case 104:
			if(recordLayout.getVisibility()==View.VISIBLE){
				recordLayout.setVisibility(View.GONE);
			}
			if(expPager.getVisibility()==View.GONE){
				expPager.setVisibility(View.VISIBLE);
			}else{
				expPager.setVisibility(View.GONE);
			}
			// After the pager is toggled, focus goes back to the text box.
			editText.setFocusable(true);
			editText.requestFocus();
			editText.findFocus();
			break;
		case 105:
			if(expPager.getVisibility()==View.VISIBLE){
				expPager.setVisibility(View.GONE);
			}
			if(recordLayout.getVisibility()==View.GONE){
				recordLayout.setVisibility(View.VISIBLE);
			}else{
				recordLayout.setVisibility(View.GONE);
			}
			break;
		case 1023:
			seconds = msg.arg1;
			voicePath=(String) msg.obj;
			timeText.setVisibility(View.VISIBLE);
			badgeText.setVisibility(View.VISIBLE);
			timeText.setText(seconds+"s");
			break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super is not called, so this back press only closes the pager and the activity stays
		// open.
		if(keyCode==KeyEvent.KEYCODE_BACK&&expPager.getVisibility()==View.VISIBLE){
			expPager.setVisibility(View.GONE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Cancelling stops any pending panel task from running after destroy.
		timer.cancel();
		if(photoReceiver!=null){
			unregisterReceiver(photoReceiver);
		}
	}

	private class SelectedPhotoReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Picked items are appended, so picking again adds to earlier choices.
			List selectedPhotos = (List) intent.getSerializableExtra("selectedImgs");
			images.addAll(selectedPhotos);
			imageAdapter.notifyDataSetChanged();
		}
		
	}
	
	

}
