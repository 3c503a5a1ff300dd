/*
 * Finishes a new account's profile before entering the app. onCreate first sends a Transfer
 * (10005) answered by RegInfoCallback, then builds the views and pre-fills avatar, sex and
 * nickname from a stored ThirdPartyInfo list for account types 3, 4 and 5. The user picks sex in a
 * bottom dialog, birthday in a date picker and hometown in LexiconLocatinActivity, and sets an
 * avatar from the camera or CropImageActivity; results return through onActivityResult. Choices
 * are written into the UserData singleton. The finish button runs validateInput, then
 * submitRegistration, which sends SetUserInfoReq as command 1002. handleMessage reacts to the
 * message codes posted to the handler.
 */
package com.sollero.toozoo.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.entity.ItemList;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AddressUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.VoiceSignatureDialog;

import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;

public class RegFinishActivity extends AnalyticsActivity 
	implements Handler.Callback, View.OnClickListener
{
	private Button finishButton;
	private TextView titleText;
	/**
	 * validateInput refuses to submit while this is true; requestRegInfo sets it true each time it
	 * sends.
	 */
	boolean locating = true;
	
	RelativeLayout hometownLayout;
	RelativeLayout birthdayLayout;
	RelativeLayout sexLayout;
	RelativeLayout manLayout;
	RelativeLayout womenLayout;
	TextView hometownText;
	TextView birthdayText;
	TextView sexText;
	TextView constellationText;
	
	Dialog optionsDialog ;
	Dialog sexDialog;
	Dialog loadingDialog;
	
	ImageView regbgView;
	ImageView cameraButton;
	ImageView albumButton;
	ImageView cancelButton;
	ImageView addHeader;
	private ImageView backButton;
	
	
	int screenWidth;
	
	Bitmap avatarBitmap;

	/**
	 * submitRegistration copies these ids into UserSimple only when addrProv is non-null, and then
	 * reads addrCity without a null check.
	 */
	Region addrProv;
	Region addrCity;
	Region addrArea;
	
	private ImageView voiceButton;
	
	private LinearLayout titleLayout;
	private LinearLayout addHeaderLayout;
	private LinearLayout signLayout;
	private RelativeLayout regbgLayout;
	EditText nickInput;
	/**
	 * birthMonth is zero-based like Calendar.MONTH: updateBirthdayText adds 1 for display, while
	 * submitRegistration passes it straight to Calendar.set.
	 */
	int birthMonth;
	int birthDay;
	int birthYear;
	
	int titleHeight;
	int headerHeight;
	int bgHeight;
	/**
	 * Reset to false each time the date picker is opened.
	 */
	boolean birthdayPicked  =false;
	/**
	 * Chooses the camera-result path: true uploads the photo directly with BitmapUploadCallback,
	 * false sends it through CropImageActivity first; tapping addHeader sets it false.
	 */
	boolean isAvatarUpload = false;
	/**
	 * Built with this activity as its Callback, so every message posted here is handled by
	 * handleMessage on the thread that constructed the activity.
	 */
	Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regfinish);
		// The region request is sent before initViews, so locating is already true when the form
		// appears.
		requestRegInfo();
		initViews();
	}

	private void requestRegInfo()
	{
		Transfer r = new Transfer(10005, new RegInfoCallback(this));
		locating = true;
		RequestSender.send(r);
	}

	private void initViews()
	{
		titleLayout = (LinearLayout)findViewById(R.id.reg_title);
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		
		titleText = (TextView)findViewById(R.id.newtitleText);
		nickInput = (EditText)findViewById(R.id.nick);
		titleText.setText("注册完成");
		finishButton = (Button)findViewById(R.id.finish);
		
		addHeader = (ImageView)findViewById(R.id.addHeader);
		regbgView = (ImageView)findViewById(R.id.regbg);
		
		hometownLayout = (RelativeLayout)findViewById(R.id.hometown_layout);
		birthdayLayout = (RelativeLayout)findViewById(R.id.birthday_layout);
		sexLayout = (RelativeLayout)findViewById(R.id.sex_layout);
		hometownText = (TextView)findViewById(R.id.hometown);
		birthdayText = (TextView)findViewById(R.id.birthday);
		sexText = (TextView)findViewById(R.id.sex);
		constellationText = (TextView)findViewById(R.id.constellation);
		addHeaderLayout = (LinearLayout)findViewById(R.id.addHeaderLayout);
		signLayout = (LinearLayout)findViewById(R.id.signLayout);
		regbgLayout = (RelativeLayout)findViewById(R.id.regbgLayout);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		titleHeight = ViewUtils.measureViewSize(titleLayout, "h");
		headerHeight = ViewUtils.measureViewSize(addHeader, "h");
		bgHeight = ViewUtils.measureViewSize(regbgLayout, "h");
		android.util.Log.v("title_h = "+titleHeight, "regBackground_h = "+bgHeight);
		android.util.Log.v("screen_w = "+screenWidth, "addHeader_h = "+headerHeight);
		// The avatar straddles the background's bottom edge: title 100, background 400 and avatar
		// 160 give y = 100 + 400 - 80 = 420, so the top margin is 450.
		int y = titleHeight + bgHeight - headerHeight/2;
		this.setViewMargins(addHeaderLayout, headerHeight/3, y+30, 0, 0);
		// Left margin for the sign layout: with a width of 1080 and an avatar height of 160, it is
		// 1080 - 160 - 40 + 20 = 900.
		this.setViewMargins(signLayout, screenWidth-headerHeight-headerHeight/4+20 , y+30, 0, 0);
		
		backButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		
		hometownLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		addHeader.setOnClickListener(this);
		regbgView.setOnClickListener(this);
		
		voiceButton = (ImageView)findViewById(R.id.voiceSignatures);
		voiceButton.setOnClickListener(this);
		findViewById(R.id.allow).setOnClickListener(this);
		
		
		//从三方登录获取信息
		if(UserSession.accountType == 4
				|| UserSession.accountType == 5
				|| UserSession.accountType == 3)
        {
			// Only the first item of the stored list is read, as a Map keyed by AvatarUrl, gender
			// and NickName; each value is applied only when present.
			FileObjectStore lc = new FileObjectStore("ThirdPartyInfo", null);
			ItemList tpr = (ItemList)lc.load();
			if(tpr != null)
			{
				String headurl = (String)((Map)tpr.getItems().get(0)).get("AvatarUrl");
				if(headurl != null)
					new AvatarDownloadThread(this, headurl).start();
				String sex = (String)((Map)tpr.getItems().get(0)).get("gender");
				if(sex != null)
				{
					// "m" maps to 男 (male, sex 1); any other non-null gender maps to 女 (female,
					// sex 2).
					sex = sex.equals("m") ? "男" : "女";
					int s = sex.equals("男") ? 1 : 2;
					UserData.getInstance().setSex(s);
					sexText.setText(sex);
				}
				String nick = (String)((Map)tpr.getItems().get(0)).get("NickName");
				if(nick != null)
				{
					nickInput.setText(nick);
					// Places the cursor after the pre-filled nickname.
					nickInput.setSelection(nickInput.getText().toString().length());
					UserData.getInstance().setNickname(nick);
				}
					
			}
        }
	}


	private void setViewMargins(View v, int l, int t, int r, int b) 
	{
		// -2 is WRAP_CONTENT. The new params replace the view's existing ones, so only these
		// margins remain.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.setMargins(l, t, r, b);
		v.setLayoutParams(params);
	}


	@Override
	public void onClick(View arg0) 
	{
		// Built on every click, but only the camera branch uses it, deleting any old avatar file
		// so the camera writes a fresh one.
		File f = new File(AddressUtil.getImageUri(this, "avatar").getPath());
		Intent i = new Intent();
		switch(arg0.getId())
		{
		case R.id.back:
			// Going back abandons registration: it opens the login screen, ends the session and
			// closes this screen.
			i.setClass(RegFinishActivity.this, LoginActivity.class);
			startActivity(i);
			UserSession.logout();
			finish();
			break;
		case R.id.man_layout:
			// man_layout and women_layout exist only inside the sex dialog, so sexDialog has been
			// created by showSexDialog before these cases can run.
			sexDialog.dismiss();
			sexText.setText("男");
			UserData.getInstance().setSex(1);
			break;
		case R.id.women_layout:
			sexDialog.dismiss();
			sexText.setText("女");
			UserData.getInstance().setSex(2);
			break;
		case R.id.finish: 
			String errMsg = validateInput();
			if(errMsg != null){
				Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
				break;
			}
			// The returned dialog is kept so that onDestroy can dismiss it.
			loadingDialog = ViewUtils.createDialog(loadingDialog, this);
			submitRegistration();
			break;
		case R.id.allow:
			startActivity(new Intent(this, ClauseActivity.class));
			break;
		
		case R.id.camera_shoot:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, AddressUtil.getImageUri(this, "avatar"));
			i.putExtra("return-data", true);
			if(f.exists()){
				f.delete();
			}
			// The result arrives in onActivityResult as REQUEST_CODE_CAMERA, which reads the photo
			// back from the same avatar URI.
			startActivityForResult(intent, AddressUtil.REQUEST_CODE_CAMERA);					
			break;	
		case R.id.cellphone_album:
			startActivityForResult(new Intent(this, CropImageActivity.class),
					AddressUtil.REQUEST_CODE_ALBUM);
			break;
		case R.id.cancel_shoot: //cancel
			optionsDialog.dismiss();
			break;
		case R.id.sex_layout:
			showSexDialog();
			break;
		case R.id.birthday_layout:
			Calendar c = Calendar.getInstance();
			// The picker opens at 1 January 1990 (month 0); BirthdayPickListener receives the
			// chosen date.
			c.set(1990, 0, 1);
			birthdayPicked = false;
			DatePickerDialog dp = new DatePickerDialog(this,
					new BirthdayPickListener(this), c.get(Calendar.YEAR),
					c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dp.show();
			
			break;
			
			
		case R.id.hometown_layout:
			i.setClass(this, LexiconLocatinActivity.class);
			UserData ud = UserData.getInstance();
			Region prov = ud.getProvince();
			Region city = ud.getCity();
			Region area = ud.getDistrict();
			
			// Extras are nested: a city is sent only with a valid province, and a district only
			// with a valid city; an id above 0 counts as set.
			if(prov != null && prov.getId() > 0)
			{
				i.putExtra("prov", prov.getName());
				if(city != null && city.getId() > 0)
				{
					i.putExtra("city", city.getName());
					if(area != null && area.getId() > 0)
						i.putExtra("district", area.getName());
				}
			}
			i.putExtra("Activity", "RegFinish");
			// Request code 1000 is matched by the hometown branch of onActivityResult.
			startActivityForResult(i, 1000);
			break;
		
		
		case R.id.addHeader:
			isAvatarUpload = false;
			showAvatarOptions();
			break;
			
		case R.id.voiceSignatures:
			new VoiceSignatureDialog(this,arg0,101, true);
			break;
			
		}
	}

	public void setVoiceIcon(){
		voiceButton.setImageResource(R.drawable.reg_record_press);
	}
	

	private void showSexDialog() 
	{
		// A new dialog is built each time, anchored to the bottom and stretched to the full screen
		// width.
		sexDialog = new Dialog(this, R.style.SexDialog);
		Window win = sexDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		win.setGravity(Gravity.BOTTOM);
		lp.width = screenWidth;
		win.setAttributes(lp);
		sexDialog.setContentView(R.layout.sexdialog);
		manLayout = (RelativeLayout)sexDialog.findViewById(R.id.man_layout);
		womenLayout = (RelativeLayout)sexDialog.findViewById(R.id.women_layout);
		manLayout.setOnClickListener(this);
		womenLayout.setOnClickListener(this);
		
		sexDialog.show();
	}


	final void updateBirthdayText()
	{
		// Formats as year-month-day with zero padding: year 1990, birthMonth 0 and birthDay 5 give
		// "1990-01-05". The constellation then uses the 1-based month.
		birthdayText.setText(new StringBuilder()
				.append(this.birthYear)
				.append("-")
				.append((birthMonth + 1) < 10 ? "0" + (birthMonth + 1)
						: (birthMonth + 1)).append("-")
						.append((birthDay < 10) ? "0" + this.birthDay : birthDay));
		String constellation = AddressUtil.getConstellation((birthMonth+1), birthDay).getName();
		constellationText.setText(constellation);
	}
	
	
	
	@Override
	public boolean handleMessage(Message msg) 
	{
		// Code -1 dismisses the options dialog and shows msg.obj's text, -2 shows a timeout toast,
		// 2 sets the avatar bitmap, and 3 reports success and moves to MainActivity.
		switch (msg.what) 
		{
		case -1:
				if(optionsDialog != null)
				{
					// Only dismisses when the dialog is showing.
					synchronized (optionsDialog) 
					{
						if(optionsDialog.isShowing())
							optionsDialog.dismiss();
					}
				}
				Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			break;
		case -2:Toast.makeText(this, "请求超时！", Toast.LENGTH_SHORT).show();
			break;
		case 2: Bitmap bitmap = (Bitmap) msg.obj;
				addHeader.setImageBitmap(bitmap);
			break;
		case 3: android.widget.Toast.makeText(this, "提交成功！", android.widget.Toast.LENGTH_SHORT).show();
				Intent i = new Intent(this, MainActivity.class);
				i.putExtra("isLogin", true);
				if(optionsDialog != null)
				{
					synchronized (optionsDialog) 
					{
						if(optionsDialog.isShowing())
							optionsDialog.dismiss();
					}
				}
				// CLEAR_TOP removes activities above an existing MainActivity, and finish() then
				// closes this screen as well.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);				
				finish();				
			break;
			
		}
		// Returns true for every code, including ones not listed, so no message falls through to
		// other handling.
		return true;
	}
	

	private void showAvatarOptions()
	{
		// Translucent (alpha 0.7) and anchored to the bottom; its three buttons are looked up
		// after show and routed to onClick.
		optionsDialog = new Dialog(this, R.style.OptionsDialog);
		optionsDialog.setContentView(R.layout.optionsdialog);
		Window win = optionsDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		win.setGravity(Gravity.BOTTOM);
		lp.alpha = 0.7f;
		win.setAttributes(lp);
		optionsDialog.show();
		albumButton = (ImageView)optionsDialog.findViewById(R.id.cellphone_album);
		cameraButton = (ImageView)optionsDialog.findViewById(R.id.camera_shoot);
		cancelButton = (ImageView)optionsDialog.findViewById(R.id.cancel_shoot);
		albumButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// One catch covers all three branches: any exception, such as missing extras or a failed
		// stream, is printed and the screen stays as it was.
		try 
		{
			if(requestCode == 1000 && resultCode == RESULT_OK)
			{
				// The three Region objects come back as serializable extras; the hometown text is
				// built from their ids, and all three are stored in UserData.
				Region prov = (Region)data.getSerializableExtra("prov");
				Region city = (Region)data.getSerializableExtra("city");
				Region district = (Region)data.getSerializableExtra("district");
				hometownText.setText(AddressUtil.getAddress(prov.getId(), city.getId(), district.getId()));
				
				UserData ud = UserData.getInstance();
				ud.setProvince(prov);
				ud.setCity(city);
				ud.setDistrict(district);
				
			}
			// Both the album picker and the camera's crop step use REQUEST_CODE_ALBUM, so both
			// paths end by uploading CropImageActivity.sharedBitmap.
			if(requestCode == AddressUtil.REQUEST_CODE_ALBUM && resultCode == RESULT_OK)	
			{
				loadingDialog = ViewUtils.createDialog(loadingDialog, this);
				// The cropped image is passed back through the static CropImageActivity.sharedBitmap,
				// not through the result Intent.
				ImageLoader.upload("upload_image", CropImageActivity.sharedBitmap,
						new AvatarUploadCallback(this));
			}
			
			if(requestCode == AddressUtil.REQUEST_CODE_CAMERA && resultCode == RESULT_OK)
			{
				Uri uri = AddressUtil.getImageUri(this, "avatar");
				InputStream in = getContentResolver().openInputStream(uri);
				Bitmap b;
				// finally closes the stream even when decoding throws.
				try {
					b = BitmapFactory.decodeStream(in);
				} finally {
					if (in != null)
						in.close();
				}
				if (isAvatarUpload) {
					loadingDialog = ViewUtils.createDialog(loadingDialog, this);
					ImageLoader.upload("upload_image", b,
							new BitmapUploadCallback(this));
				} else {
					System.out.println("set image");
					Intent cropIntent = new Intent(this, CropImageActivity.class);
					cropIntent.putExtra("Bitmap", true);
					// The bitmap is passed through the static field, not the Intent; the cropped
					// result returns as REQUEST_CODE_ALBUM.
					CropImageActivity.sharedBitmap = b;
					startActivityForResult(cropIntent, AddressUtil.REQUEST_CODE_ALBUM);
				}
				// The options dialog is dismissed after either camera path.
				optionsDialog.dismiss();
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		
	}


	/**
	 * The first failing check wins and returns its message: empty nickname, more than 10
	 * characters after trimming, locating still in progress, sex not 男 or 女, empty hometown, then
	 * empty birthday; null means every check passed.
	 */
	private String validateInput()
	{
		String msg = null;
		if(TextUtils.isEmpty(nickInput.getText()))
		{
			msg = "填个名字再登陆吧";
		}else if(nickInput.getText().toString().trim().length() > 10)
		{
			msg = "昵称不能超过10个字";
		}
		else if(locating)
		{
			msg = "定位进行中，请稍候...";
		}else
		{
			if(!"男".equals(sexText.getText().toString().trim())
					&& !"女".equals(sexText.getText().toString().trim()))
			{
				msg = "请选择性别";
			}else
			{
				System.out.println("家乡 = 。。。"+hometownText.getText().toString().trim());
				if(TextUtils.isEmpty(hometownText.getText().toString().trim()))
				{
					msg = "请填写家乡所在地";
				}else if(TextUtils.isEmpty(birthdayText.getText().toString().trim()))
				{
					msg = "请填写出生日期";
				}
			}
		}
		return msg;
	}
	
	
	@Override
	public void onBackPressed() 
	{
		// Back shows a confirmation dialog rather than closing the screen; both listeners receive
		// this activity.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("确认退出？").setPositiveButton("确定",new RegLogoutConfirmListener(this)).
		setNegativeButton("取消", new LogoutCancelListener(this));
		AlertDialog dialog=builder.create();
		dialog.show();
	}
	

	private void submitRegistration()
	{
		UserData userData = UserData.getInstance();
		userData.setNickname(nickInput.getText().toString().trim());
		ClientProtos.Proto_t.Builder pb = ClientProtos.Proto_t.newBuilder();
		pb.setCmd(1002);
		ClientProtos.SetUserInfoReq.Builder b = ClientProtos.SetUserInfoReq.newBuilder();
		// The user id comes from the current session.
		userData.setUserId(UserSession.userId);
		
		// Only year, month and day are set, so the current time of day stays in the value. The
		// result is epoch seconds; 1 January 1990 in UTC is 631,152,000 plus that time of day.
		Calendar birth = Calendar.getInstance();
		birth.set(birthYear, birthMonth, birthDay);
		long sec = birth.getTimeInMillis() / 1000L;
		userData.setBirthday((int)sec);
		if(userData.getUserId() != null)
			userData.setUserId(userData.getUserId());
		b.setInfo(userData.getUserInfo());
		// The stored UserSimple is copied into a builder, and its userID is overwritten with the
		// session id.
		ClientProtos.UserSimple.Builder su = UserData.getInstance().getUserSimple().toBuilder();
		su.setUserID(UserSession.userId);
		if(addrProv != null)
		{
			su.setAddrProvID(addrProv.getId());
			su.setAddrCityID(addrCity.getId());
			if(addrArea != null)
			{
				su.setAddrAreaID(addrArea.getId());
			}
		}
		b.setSp(su.build());
		pb.setMsg(b.build().toByteString());
		RegSubmitCallback cb = new RegSubmitCallback(this);
		RequestSender.send(new ProtoRequest(pb.build(), cb));
		
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		// Runs each time the screen leaves the foreground, so UserData is saved before any later
		// destruction.
		UserData.getInstance().save();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// The reference is cleared only when the dialog was still showing.
		if(loadingDialog != null)
		{
			synchronized (loadingDialog) 
			{
				if(loadingDialog.isShowing())
				{
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		}
	}
}
