/*
 * Form for creating a channel. A cover image is picked through CropImageActivity, and the name and
 * intro lengths are checked before anything is sent. On submit, a progress dialog appears and,
 * when a cover is set, it is uploaded through ImageLoader with UploadCallback handling what
 * follows; without a cover, a CreateCaptionReq goes out directly with command 1048. The channel
 * type comes from the intent and sets both the title and the request type.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

public class CreateChannelActivty extends AnalyticsActivity implements View.OnClickListener{

	private ImageView backButton;
	EditText nameEdit,introEdit;
	private ImageView coverButton,commitButton;
	private Bitmap coverBitmap;
	Dialog progressDialog;
	int channelType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createchannel);
		
		initViews();
		
	}

	private void initViews() {
		
		// A missing "Type" extra gives -1, which the title chain below treats like 3 because every
		// value other than 0, 1 or 2 falls to the guess title.
		channelType=getIntent().getIntExtra("Type", -1);
		backButton=(ImageView)findViewById(R.id.back);
		coverButton=(ImageView)findViewById(R.id.addCover);
		nameEdit=(EditText)findViewById(R.id.channelName);
		introEdit=(EditText)findViewById(R.id.channelIntro);
		commitButton=(ImageView)findViewById(R.id.commitAudit);
		
		backButton.setOnClickListener(this);
		coverButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		
		TextView titleView=(TextView)findViewById(R.id.newtitleText);
		if(channelType==0)
			titleView.setText("图文频道");
		else if(channelType==1)
			titleView.setText("声音频道");
		else if(channelType==2)
			titleView.setText("投票频道");
		else
			titleView.setText("竞猜频道");
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		//退出
		case R.id.back:
			finish();
			break;
		
		//添加封面
		case R.id.addCover:
			Intent intent=new Intent(this,CropImageActivity.class);
			startActivityForResult(intent, 6001);
			break;
		
		//提交审核
		case R.id.commitAudit:
			// Checks run in order: cover and name present, name at most 12 characters, then intro
			// at most 40. For example, a 13-character name stops at the second check with no
			// request sent.
			if(coverBitmap==null||TextUtils.isEmpty(nameEdit.getText()))
			{
				Toast.makeText(this, "请添加频道图片并填写标题", Toast.LENGTH_SHORT).show();
				return;
			}
			if(nameEdit.getText().length()>12)
			{
				Toast.makeText(this, "频道名称不得超过12个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			if(introEdit.getText().length()>40)
			{
				Toast.makeText(this, "频道简介不能超过40个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			submitChannel();
			break;
			
		}
	}
	
	private void submitChannel()
	{
		progressDialog=ViewUtils.createDialog(progressDialog, this);
		
		// With a cover, only the image upload starts here, and the create request is left to
		// UploadCallback.
		if(coverBitmap!=null)
		{
			ImageLoader.upload("upload_image", coverBitmap, new UploadCallback(this));
		}else
		{
			ClientProtos.CreateCaptionReq.Builder builder=ClientProtos.CreateCaptionReq.newBuilder();
			builder.setName(nameEdit.getText().toString());
			builder.setDescription(introEdit.getText().toString());
			builder.setType(channelType);
			ClientProtos.Proto_t.Builder proto=ClientProtos.Proto_t.newBuilder();
			proto.setCmd(1048);
			proto.setMsg(builder.build().toByteString());
			RequestSender.send(new ProtoRequest(proto.build(), new CreateCaptionCallback(this)));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 6001 with RESULT_OK replaces the cover, read from the static
		// CropImageActivity.sharedBitmap; a cancelled crop keeps the previous cover.
		if (requestCode == 6001) {
			if (resultCode == RESULT_OK) {
				//设置封面
				coverBitmap=CropImageActivity.sharedBitmap;
				coverButton.setImageBitmap(coverBitmap);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog is passed to ViewUtils.finishRefresh as the activity is destroyed.
		ViewUtils.finishRefresh(null,progressDialog);
	}
}
