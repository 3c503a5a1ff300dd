/*
 * Edits one group's name, description, region and header image, and can dissolve the group.
 * onCreate shows what the local GroupDao holds for the intent's group id, and asks the server
 * (command 303) when no name is stored; a GroupRefreshRunnable is queued in both cases. A cropped
 * header comes back through onActivityResult into pendingBitmap, and a region pick comes back as
 * message 5503 into regionId. modifyGroup puts these together with the two text fields into one
 * ModifyPostReq.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.GroupDao;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.view.CityDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupManageActivity extends AnalyticsFragmentActivity implements Handler.Callback, View.OnClickListener {
	private ImageView backButton,headerImage;
	String groupName="";
	private TextView completeButton;
	private String regionText;
	String groupId;

	 /**
	  * Backed by the "groups" name; saveGroupLocal opens a second GroupDao on the same name.
	  */
	 GroupDao groupStore;
	 /**
	  * Region picked on this screen; 0 means none, and modifyGroup then leaves the region out of
	  * the request.
	  */
	 int regionId;
	private EditText nameInput,introInput;
	private TextView addressText;
	/**
	 * Cropped header still to be sent; null until a crop returns, and when set modifyGroup loads
	 * it before sending the edit.
	 */
	private Bitmap pendingBitmap;
	private ImageLoader imageLoader;
	private RelativeLayout addressLayout,operaLayout;
	String pendingIntro="";
	private MenuDatabase menuDatabase;
	/**
	 * Created on the main thread with this activity as callback, so messages sent to it run
	 * handleMessage there.
	 */
	Handler messageHandler=new Handler(this);
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_manage_layout);
		groupId=getIntent().getStringExtra("GroupId");
		groupStore=new GroupDao(this,"groups");
		menuDatabase=MenuDatabase.getInstance(this);
		backButton=(ImageView) findViewById(R.id.back);
		completeButton=(TextView) findViewById(R.id.complete);
		headerImage=(ImageView) findViewById(R.id.addHeader);
		addressLayout=(RelativeLayout) findViewById(R.id.groupaddr_layout);
		operaLayout=(RelativeLayout) findViewById(R.id.groupopera_layout);
		nameInput=(EditText) findViewById(R.id.groupname_value);
		introInput=(EditText) findViewById(R.id.groupintr_value);
		addressText=(TextView) findViewById(R.id.groupaddr_value);
		// If groupId does not parse as a number, the trace is printed and the lookups below use id
		// 0.
		long id=0;
		try {
			 id=Long.parseLong(groupId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		String name=groupStore.getGroupName(id);
		String head=groupStore.getGroupHead(id);
		String desc=groupStore.getGroupDesc(id);
		int cityId=groupStore.getGroupCityId(id);
		// An empty stored name counts as no local copy, so the server is asked instead.
		if (TextUtils.isEmpty(name)) {
			loadGroupFromServer();
		} else {
			showGroupInfo(name, head, desc, cityId);
		}
		backButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		headerImage.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		operaLayout.setOnClickListener(this);
		requestGroupInfo();
	}

	private void requestGroupInfo() {
		ImageTaskQueue.getInstance().enqueue(new GroupRefreshRunnable(this));
	}
	@Override
	public  void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:this.finish();
		break;
		// Request code 201 is the one onActivityResult matches to pick up the cropped image.
		case R.id.addHeader:Intent intent = new Intent(this, CropImageActivity.class);  
		startActivityForResult(intent, 201); 
			break;
		case R.id.groupaddr_layout:
		// The dialog gets messageHandler; handleMessage reads code 5503 with the region id in arg1
		// and its text in obj.
		new CityDialog(this,messageHandler,true).show();;
			break;
		case R.id.groupopera_layout:
			// Confirmation before dissolving; cancel goes to GroupManageDismissListener and
			// confirm to GroupManageDialogListener, and both are given the dialog.
			final Dialog dialog=new Dialog(GroupManageActivity.this, R.style.InputDialog);
			dialog.setContentView(R.layout.deletedialog);
			TextView deleteTips=((TextView) dialog.findViewById(R.id.deletedialog_title));
			TextView infirm=((TextView) dialog.findViewById(R.id.infirm));
			deleteTips.setText("确定要把亲手创建的部落解散吗？");
			infirm.setText("确定");
			dialog.findViewById(R.id.cancel).setOnClickListener(new GroupManageDismissListener(this, dialog));
			infirm.setOnClickListener(new GroupManageDialogListener(this, dialog));
			dialog.show();
			break;
		case R.id.complete:
			// Queues a rename task only when the trimmed name is not empty; nothing else is sent
			// from this click.
			updateGroupName();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 5503:
			regionId=msg.arg1;
			regionText=(String) msg.obj;
			addressText.setText(regionText);
			break;

		default:
			break;
		}
		return true;
	}
	private void updateGroupName() {
		String newName=nameInput.getText().toString().trim();
		if (!TextUtils.isEmpty(newName)) {
			ImageTaskQueue.getInstance().enqueue(new RenameGroupRunnable(this, newName));
		}
	}
	/**
	 * Builds a type-4 ModifyPostReq. Name and description go into strtext as JSON, e.g.
	 * {"name":"Hikers","desc":"Weekend trips"}; with an empty name strtext is not set. A
	 * description of 100 or more characters shows a toast and returns before sending, so 99
	 * characters pass. Without a pending image the request goes out as command 309; with one,
	 * UploadAvatarCallback gets the builder and the edit callback.
	 */
	final void modifyGroup() {
		final AppPost.ModifyPostReq.Builder builder2=AppPost.ModifyPostReq.newBuilder();
		builder2.setType(4);
		builder2.setId(Long.parseLong(groupId));
		if (regionId!=0) {
			builder2.setRegion(regionId);
		}
		String newName=nameInput.getText().toString().trim();
		String newIntro=introInput.getText().toString().trim();
		if (!TextUtils.isEmpty(newName)) {
			try {
				JSONObject descObject=new JSONObject();
				descObject.put("name", newName);
				if (!TextUtils.isEmpty(newIntro)) {
					if (newIntro.length()>=100) {
						Toast.makeText(this, "群描述不得超过100字",Toast.LENGTH_SHORT).show();
						return;
					}else {
						descObject.put("desc", newIntro);
					}
				}
				builder2.setStrtext(descObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	
		GroupEditCallback groupEditCallback=new GroupEditCallback(this, newName, newIntro);
		if (pendingBitmap!=null) {
			ImageLoader.getInstance().loadBitmap(pendingBitmap, new UploadAvatarCallback(this, builder2, groupEditCallback));
		}else {
		
			TcpClient.getInstance().send(309, builder2.build().toByteString(),groupEditCallback);
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled crop keeps any earlier
		// pendingBitmap.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				if (data!=null) {
					regionId=data.getIntExtra("id", -1);
				}
				break;
			case 201:
				// The crop screen hands over its image through its static sharedBitmap, not
				// through the intent.
				pendingBitmap = CropImageActivity.sharedBitmap;
				headerImage.setImageBitmap(pendingBitmap);
				break;
			default:
				break;
			}
		}
	}
	final void deleteGroup(final Dialog dialog) {
		AppPost.DeletePostReq.Builder builder=AppPost.DeletePostReq.newBuilder();
		builder.setId(Long.parseLong(groupId));
		DeleteGroupCallback  callback=new DeleteGroupCallback(this,dialog);
		TcpClient.getInstance().send(301, builder.build().toByteString(), callback);

	}
	protected  void finishDialog(final Dialog dialog) {
		 ImageTaskQueue.getInstance().enqueue(new ExitGroupRunnable2(this, dialog));
	}
	private void loadGroupFromServer() {
		final AppPost.ListPostReq.Builder builder=AppPost.ListPostReq.newBuilder();
		builder.addId(Long.parseLong(groupId));
		final LoadGroupInfoCallback loadGroupInfoCallback=new LoadGroupInfoCallback(this);
		// Asks for just this group's id; LoadGroupInfoCallback gets the activity.
		TcpClient.getInstance().send(303, builder.build().toByteString(), loadGroupInfoCallback);
	}
	final void showGroupInfo(String name, String head, String desc, int cityId) {
		nameInput.setText(name);
		imageLoader=ImageLoader.getInstance();
		imageLoader.displayImage(head, true, headerImage, imageLoader.imageViewLoader);
		introInput.setText(desc);
		// The region is shown as the path MenuDatabase builds for cityId, with "•" between parts.
		addressText.setText(menuDatabase.buildPath(cityId, "•"));
	}
	final void saveGroupLocal(long id, String name, String head,
			String desc,int cityId) {
		GroupDao groupDao=new GroupDao(this,"groups");
		groupDao.saveGroup(id, name, head,desc,cityId);
	}

}
