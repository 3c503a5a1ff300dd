/*
 * Collects the profile a user fills in after registering: avatar, nickname, gender, hometown and
 * residence. onCreate fills the fields from Intent extras, starts an avatar download and routes a
 * request for registration data. City dialogs report back through the Handler, and the crop screen
 * reports through onActivityResult. The complete button checks the fields in a fixed order and
 * only then calls submitProfile, which copies them into a user builder and hands the avatar bitmap
 * to the image loader with an upload callback. sendUserProp is the package-visible step that sends
 * a property request over the TCP client.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.R;
import com.sollero.toozoo.command.CommandRouter;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

public class RegisteredNextActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	ImageView backButton;
	TextView titleText;
	ImageView headImage;
	EditText nickEdit;
	RadioGroup sexGroup;
	RadioButton maleButton;
	RadioButton femaleButton;
	TextView whereText;
	TextView locationText;
	TextView completeText;
	Dialog progressDialog;
	String avatarUrl;
	Bitmap avatarBitmap;
	String nickName;
	/**
	 * Gender code, 1 for male and 2 for female, as set by onCheckedChanged.
	 */
	int gender;
	AppUser.PutUserPropReq.Builder userPropBuilder;
	UserSession userDataStore;
	MenuDatabase localDb = MenuDatabase.getInstance(this);
	String homeLocation;
	int homeCode;
	String residence;
	int addressCode;
	/**
	 * Reused across submissions; each submit overwrites its nick, gender, home and address fields.
	 */
	AppUser.User.Builder userBuilder = AppUser.User.newBuilder();
	private static final int REQUEST_CODE_CITY_SELECTED = 5503;
	private static final int REQUEST_CODE_CITY_SELECTED2 = 3631;
	private static final int REQUEST_CODE_CROP = 50001;
	/**
	 * Created with the activity on the main thread, so city-dialog results handled in
	 * handleMessage run there and may update views.
	 */
	Handler handler = new Handler(this);
	int regTag;//注册身份标识
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerednext_layout);
		ActivityCollector.getInstance().addActivity(this);
		regTag = getIntent().getIntExtra("regtag",0);
		avatarUrl = getIntent().getStringExtra("avatar");
		nickName = getIntent().getStringExtra("nickName");
		gender = getIntent().getIntExtra("Gender",1);
		userPropBuilder = AppUser.PutUserPropReq.newBuilder();
		userDataStore = UserSession.getInstance();
		backButton = (ImageView)findViewById(R.id.back);
		titleText = (TextView)findViewById(R.id.newtitleText);
		headImage = (ImageView)findViewById(R.id.head);
		nickEdit = (EditText)findViewById(R.id.nick);
		sexGroup = (RadioGroup)findViewById(R.id.sex_group);
		maleButton = (RadioButton)findViewById(R.id.male);
		femaleButton = (RadioButton)findViewById(R.id.female);
		whereText = (TextView)findViewById(R.id.where);
		locationText = (TextView)findViewById(R.id.location);
		completeText = (TextView)findViewById(R.id.complete);
		
		backButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(this);
		whereText.setOnClickListener(this);
		locationText.setOnClickListener(this);
		completeText.setOnClickListener(this);
		
		// A regTag of 0 shows the step counter in the title; any other value shows the plain
		// title.
		if(regTag == 0){
			titleText.setText("(2/3)填写资料");
		}else{
			titleText.setText("填写资料");
		}
		
		
		// Until this download finishes, avatarBitmap stays null and the complete button keeps
		// asking for an avatar. If downloadAvatar returns null, it stays that way.
		if(avatarUrl != null && (!TextUtils.isEmpty(avatarUrl))){
			// Downloaded on a worker thread and shown from the main thread.
			new Thread(new Runnable() {
				public void run() {
					final Bitmap downloaded = AppUtils.downloadAvatar(avatarUrl);
					runOnUiThread(new Runnable() {
						public void run() {
							avatarBitmap = downloaded;
							headImage.setImageBitmap(avatarBitmap);
						}
					});
				}
			}).start();
		}
		
		if(nickName != null){
			nickEdit.setText(nickName);
		}
		
		// The group's listener is already attached, so checking a button here calls
		// onCheckedChanged and leaves gender at 1 or 2. For example, a Gender extra of 0 checks
		// female and rewrites gender to 2.
		if(gender == 1){
			maleButton.setChecked(true);
		}else{
			femaleButton.setChecked(true);
		}
		
		loadRegisterInfo();
	}

	@Override
	public void onClick(View v) {
		// The trimmed nickname is read again on every click, so submitProfile uses what the field
		// held when complete was pressed.
		nickName = nickEdit.getText().toString().trim();
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.head:
				startActivityForResult(new Intent(this,CropImageActivity.class), REQUEST_CODE_CROP);
				break;
			case R.id.where:
				// Both dialogs share the handler, and the request code becomes msg.what so
				// handleMessage can tell hometown from residence.
				new com.sollero.toozoo.view.CityDialog(this,handler, REQUEST_CODE_CITY_SELECTED, false).show();
				break;
			case R.id.location:
				new com.sollero.toozoo.view.CityDialog(this,handler, REQUEST_CODE_CITY_SELECTED2, false).show();
				break;
			case R.id.complete:
				// Checks run in order and stop at the first failure: avatar, empty nickname,
				// nickname longer than 10 chars, hometown, then residence. Length is
				// String.length(), so 10 Chinese characters pass and 11 are rejected.
				if(avatarBitmap == null){
					Toast.makeText(this, "请添加头像", Toast.LENGTH_SHORT).show();
				}else{
					if(TextUtils.isEmpty(nickName)){
						Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
					}else if(nickName.length() > 10){
						Toast.makeText(this,"昵称不能超过10个字", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(homeLocation)){
						Toast.makeText(this, "请输入家乡所在地", Toast.LENGTH_SHORT).show();
					}else if(TextUtils.isEmpty(residence)){
						Toast.makeText(this, "请输入居住地",Toast.LENGTH_SHORT).show();
					}else{
						submitProfile();
					}
				}
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case REQUEST_CODE_CITY_SELECTED:
			// arg1 carries the region code that submitProfile later sends, and obj carries the
			// name shown in the view.
			homeCode = msg.arg1;
			homeLocation = (String)msg.obj;
			whereText.setText(homeLocation);
			break;
		case REQUEST_CODE_CITY_SELECTED2:
			addressCode = msg.arg1;
			residence = (String)msg.obj;
			locationText.setText(residence);
			break;
		}
		return true;
	}
	
	/**
	 * Copies the four checked values into userBuilder, then shows a progress dialog and passes the
	 * bitmap to the image loader. RegisterUploadCallback continues from there. The null check
	 * repeats the guard in onClick.
	 */
	private void submitProfile(){
		 userBuilder.setNick(nickName);
		 userBuilder.setGender(gender);
		 userBuilder.setHome(homeCode);
		 userBuilder.setAddr(addressCode);
		 
		 if(avatarBitmap != null){
			 progressDialog = ViewUtils.createDialog(progressDialog, this);
			ImageLoader.getInstance().loadBitmap(avatarBitmap,new RegisterUploadCallback(this));
		 }
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_CODE_CROP && resultCode == RESULT_OK){
			// The crop screen hands its result through a static field rather than the Intent, so
			// this reads whatever bitmap that field holds.
			avatarBitmap = CropImageActivity.sharedBitmap;
			headImage.setImageBitmap(avatarBitmap);
		}
	}
	
	final void sendUserProp(AppUser.PutUserPropReq.Builder builder){
		// Serializes the built request to bytes and sends it as command 204, with
		// SetUserErrorCallback attached.
		TcpClient.getInstance().send(204, builder.build().toByteString(),new SetUserErrorCallback(this));
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		// Only the two known button ids change gender; any other id leaves it as it was.
		switch(arg1){
		case R.id.male:
			gender = 1;
			break;
		case R.id.female:
			gender = 2;
			break;
		}
	}
	
	
	private void loadRegisterInfo(){
		// Routes a Transfer carrying command 10005, and AddressCallback receives the answer.
		Transfer trf = new Transfer(10005,new AddressCallback(this));
		CommandRouter.route(trf);
	}
}
