/*
 * A form for creating a group activity post: name, address, optional description, start and end
 * date and time, and an optional header image cropped in CropImageActivity. onCreate binds the
 * views and seeds all four date and time labels with the current moment. Tapping the publish
 * layout checks the fields, then shows a confirmation dialog whose confirm listener is given this
 * activity. submitPost reads the same labels into JSON inside a CreatePostReq. If a header bitmap
 * was stored by onActivityResult, that image is uploaded before the request; otherwise the request
 * goes straight over TcpClient. sendPostChatMessage sends a group chat text message that carries
 * the post id and image as attributes.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LoadingDialog;
import com.sollero.toozoo.view.MonthDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCrecampActivity extends AnalyticsFragmentActivity implements TextWatcher, View.OnClickListener{

	int requestCode = 1000;

	//返回按钮
	ImageView backButton;	
	//组活动图像
	ImageView headerImageView;
	//日期选择
	TextView startDateView;
	//时间选择
	TextView startTimeView;
	//日期选择
	TextView endDateView;
	//时间选择
	TextView endTimeView;
	
	//操作按钮
	RelativeLayout operaLayout;
	
	//活动的名称
	EditText nameEdit;
	//活动地址
	EditText addressEdit;
	//活动介绍
	EditText descriptionEdit;
	//所属群组ID
	long groupId;
	//日期格式
	SimpleDateFormat dateFormat;
	//年
	int year;
	
		//月
		int month;
		
			//天
			int day;
			
				/**
				 * Hour of day in 24-hour form; with minute it presets both time pickers and fills
				 * both time labels.
				 */
				int hour;
				
					//分
					int minute;
					
	/**
	 * Snapshot of the moment the form opened; year through minute are read from it once in
	 * initDateTimeViews.
	 */
	Calendar calendar;
	
	/**
	 * Cropped header image, null until a crop returns RESULT_OK; submitPost uses null to decide
	 * whether an upload step comes before the post request.
	 */
	Bitmap headerBitmap;
	
	/**
	 * Kept as a field rather than a local, so the progress dialog stays reachable after submitPost
	 * returns while the request is in flight.
	 */
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_crecamp_layout);
		// -1 marks a missing groupId; submitPost then leaves referid unset on the request.
		groupId = getIntent().getLongExtra("groupId", -1);
		backButton = (ImageView) findViewById(R.id.back);
		headerImageView = (ImageView) findViewById(R.id.addHeader);
		startDateView = (TextView) findViewById(R.id.sdate_value);
		startTimeView = (TextView) findViewById(R.id.stime_value);
		endDateView = (TextView) findViewById(R.id.edate_value);
		endTimeView = (TextView) findViewById(R.id.etime_value);
		operaLayout = (RelativeLayout) findViewById(R.id.groupopera_layout);
		
		nameEdit = (EditText) findViewById(R.id.campname_value);
		addressEdit = (EditText) findViewById(R.id.campaddr_value);
		descriptionEdit = (EditText) findViewById(R.id.crecampintr_value);
		// Name and address share this activity as watcher, so afterTextChanged runs after either
		// field changes.
		nameEdit.addTextChangedListener(this);
		addressEdit.addTextChangedListener(this);
		descriptionEdit.addTextChangedListener(new DescriptionWatcher(GroupCrecampActivity.this));
		
		backButton.setOnClickListener(this);
		headerImageView.setOnClickListener(this);
		startDateView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endDateView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		operaLayout.setOnClickListener(this);
		// Must run after the lookups above, since it writes into the four date and time labels.
		initDateTimeViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 is the request code used for the addHeader tap; the bitmap is read from a static
		// field of CropImageActivity, not from the result intent.
		if (requestCode == 201 && resultCode == RESULT_OK) {
			 headerBitmap = CropImageActivity.sharedBitmap;
            headerImageView.setImageBitmap(headerBitmap);
		}
	}
	
	 private void initDateTimeViews() {
		 // The pattern matches a date label and a time label joined by a space, which is how
		 // submitPost builds the start and end strings.
		 dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
		 calendar = Calendar.getInstance();
		 year = calendar.get(Calendar.YEAR);
		 // Calendar.MONTH counts from zero, so March gives 2 and is stored as 3; the date pickers
		 // get month - 1 to turn it back.
		 month = calendar.get(Calendar.MONTH) + 1;
		 day = calendar.get(Calendar.DAY_OF_MONTH);
		 
		 hour = calendar.get(Calendar.HOUR_OF_DAY);
		 minute = calendar.get(Calendar.MINUTE);
		 
		 // Pads to two digits, so month 3 and day 15 show as "03月15日".
		 startDateView.setText(new StringBuilder().append(year).append("年")
	                .append(month < 10 ? "0" + month : month).append("月")
	                .append(day < 10 ? "0" + day : day).append("日"));		 
		 endDateView.setText(new StringBuilder().append(year).append("年")
	                .append(month < 10 ? "0" + month : month).append("月")
	                .append(day < 10 ? "0" + day : day).append("日"));
		 
		 // Same padding for time: hour 9 and minute 5 give "09:05".
		 startTimeView.setText(new StringBuilder()
			        .append(hour < 10 ? "0" + hour : hour).append(":")
			        .append(minute < 10 ? "0" + minute : minute));
		 endTimeView.setText(new StringBuilder()
			        .append(hour < 10 ? "0" + hour : hour).append(":")
			        .append(minute < 10 ? "0" + minute : minute));
	 }

	 @Override
	 public void onClick(View view) {
		 int id = view.getId();
		 switch (id) {
		 	case R.id.back:
		 		finish();
		 		break;
		 	case R.id.addHeader:
		 		// The x and y extras (1 and 0.5) go to CropImageActivity; its result returns
		 		// through onActivityResult under code 201.
		 		Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("x", 1f);
				intent.putExtra("y", 1f/2);
				startActivityForResult(intent, 201);
		 		break;
		 	case R.id.groupopera_layout:
		 		// Checks run as name, then times, then address; each failure shows a message and
		 		// returns before any dialog opens.
		 		String name = nameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					ViewUtils.showToast("活动的名称不能为空");
					return;
				}
				// length() counts UTF-16 chars of the trimmed name, so 17 or more is refused.
				if (name.length() > 16) {
					ViewUtils.showToast("活动的名称不能超过16个字");
					return;
				}
				String sdate = startDateView.getText().toString().trim();
				String stime = startTimeView.getText().toString().trim();
				String edate = endDateView.getText().toString().trim();
				String etime = endTimeView.getText().toString().trim();
				String startTime = sdate + " " + stime;
				String endTime = edate + " " + etime;
				if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime) ) {
					ViewUtils.showToast("活动的开始或结束时间不能为空");
					return;
				}
				String address = addressEdit.getText().toString().trim();
				if (TextUtils.isEmpty(address)) {
					Toast.makeText(GroupCrecampActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
					return;
				}
				// Reuses the delete dialog layout with a new title and button text; the post is
				// sent only if the confirm listener acts, and cancel only dismisses.
				final Dialog dialog = new Dialog(GroupCrecampActivity.this, R.style.InputDialog);
				dialog.setContentView(R.layout.deletedialog);
				TextView titleView = (TextView)dialog.findViewById(R.id.deletedialog_title);
				TextView sureView = (TextView)dialog.findViewById(R.id.infirm);
				titleView.setText("确定发布该活动");
				sureView.setText("确定");
				dialog.findViewById(R.id.cancel).setOnClickListener(new DismissDialogClickListener2(GroupCrecampActivity.this, dialog));
				sureView.setOnClickListener(new SaveClickListener(GroupCrecampActivity.this, dialog));
				dialog.show();
		 		break;
		 	case R.id.sdate_value:
		 	case R.id.stime_value:
		 	case R.id.edate_value:
		 	case R.id.etime_value:
		 		// Inner switch picks which of the four pickers to open; each is seeded from the
		 		// stored fields, not from the label text.
		 		switch (id) {
		 		case R.id.sdate_value:
		 			MonthDatePickerDialog datePickerDialog = new MonthDatePickerDialog(GroupCrecampActivity.this, new StartDateSetListener(GroupCrecampActivity.this), year, month - 1, day);
		 			datePickerDialog.show();
					break;
		 		case R.id.stime_value:
					// true asks for 24-hour mode, matching the HH:mm labels.
					TimePickerDialog timePickerDialog = new TimePickerDialog(this, new StartTimeSetListener(GroupCrecampActivity.this), hour, minute, true);
					timePickerDialog.show();
					break;
		 		case R.id.edate_value:
		 			MonthDatePickerDialog datePickerDialog2 = new MonthDatePickerDialog(GroupCrecampActivity.this, new EndDateSetListener(GroupCrecampActivity.this), year, month - 1, day);
		 			datePickerDialog2.show();
					break;
				case R.id.etime_value:
					TimePickerDialog timePickerDialog2 = new TimePickerDialog(this, new EndTimeSetListener(GroupCrecampActivity.this), hour, minute, true);
					timePickerDialog2.show();
					break;

		 		default:
					break;
				}				
		 		break;
		default:
			break;
		}
	 }


	protected void submitPost() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		final AppPost.CreatePostReq.Builder builder = AppPost.CreatePostReq.newBuilder();
		// Post type is fixed at 5 for every activity created here.
		builder.setType(5);
		if(groupId != -1){
			builder.setReferid(groupId);
		}
		// JSON holds name, start, end and location always; desc is added only when the trimmed
		// description is not empty.
		JSONObject json = new JSONObject();
		try {
			json.put("name", nameEdit.getText().toString().trim());
			String sdate = startDateView.getText().toString().trim();
			String stime = startTimeView.getText().toString().trim();
			String edate = endDateView.getText().toString().trim();
			String etime = endTimeView.getText().toString().trim();
			String startTime = sdate + " " + stime;
			String endTime = edate + " " + etime;
			json.put("start", startTime);
			json.put("end", endTime);
			json.put("location", addressEdit.getText().toString().trim());
			String desc = descriptionEdit.getText().toString().trim();
			if (! TextUtils.isEmpty(desc)) {
				json.put("desc", desc);
			}
			// Reached only if every put succeeded; after a JSONException the builder goes on
			// without strtext.
			builder.setStrtext(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The callback gets both the JSON and the builder, so it can read the submitted fields
		// once the request completes.
		final CreatePostCallback postCallback = new CreatePostCallback(GroupCrecampActivity.this, json, builder);
		// With an image, ImageUploadCallback receives the builder and postCallback, so the upload
		// comes first and the post follows; without one, command 300 is sent at once.
		if (headerBitmap != null) {
			ImageLoader.getInstance().loadBitmap(headerBitmap,  new ImageUploadCallback(GroupCrecampActivity.this, builder, postCallback));
		} else {
			TcpClient.getInstance().send(300, builder.build().toByteString(), postCallback);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Hints are set again whenever a field is cleared, so an empty name or address keeps its
		// prompt.
		String name = nameEdit.getText().toString().trim();
		if (name.equals("")) {
			nameEdit.setHint("给您的活动起个名字 16字以内");
		}
		String address = addressEdit.getText().toString().trim();
		if (address.equals("")) {
			addressEdit.setHint("请输入活动地址");
		}
	}	
	
	final void sendPostChatMessage(String sendToId, String postId, String sendConent, String head){
			// A target id of -1 means no group, so nothing is sent; a non-numeric id makes
			// parseLong throw NumberFormatException.
			if (Long.parseLong(sendToId) == -1) {
				return;
			}
			UserSession session = UserSession.getInstance();
			EMConversation conversation = EMChatManager.getInstance().getConversation(sendToId);
			// Besides the text body, the message carries the sender's chat bubble, head, nick and
			// user id plus the post id and image as attributes.
			final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setChatType(EMMessage.ChatType.GroupChat);
			message.setAttribute("bubble", session.getChatBubble());
			message.setAttribute("header", session.getProfileBuilder().getHead());
			message.setAttribute("nick", session.getProfileBuilder().getNick());
			message.setAttribute("userid", session.getUserId());
			message.setAttribute("attr", true);
			message.setAttribute("postid", postId);
			message.setAttribute("image", head);
			// setReceipt sets the target group id as the recipient.
			message.setReceipt(sendToId);
			TextMessageBody textMessageBody = new TextMessageBody(sendConent);
			message.addBody(textMessageBody);
			EMChatManager.getInstance().sendMessage(message, null);
			// Added to the local conversation right after sendMessage is called, so it shows in
			// local history without waiting for a send result.
			conversation.addMessage(message);
		}
}
