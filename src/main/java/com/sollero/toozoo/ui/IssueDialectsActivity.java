/*
 * Composes and posts a voice made of text and an optional cropped image, with an expression pager
 * beside the text field. handleMessage maps message codes 0, 1 and 2 to opening the keyboard,
 * showing the pager and hiding the pager. onKeyDown sends code 2, and taps on the input or
 * expression buttons schedule timer tasks that run 100 ms later. Posting runs submitVoice, then an
 * optional ImageLoader.upload with IssueDialectsUploadCallback, then createVoice, which sends a
 * command-1020 CreateVoiceReq answered by IssueDialectsCreateCallback. The cropped image arrives
 * through CropImageActivity.sharedBitmap once request 1000 returns RESULT_OK.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LogoTextView;

import java.util.Timer;
import java.util.TimerTask;

public class IssueDialectsActivity extends AnalyticsFragmentActivity
                                   implements Handler.Callback, View.OnClickListener{
	Dialog progressDialog;
	
	/**
	 * A single Timer thread runs every scheduled task; onDestroy cancels it, and a cancelled Timer
	 * cannot be given new tasks.
	 */
	private Timer timer = new Timer();

	private TimerTask hideTask;
	
	EditText inputEdit;
	
	private InputMethodManager inputMethodManager;
	
	private ViewPager facePager;
	
	/**
	 * Created during field initialisation, so it is bound to the thread that creates the activity,
	 * and its messages are handled on that thread.
	 */
	Handler handler = new Handler(this);
	
	private LogoTextView postButton;
	
	private LogoTextView backButton;
	
	private ImageView previewImage;
	
	/**
	 * Null until a crop returns RESULT_OK; a non-null value makes submitVoice upload the image
	 * first.
	 */
	private Bitmap selectedImage;

	@Override
	public boolean handleMessage(Message message) {
		// The visibility checks skip updates when the pager is already in the requested state.
		switch(message.what){
		case 0:{
			this.inputMethodManager.showSoftInput(inputEdit, 0);
			break;
		}
		case 1:{
			
			if (this.facePager.getVisibility() != View.VISIBLE){
				this.facePager.setVisibility(View.VISIBLE);
			}
			
			break;
		}
		case 2:{
			if (this.facePager.getVisibility() != View.GONE){
				this.facePager.setVisibility(View.GONE);
			}
			
			break;
		}
		}
		// Every message is reported as handled, including unknown codes.
		return true;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issuedialects);
		this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		this.initViews();
		initPager();
	}
	
	private void initPager() {
		this.facePager.setAdapter(new IssueDialectsPagerAdapter(this, getSupportFragmentManager()));
	}

	
	private void initViews(){
		this.backButton = (LogoTextView)this.findViewById(R.id.back);
		this.backButton.setLabelText("");
		this.backButton.setOnClickListener(this);
		
		this.findViewById(R.id.initiatevote).setVisibility(View.GONE);
		
		  ((TextView) this.findViewById(R.id.newtitleText)).setText("");
		this.postButton = (LogoTextView)this.findViewById(R.id.posted);
		this.postButton.setLogoResource(R.drawable.newposted);
		this.postButton.setLabelText("");
		
		this.postButton.setOnClickListener(this);
		
		this.findViewById(R.id.image).setOnClickListener(this);
		this.findViewById(R.id.exp).setOnClickListener(this);
		
		this.inputEdit = (EditText)this.findViewById(R.id.input);
		this.inputEdit.setOnClickListener(this);
		this.facePager = (ViewPager)this.findViewById(R.id.viewPager);
		this.previewImage = (ImageView) this.findViewById(R.id.imageView);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back:{
			this.finish();
			break;
		}
		case R.id.image:{
			Intent cropIntent = new Intent(this, CropImageActivity.class);
			cropIntent.putExtra("", 1.0f);
			cropIntent.putExtra("", 0.618f);
			// onActivityResult matches request code 1000 to pick up the cropped bitmap.
			startActivityForResult(cropIntent, 1000);
			break;
		}
		case R.id.input:{
			// Tapping the text field hides the expression pager at once and defers the follow-up
			// work by 100 ms through the timer.
			if(this.facePager.getVisibility() == View.VISIBLE){
				this.facePager.setVisibility(View.GONE);
			}
			
			hideTask = new IssueDialectsInputTask(this);
			timer.schedule(hideTask, 100);
			
			
			break;
		}
		case R.id.exp:{
			// The keyboard is hidden right away, and the expression task runs 100 ms later on the
			// timer thread.
			this.inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    		hideTask = new IssueDialectsExpressionTask(this);
    		timer.schedule(hideTask, 100);
    		
			break;
		}
		case R.id.posted: {
			// Posting is refused only when the text is empty and no image is chosen; either one
			// alone is enough.
			if (TextUtils.isEmpty(this.inputEdit.getText().toString())
					&& this.selectedImage == null) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			submitVoice(view);
			break;
		}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1000){
			if (resultCode == RESULT_OK){
				this.selectedImage = CropImageActivity.sharedBitmap;
				this.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
				this.previewImage.setImageBitmap(this.selectedImage);
			}
		}
	}
	private void submitVoice(final View view) {
		// The dialog is shown before any network work starts, and createDialog is passed the
		// previous dialog field.
		this.progressDialog = ViewUtils.createDialog(this.progressDialog, this);
		final ClientProtos.VoiceInfo.Builder vi = ClientProtos.VoiceInfo.newBuilder();
		vi.setDescription(this.inputEdit.getText().toString());
		// Every voice posted from this screen gets category 0 and entry ID 1.
		vi.setCategory(0);
		vi.setEntryID(1);
		if (this.selectedImage != null){
			// first upload image
			ImageLoader.upload("upload_image",
					this.selectedImage,
					new IssueDialectsUploadCallback(this, vi, view));

			return;
		}
		createVoice(vi, view);
	}
	
	/**
	 * Not private, so callback classes in this package can reach it. It freezes the builder with
	 * build() and sends the voice as command 1020.
	 */
	void createVoice(final ClientProtos.VoiceInfo.Builder vi,
			final View view) {
		ClientProtos.CreateVoiceReq.Builder req = ClientProtos.CreateVoiceReq.newBuilder();
		req.setVoice(vi.build());
		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1020);
		proto.setMsg(req.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(), new IssueDialectsCreateCallback(this)));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the pager is visible, any key, not only back, is consumed and does nothing except
		// hide the pager through message 2.
		if (this.facePager.getVisibility() != View.GONE){
			this.handler.sendEmptyMessage(2);
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancelling drops tasks that have not run yet, so none of them fire after the activity is
		// gone.
		this.timer.cancel();
	}
	
}
