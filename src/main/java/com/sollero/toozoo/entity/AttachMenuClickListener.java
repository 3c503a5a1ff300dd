/*
 * Turns taps on a chat's attachment menu into activity launches whose results return to the host
 * activity under request codes 1000 (gallery), 1001 (camera), 1003 (recommend) and 1004 (gift).
 * The gallery and camera items also hide the menu layout. The camera item keeps its target URI in
 * cameraFile so the caller can read the photo after capture.
 */
package com.sollero.toozoo.entity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.easemob.util.PathUtil;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.ContactsActivity;
import com.sollero.toozoo.ui.FolksFriensTribeActivity;
import com.sollero.toozoo.ui.GroupCrecampActivity;
import com.sollero.toozoo.ui.SendGiftActivity;
import com.sollero.toozoo.util.NetworkUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.io.File;

public class AttachMenuClickListener implements AdapterView.OnItemClickListener {
	
	private Activity activity;
	/**
	 * Chat kind: 2 means group chat, and any other value is treated as a one-to-one chat by item
	 * 3.
	 */
	private int type;
	private String contactId;
	private LinearLayout layout;
	/** Where the camera writes the last photo; its result (1001) carries no data. */
	public Uri cameraFile;
	public AttachMenuClickListener(Activity activity, int type, String contactId, LinearLayout layout){
		
		this.activity = activity;
		this.type = type;
		this.contactId = contactId;
		this.layout = layout;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// 选择图片
			openGallery();
			this.layout.setVisibility(View.GONE);
			break;
		case 1:
			// 拍照
			openCamera();
			this.layout.setVisibility(View.GONE);
			break;
		case 2:
			// 推荐好友或群组
			if(UserSession.userId == 10000){
				Intent intent = new Intent(activity, FolksFriensTribeActivity.class);
				activity.startActivityForResult(intent, 1003);
		
			}else{
				Intent intent = new Intent(activity,ContactsActivity.class);
				intent.putExtra("Manager","Recomm");
				activity.startActivityForResult(intent, 1003);
			}
			break;
		case 3:
			// In a group chat contactId is a group id parsed as long; otherwise it is parsed as
			// int, and a non-numeric id throws NumberFormatException.
			if(type == 2){
				
				//跳转到群组页
				Intent i = new Intent(activity, GroupCrecampActivity.class);
				i.putExtra("groupId", Long.parseLong(contactId));
				activity.startActivity(i);
			}else{
				
				if(Integer.parseInt(contactId) != 10000){
					Intent intent = new Intent(activity, SendGiftActivity.class);
					intent.putExtra("Result", true);
					activity.startActivityForResult(intent, 1004);
				}else{
					ViewUtils.showToast("浮客君谢绝收礼噢~");
				}
				
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * 拍照
	 */
	public void openCamera() {
		// Without network nothing is launched and cameraFile keeps its previous value.
		if(NetworkUtil.isAvailable()){
			// The file name is contactId followed by the current millisecond time, e.g. contactId
			// 42 at time 123 gives 42123.jpg.
			File file = new File(PathUtil.getInstance().getImagePath(), contactId
					+ (System.currentTimeMillis()) + ".jpg");
			file.getParentFile().mkdirs();
			cameraFile = Uri.fromFile(file);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT, cameraFile);
			activity.startActivityForResult(intent, 1001);
		}
		
	}

	/**
	 * 从图库读取图片
	 */
	public void openGallery() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		activity.startActivityForResult(intent, 1000);
	}
}
