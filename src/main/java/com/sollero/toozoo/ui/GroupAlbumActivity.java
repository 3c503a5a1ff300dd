/*
 * Displays a group's photo album as a list of type 6 posts whose referid is the group id,
 * re-queried on every resume through a PostLoader. The loader reports to this activity's handler,
 * and handleMessage redraws the adapter. The confirm button opens SeletePhotoActivity. Chosen
 * images come back as a broadcast with action "ImageChooseActivity". The receiver registered in
 * onCreate and unregistered in onDestroy hands them to uploadPhotos, which decodes each file and
 * gives it to ImageLoader with a callback. sendPhotoMessage posts a group chat text message
 * flagged with the photo URL.
 */
package com.sollero.toozoo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.PhotoGallery;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.uploadphotos.ImageItem;
import com.sollero.toozoo.uploadphotos.SeletePhotoActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LoadingDialog;

import java.util.List;

public class GroupAlbumActivity extends AnalyticsActivity implements Handler.Callback ,View.OnClickListener{

	private TextView backButton;
	private TextView confirmButton;
	private ListView albumList;
	private TextView titleView;
	private PhotoGallery albumAdapter;
	/**
	 * Handler(Callback) routes messages into handleMessage on the looper of the thread that
	 * constructed the activity.
	 */
	private Handler handler = new Handler(this);
	ImageChooseReceiver imageReceiver;
	/**
	 * -1 when the launching intent has no "groupId" extra.
	 */
	long groupId;
	LoadingDialog loadingDialog;

	@Override
	public boolean handleMessage(Message msg) {
		// Both loader codes do the same thing: redraw from the adapter's list. Other codes are
		// ignored, and every message is reported as handled.
		switch (msg.what) {
			case -10001:
			case -10000:
				albumAdapter.notifyDataSetChanged();
				break;
			default:
				break;
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupalbums);
		groupId = getIntent().getLongExtra("groupId", -1);
		backButton = (TextView)findViewById(R.id.back);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the intrinsic
		// minimum size is set first.
		Drawable icon = getResources().getDrawable(R.drawable.backbtn);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		backButton.setCompoundDrawables(icon, null, null, null);
		backButton.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.titleText);
		titleView.setText("部落相册");
		confirmButton = (TextView)findViewById(R.id.confirm);
		confirmButton.setOnClickListener(this);
		confirmButton.setText("选择图片");
		albumList = (ListView)findViewById(R.id.listView);
		ViewUtils.setListViewHeightFixed(albumList);
		// The adapter's PostLoader posts to this activity's handler, so album loads end in
		// handleMessage.
		albumAdapter = new PhotoGallery(this, new PostLoader(handler));
		albumList.setAdapter(albumAdapter);
		imageReceiver = new ImageChooseReceiver();
		// Only broadcasts with exactly this action string reach the receiver.
		IntentFilter filter = new IntentFilter("ImageChooseActivity");
		registerReceiver(imageReceiver, filter);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on first display and on every return to this screen, so the album is fetched again
		// each time.
		loadPosts();
	}
	
	final void loadPosts() {
		AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
		// uploadPhotos creates posts with the same type 6 and referid, so they match this query.
		builder.addType(6);
		builder.setReferid(this.groupId);
		albumAdapter.list.loadFind(builder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();			
			break;
			
		case R.id.confirm:
			// The picked images come back as a broadcast, not through onActivityResult.
			Intent i = new Intent(GroupAlbumActivity.this, SeletePhotoActivity.class);
			startActivity(i);
			break;
		}	
	}
	
    private class ImageChooseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			@SuppressWarnings("unchecked")
			List<ImageItem> selectedImgs = (List<ImageItem>) intent.getSerializableExtra("selectedImgs");
			uploadPhotos(selectedImgs);
		}
    }
	
	private void uploadPhotos(List<ImageItem> photoList) {
		// Only the over-limit branch below dismisses this dialog.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		AppPost.CreatePostReq.Builder builder = AppPost.CreatePostReq.newBuilder();
		builder.setType(6);
		builder.setReferid(groupId);
		// At most 9 images per batch; for example 10 selected gives a toast and nothing is decoded
		// or uploaded.
		if (photoList.size() <= 9) {
			for (int i =0 ; i < photoList.size(); ++i) {
				ImageItem item = photoList.get(i);
				Bitmap bitmap = AppUtils.decodeSampledBitmap(item.path); 
				// Each image gets its own callback, but all callbacks share the same request
				// builder and the full photo list.
				UploadImageCallback callback = new UploadImageCallback(this, builder, photoList);	
				ImageLoader.getInstance().loadBitmap(bitmap, callback);
			}
		} else {
			ViewUtils.showToast("最多一次性上传9张图片");
			loadingDialog.dismiss();
		}
	}

	/**
	 * groupName serves as both the conversation id and the recipient. The body text is the sender
	 * id, and the "photos" and "photoUrl" attributes carry the content.
	 */
	final void sendPhotoMessage(String groupName, String photoUrl) {	
		EMConversation conversation = EMChatManager.getInstance().getConversation(groupName);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);		
		message.setAttribute("photos", true);
		message.setAttribute("photoUrl", photoUrl);
		message.setReceipt(groupName);
		message.addBody(new TextMessageBody(message.getFrom()));
		EMChatManager.getInstance().sendMessage(message, null);
		// The sent message is also appended to the local conversation object.
		conversation.addMessage(message);
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so the unregister runs only when a receiver was created.
        if(imageReceiver != null)
        	unregisterReceiver(imageReceiver);
    }
}
