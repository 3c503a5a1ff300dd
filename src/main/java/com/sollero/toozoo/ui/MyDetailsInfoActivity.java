/*
 * Shows the signed-in user's own profile from the UserData singleton and lets each field be
 * edited. Nick, school, company and intro use an input dialog, gender uses a bottom dialog, and
 * birthday uses a date picker. Hometown, address, career and avatar open other activities, and
 * their results come back in onActivityResult. Each edit writes the new value into UserData first
 * and only then sends the whole user info and sp to the server with command 1002, because the
 * request is built from the store. loadProfile shows a loading dialog while a 10005 transfer runs,
 * and onDestroy saves UserData locally.
 */
package com.sollero.toozoo.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AddressUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDetailsInfoActivity extends AnalyticsActivity implements
		View.OnClickListener {
	/**
	 * Snapshot taken in onCreate and read only for the registration date and the first birthday
	 * text; later edits and the date picker read userStore instead.
	 */
	ClientProtos.UserInfo userInfo;
	TextView phoneText;
	TextView regTimeText;
	ImageView headerImage;
	TextView nickText;
	TextView sexText;
	TextView birthdayText;
	TextView hometownText;
	TextView liveText;
	TextView starText;
	TextView careerText;
	TextView schoolText;
	TextView companyText;
	TextView introText;
	/**
	 * Constellation name computed in saveBirthday from the picked month and day.
	 */
	String constellation;
	int constellationId;
	UserData userStore = UserData.getInstance();
	Dialog loadingDialog;
	int pendingValue = 0;

	/**
	 * Lets one picker session save at most once: it is reset each time the picker opens and set on
	 * the first onDateSet, before the future-date check, so a rejected date also ends that
	 * session.
	 */
	boolean dateSelected = false;

	/**
	 * 生日年月日
	 */
	int year;
	/**
	 * 0-based like Calendar and DatePicker, so saveBirthday adds 1 for display and for the
	 * constellation lookup.
	 */
	int month;
	int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userdetailsinfo);
		// Must be read before initViews, which formats regTime and birthday from it.
		userInfo = UserData.getInstance().getUserInfo();
		initViews();
		loadProfile();

	}

	private void initViews() {
		// 标题
		((TextView) findViewById(R.id.newtitleText)).setText("我的资料");
		// 手机号
		phoneText = (TextView) findViewById(R.id.phoneNo);
		regTimeText = (TextView) findViewById(R.id.regTime);
		// regTime is in seconds; multiplying by the long 1000L gives milliseconds in long
		// arithmetic, so large values don't overflow int.
		regTimeText.setText("注册:"
				+ new SimpleDateFormat("yyyy-MM-dd").format(userInfo
						.getRegTime() * 1000l));

		System.out.println("登录方式 = ...." + UserSession.loginType);
		// The phone number is filled in only for account type 1; other types keep the layout's
		// text.
		if (UserSession.accountType == 1) {
			phoneText.setText("+86 " + UserSession.account);
		}
		// 头像
		headerImage = (ImageView) findViewById(R.id.header);

		ImageLoader.loadImage(headerImage, userStore.getAvatarId(), true);

		// 昵称
		nickText = (TextView) findViewById(R.id.nicks);
		nickText.setText(userStore.getNick());
		// 性别
		sexText = (TextView) findViewById(R.id.sex);
		// Only gender 1 shows 男; any other value, including 0, shows 女.
		sexText.setText(userStore.getGender() == 1 ? "男" : "女");

		birthdayText = (TextView) findViewById(R.id.birthday);
		starText = (TextView) findViewById(R.id.star);

		System.out.println("生日 = ...." + userInfo.getBirthday());
		// The constellation below is taken from this formatted string: "1990-03-21" splits into
		// "03" and "21", which parse to month 3 and day 21.
		String birthdayAndAge = new SimpleDateFormat("yyyy-MM-dd")
				.format(userInfo.getBirthday() * 1000l);
		birthdayText.setText(birthdayAndAge);

		// 根据生日的月和日显示星座
		String[] strs = birthdayAndAge.split("-");
		int month = Integer.parseInt(strs[1]);
		int day = Integer.parseInt(strs[2]);

		// getConstellation takes a 1-based month, as parsed from the string.
		String starname = AddressUtil.getConstellation(month, day).getName();

		starText.setText(starname);

		// 家乡
		hometownText = (TextView) findViewById(R.id.hometown);
		hometownText.setText(AddressUtil.format(userStore.getProvince(),
				userStore.getCity(), userStore.getDistrict()));

		// Gets no initial text; it is filled only when a place comes back for request code 1001.
		liveText = (TextView) findViewById(R.id.live);
		/**
		 * 职业 学校 工作
		 */
		careerText = (TextView) findViewById(R.id.career);
		careerText.setText(userStore.getCareer());
		schoolText = (TextView) findViewById(R.id.schools);
		schoolText.setText(userStore.getSchool());
		companyText = (TextView) findViewById(R.id.companys);
		companyText.setText(userStore.getCompany());
		introText = (TextView) findViewById(R.id.intros);
		introText.setText(userStore.getIntro());

		/**
		 * 查看头像、修改昵称、性别、生日、家乡、职业、学校、公司、简介
		 */
		headerImage.setOnClickListener(this);
		nickText.setOnClickListener(this);
		sexText.setOnClickListener(this);
		birthdayText.setOnClickListener(this);
		hometownText.setOnClickListener(this);
		liveText.setOnClickListener(this);
		careerText.setOnClickListener(this);
		schoolText.setOnClickListener(this);
		companyText.setOnClickListener(this);
		introText.setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});// 返回键监听

		// The whole header row opens the crop flow, while a tap on the image itself (R.id.header)
		// opens the preview.
		findViewById(R.id.headerLayout).setOnClickListener(this);// 修改头像

	}

	/**
	 * type is 1 nick, 8 school, 9 company or 10 intro, the same codes the confirm handler switches
	 * on. The current trimmed text is prefilled with the cursor at its end, and an empty field
	 * shows a length hint instead; the hint's limit is not checked on confirm.
	 */
	private void showEditDialog(View v, final int type) {
		final Dialog editDialog = new Dialog(this, R.style.InputDialog);

		final EditText editText;
		editDialog.setContentView(R.layout.inputdialog);
		editText = (EditText) editDialog.findViewById(R.id.input);

		switch (type) {

		case 1:
			if (!TextUtils.isEmpty(nickText.getText().toString().trim())) {
				editText.setText(nickText.getText().toString().trim());
				editText.setSelection(nickText.getText().toString().length());
			} else {
				editText.setHint("不能多于12个字符");
			}
			break;
		case 8:
			if (!TextUtils.isEmpty(schoolText.getText().toString().trim())) {
				editText.setText(schoolText.getText().toString().trim());
				editText.setSelection(schoolText.getText().toString().length());
			} else {
				editText.setHint("不能多于20个字符");
			}
			break;

		case 9:
			if (!TextUtils.isEmpty(companyText.getText().toString().trim())) {
				editText.setText(companyText.getText().toString().trim());
				editText.setSelection(companyText.getText().toString().length());
			} else {
				editText.setHint("不能多于20个字符");
			}
			break;

		case 10:
			if (!TextUtils.isEmpty(introText.getText().toString().trim())) {
				editText.setText(introText.getText().toString().trim());
				editText.setSelection(introText.getText().toString().length());
			} else {
				editText.setHint("不能多于30个字符");
			}
			break;

		}

		editDialog.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						editDialog.dismiss();

					}
				});

		editDialog.findViewById(R.id.infirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String value = editText.getText().toString().trim();
						// Empty or whitespace-only input only shows a toast; the dialog stays open
						// and nothing is stored or sent.
						if (TextUtils.isEmpty(value)) {
							// Duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(MyDetailsInfoActivity.this, "输入为空",
									0).show();
						}

						else {
							switch (type) {

							case 1:
								userStore.setNick(value);
								nickText.setText(value);
								break;
							case 8:
								userStore.setSchool(value);
								schoolText.setText(value);
								break;

							case 9:
								userStore.setCompany(value);
								companyText.setText(value);
								break;

							case 10:
								userStore.setIntro(value);
								introText.setText(value);
								break;
							}
							// Runs after the switch has written the store, because saveUserInfo
							// reads the whole info from userStore.
							saveUserInfo();
							editDialog.dismiss();
						}
					}
				});
		editDialog.show();

	}

	/**
	 * 显示并保存生日和星座
	 */
	final void saveBirthday() {
		// Builds yyyy-MM-dd by hand with zero padding: year 1990, month 2, day 5 gives
		// "1990-03-05".
		birthdayText.setText(new StringBuilder()// Month is 0 based so add 1
				.append(year).append("-")
				.append(month + 1 < 10 ? "0" + (month + 1) : (month + 1))
				.append("-").append(day < 10 ? "0" + day : day));

		// 保存星座和生日
		constellation = AddressUtil.getConstellation(month + 1, day).getName();

		System.out.println("constellat = " + constellation);
		// The label and store take the name computed from month + 1; constellationId is stored as
		// the field currently holds it.
		starText.setText(constellation);
		userStore.setConstellationId(constellationId);
		userStore.setConstellation(constellation);
		// getInstance starts from now, and set changes only year, month and day, so the stored
		// birthday keeps the current time of day.
		Calendar birth = Calendar.getInstance();
		birth.set(year, month, day);
		// Milliseconds divided by 1000 give the seconds the rest of the file multiplies back by
		// 1000.
		userStore.setBirthday((int) (birth.getTimeInMillis() / 1000L));
		saveUserInfo();
	}

	/**
	 * 保存用户信息（保存后台）
	 */

	final void saveUserInfo() {
		// Wraps the store's full user info and sp in a SetUserInfoReq, inside a Proto_t with
		// command 1002. The callbacks only print, so the new value stays on screen and in the
		// store whether the send succeeds, fails or times out.
		ClientProtos.SetUserInfoReq.Builder builder = ClientProtos.SetUserInfoReq
				.newBuilder();
		builder.setInfo(userStore.getUserInfo());
		builder.setSp(userStore.getSp());
		ClientProtos.Proto_t.Builder builder1 = ClientProtos.Proto_t
				.newBuilder();
		builder1.setCmd(1002);
		builder1.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(builder1.build(),
				new RequestSender.ResponseHandlerAdapter() {
					@Override
					public void onResponse(Object objResponse) {
						System.out
								.println(("修改个人资料成功..." + objResponse));
					}

					@Override
					public void onError(int errCode) {
						System.out.println(("修改个人资料失败..." + errCode));
					}

					@Override
					public void onTimeout() {
						System.out.println(("修改个人资料超时..."));
					}
				}));
	}

	/**
	 * 编辑性别（男或女）
	 * 
	 */

	private void showSexDialog() {

		// Bottom-aligned dialog stretched to the screen width in pixels. Each choice sets the
		// label and store gender (1 male, 2 female), sends the same 1002 request as saveUserInfo,
		// and then dismisses.
		final Dialog dialog = new Dialog(this, R.style.SexDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		lp.width = dm.widthPixels;

		window.setAttributes(lp);
		dialog.setContentView(R.layout.sexdialog);
		dialog.findViewById(R.id.man_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						sexText.setText("男");
						userStore.setGender(1);

						ClientProtos.SetUserInfoReq.Builder builder = ClientProtos.SetUserInfoReq
								.newBuilder();
						builder.setInfo(userStore.getUserInfo());
						builder.setSp(userStore.getSp());
						ClientProtos.Proto_t.Builder builder1 = ClientProtos.Proto_t
								.newBuilder();
						builder1.setCmd(1002);
						builder1.setMsg(builder.build().toByteString());
						RequestSender
								.send(new ProtoRequest(
										builder1.build(),
										new RequestSender.ResponseHandlerAdapter() {
											@Override
											public void onResponse(
													Object objResponse) {
												System.out
														.println(("修改性别成功..."));
											}

											@Override
											public void onError(int errCode) {
												System.out
														.println(("修改性别失败..."));
											}

											@Override
											public void onTimeout() {
												System.out
														.println(("修改性别超时..."));
											}
										}));

						dialog.dismiss();

					}

				});
		dialog.findViewById(R.id.women_layout).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						sexText.setText("女");

						userStore.setGender(2);

						ClientProtos.SetUserInfoReq.Builder builder = ClientProtos.SetUserInfoReq
								.newBuilder();
						builder.setInfo(userStore.getUserInfo());
						builder.setSp(userStore.getSp());
						ClientProtos.Proto_t.Builder builder1 = ClientProtos.Proto_t
								.newBuilder();
						builder1.setCmd(1002);
						builder1.setMsg(builder.build().toByteString());
						RequestSender
								.send(new ProtoRequest(
										builder1.build(),
										new RequestSender.ResponseHandlerAdapter() {
											@Override
											public void onResponse(
													Object objResponse) {
												System.out
														.println(("修改性别成功..."
																+ objResponse));
											}

											@Override
											public void onError(int errCode) {
												System.out
														.println(("修改性别失败..."
																+ errCode));
											}

											@Override
											public void onTimeout() {
												System.out
														.println(("修改性别超时..."));
											}
										}));

						dialog.dismiss();

					}
				});

		dialog.show();
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent();
		switch (view.getId()) {
		case R.id.headerLayout:// 修改头像
			i.setClass(this, CropImageActivity.class);
			// Request code 200; onActivityResult reads the result from
			// CropImageActivity.sharedBitmap, not from the Intent.
			startActivityForResult(i, 200);

			break;
		case R.id.header:// 查看头像
			Intent intent = new Intent(this, ImagePreview.class);
			intent.putExtra("Id", userStore.getAvatarId());
			startActivity(intent);
			break;
		case R.id.nicks:// 编辑昵称
			showEditDialog(view, 1);

			break;

		case R.id.sex:// 性别
			showSexDialog();
			break;

		case R.id.birthday:// 生日

			// The picker opens on the stored birthday, formatted from seconds and split into
			// parts. The month is lowered by 1 for Calendar, so "1990-03-05" becomes set(1990, 2,
			// 5).
			final Calendar c = Calendar.getInstance();

			String birthdayAndAge = new SimpleDateFormat("yyyy-MM-dd")
					.format(userStore.getBirthday() * 1000l);

			c.set(Integer.parseInt(birthdayAndAge.split("-")[0]),
					Integer.parseInt(birthdayAndAge.split("-")[1]) - 1,
					Integer.parseInt(birthdayAndAge.split("-")[2]));

			dateSelected = false;

			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					if (!dateSelected) {
						MyDetailsInfoActivity.this.year = year;
						month = monthOfYear;
						day = dayOfMonth;
						dateSelected = true;
						Calendar c = Calendar.getInstance();
						c.set(year, monthOfYear, dayOfMonth);
						// Today's midnight is made by formatting the current date and parsing it
						// back.
						String dateStr = new SimpleDateFormat("yyyy-MM-dd")
								.format(new Date());
						Date now;
						try {
							// 当前日期
							now = new SimpleDateFormat("yyyy-MM-dd")
									.parse(dateStr);

							// The picked Calendar keeps the current time of day. Picking today at
							// 15:00 gives l of minus 15 hours, which divides to 0 and is accepted;
							// tomorrow gives minus 39 hours, which divides to -1 and is rejected.
							long l = now.getTime() - c.getTime().getTime();
							long day = l / (24 * 60 * 60 * 1000);

							// 选择的日期晚于今天时提示错误
							if (day < 0) {
								Toast.makeText(MyDetailsInfoActivity.this,
										"时间选择错误", 0).show();
								return;
							}
						} catch (ParseException e) {
							// On a parse failure the check is skipped and the date is still saved.
							e.printStackTrace();
						}

						saveBirthday();
					}

				}
			}, c.get(Calendar.YEAR), // Initial year selection
					c.get(Calendar.MONTH), // Initial month selection
					c.get(Calendar.DAY_OF_MONTH) // Inital day selection
			).show();

			break;

		case R.id.hometown:// 家乡

			i.setClass(this, LexiconLocatinActivity.class);

			UserData userDataStore = UserData.getInstance();

			Region prov = userDataStore.getProvince();
			Region city = userDataStore.getCity();
			Region district = userDataStore.getDistrict();
			// Extras are nested, so city is sent only with a province and district only with a
			// city, and only levels with a positive id are included.
			if (prov != null && prov.getId() > 0) {
				i.putExtra("prov", prov.getName());
				if (city != null && city.getId() > 0) {
					i.putExtra("city", city.getName());
					if (district != null && district.getId() > 0) {
						i.putExtra("district", district.getName());
					}
				}
			}

			// Activity标识，用于区分调用来源
			i.putExtra("Activity", "RegFinish");
			// Request code 1000 marks the hometown result in onActivityResult.
			startActivityForResult(i, 1000);
			break;
		case R.id.live:// 居住地
			i.setClass(this, LexiconLocatinActivity.class);
			// Activity标识，用于区分调用来源
			i.putExtra("Activity", "RegFinish");
			// its own request code: the place picked here is the address, not the hometown
			startActivityForResult(i, 1001);
			break;

		case R.id.career:// 职业
			i.setClass(this, ChangeDetailsInfoActivity.class);
			// The career screen answers with result code 101, not RESULT_OK.
			startActivityForResult(i, 100);
			break;

		case R.id.schools:
			showEditDialog(view, 8);
			break;

		case R.id.companys:
			showEditDialog(view, 9);
			break;

		case R.id.intros:
			showEditDialog(view, 10);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The career result requires result code 101 and non-null data.
		if (requestCode == 100 && resultCode == 101 && data != null) {
			String career = data.getStringExtra("career");
			careerText.setText(career);
			userStore.setCareer(career);
			saveUserInfo();
		}

		if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {

			// All three extras must be present, since getId is called on each without a null
			// check.
			Region prov = (Region) data.getSerializableExtra("prov");
			Region city = (Region) data.getSerializableExtra("city");
			Region dist = (Region) data.getSerializableExtra("district");
			hometownText.setText(AddressUtil.getAddress(prov.getId(), city.getId(),
					dist.getId()));

			System.out.println("city = .." + city.getId() + "----市区----dist = .."
					+ dist.getId());
			// A level whose id is 0 or less leaves the region already stored for that level,
			// though the label shows the returned address.
			if (prov.getId() > 0)
				userStore.setProvince(prov);
			if (city.getId() > 0)
				userStore.setCity(city);
			if (dist.getId() > 0)
				userStore.setDistrict(dist);

			// Saved locally first, then sent to the server.
			userStore.save();
			saveUserInfo();

		}
		if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			Region prov = (Region) data.getSerializableExtra("prov");
			Region city = (Region) data.getSerializableExtra("city");
			Region dist = (Region) data.getSerializableExtra("district");
			liveText.setText(AddressUtil.getAddress(prov.getId(), city.getId(), dist.getId()));
			// The address goes into UserSimple as ids through a toBuilder copy of sp, and zero ids
			// are written as given, unlike the hometown branch.
			userStore.setUserSimple(userStore.getSp().toBuilder().setAddrProvID(prov.getId())
					.setAddrCityID(city.getId()).setAddrAreaID(dist.getId()).build());
			saveUserInfo();
		}
		if (requestCode == 200 && resultCode == RESULT_OK) {
			// The cropped image is read from CropImageActivity's static field, not from the
			// Intent.
			Bitmap bitmap = CropImageActivity.sharedBitmap;
			System.out.println("头像 = ..... + ......" + bitmap);
			// The avatar id is stored and sent only in the upload callback; headerImage is not
			// reloaded here.
			ImageLoader.upload("upload_image", bitmap,
					new ImageLoader.ImageHandler() {

						public void onUploadImage(ClientProtos.ImageInfo imageInfo) {

							userStore.setAvatarId(imageInfo.getId());
							saveUserInfo();
						}
					});

		}

	}

	private void loadProfile() {
		// The existing field is passed in and the result reassigned, so each callback dismisses
		// the dialog actually shown.
		loadingDialog = ViewUtils.createDialog(loadingDialog, this);
		RequestSender.send(new Transfer(10005,
				new RequestSender.ResponseHandlerAdapter() {
					@Override
					public void onResponse(Object response) {
						loadingDialog.dismiss();
					}

					@Override
					public void onError(int errCode) {
						loadingDialog.dismiss();
					}

					@Override
					public void onTimeout() {
						loadingDialog.dismiss();
					}
				}));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists UserData locally when the screen closes, after the edits made through the
		// store.
		UserData.getInstance().save();
	}
}
