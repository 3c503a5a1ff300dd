/*
 * Shows another user's profile: it fetches the "UserId" user with command 1001 and binds nick,
 * gender and age. It then loads that user's photos and only afterwards sets the two pagers'
 * adapters. The header pager switches two dot indicators, and the content pager has four tabs. A
 * tab click selects items 0 to 3, and a page change slides a quarter-screen indicator.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.view.PullinBlacklistDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 其他人的详细资料页面（关注的人和粉丝）
 * 
 * 
 */

public class NewOthersInfoActivity extends AnalyticsFragmentActivity implements
		View.OnClickListener {

	ImageView backButton;
	TextView nickText;
	TextView ageText;
	LinearLayout sexAgeLayout;
	ImageView sexIcon;
	ImageView blacklistButton;
	/**
	 * Dots for the header pager's two pages, switched between solid and stroke drawables.
	 */
	TextView point1;
	TextView point2;
	private ViewPager headPager;
	private ViewPager pager;
	private RelativeLayout homepageLayout;
	private RelativeLayout pictureLayout;
	private RelativeLayout entryLayout;
	private RelativeLayout countrysideLayout;
	private ImageView sliderImage;

	/**
	 * Null until the 1001 response arrives; the blacklist dialog gets whatever value is here at
	 * click time.
	 */
	ClientProtos.UserSimple userSimple;
	ClientProtos.UserInfo userInfo;
	/**
	 * -1 when the extra is missing, and it is still sent as the user id.
	 */
	int userId;
	ArrayList pageList = new ArrayList();
	/**
	 * Filled by UserPhotosCallback.load before setupPagers runs.
	 */
	ArrayList photos = new ArrayList();
	/**
	 * Index of the last selected content page, where the next slide animation starts.
	 */
	int currPage = 0;
	int screenWidth;
	/**
	 * A quarter of the screen width, one slot per tab.
	 */
	int pageWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newothersinfo);

		initViews();
		requestUserInfo();

	}

	/**
	 * Called only after the user info response and then the photos', so the adapters are set after
	 * bindUser has run and the album page gets the photos.
	 */
	final void setupPagers() {
		headPager.setAdapter(new HeadPagerAdapter(this, getSupportFragmentManager()));

		pager.setAdapter(new UserInfoPagerAdapter(this, getSupportFragmentManager()));
		// Separate instances with pageType 1 for the header pager and 2 for the content pager.
		headPager.setOnPageChangeListener(new PageChangeListener(1));
		pager.setOnPageChangeListener(new PageChangeListener(2));

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		int pageType;

		public PageChangeListener(int pageType) {

			this.pageType = pageType;

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (pageType) {
			case 1:

				// Only positions 0 and 1 change the dots; any other position leaves them as they
				// are.
				switch (position) {
				case 0:
					point1.setBackgroundResource(R.drawable.other_head_solidpoint);
					point2.setBackgroundResource(R.drawable.other_head_strokepoint);
					break;
				case 1:
					point1.setBackgroundResource(R.drawable.other_head_strokepoint);
					point2.setBackgroundResource(R.drawable.other_head_solidpoint);
					break;

				}

				break;

			case 2:
				System.out.println("currPage = " + currPage);
				// Slides from currPage * pageWidth to position * pageWidth: on a 1080-pixel
				// screen, going from page 0 to page 2 moves the slider from 0 to 540.
				Animation animation = new TranslateAnimation(currPage
						* pageWidth, pageWidth * position, 0, 0);
				animation.setDuration(300);
				// Keeps the slider at the end point, which the next animation uses as its start
				// through currPage.
				animation.setFillAfter(true);
				sliderImage.startAnimation(animation);
				currPage = position;
			}

		}
	}

	private void initViews() {

		userId = getIntent().getIntExtra("UserId", -1);

		backButton = (ImageView) findViewById(R.id.back);
		nickText = (TextView) findViewById(R.id.nick);
		sexAgeLayout = (LinearLayout) findViewById(R.id.sexage_layout);
		ageText = (TextView) findViewById(R.id.newage);
		sexIcon = (ImageView) findViewById(R.id.sex);

		blacklistButton = (ImageView) findViewById(R.id.pullinblacklist);

		headPager = (ViewPager) findViewById(R.id.headvPager);

		point1 = (TextView) findViewById(R.id.point1);
		point2 = (TextView) findViewById(R.id.point2);

		pager = (ViewPager) findViewById(R.id.vPager);

		sliderImage = (ImageView) findViewById(R.id.slider);
		homepageLayout = (RelativeLayout) findViewById(R.id.homepage);
		pictureLayout = (RelativeLayout) findViewById(R.id.picture);
		entryLayout = (RelativeLayout) findViewById(R.id.entry);
		countrysideLayout = (RelativeLayout) findViewById(R.id.countryside);

		backButton.setOnClickListener(this);
		blacklistButton.setOnClickListener(this);

		homepageLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
		entryLayout.setOnClickListener(this);
		countrysideLayout.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Integer division, so a width not divisible by 4 drops the remainder.
		pageWidth = screenWidth / 4;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.pullinblacklist:
			PullinBlacklistDialog pullinBlacklistDialog = new PullinBlacklistDialog(
					this, R.style.PullinBlakListDialog,
					R.layout.pullinblaklistdialog, userSimple);
			pullinBlacklistDialog.show();

			break;

		// Tab order homepage 0, picture 1, entry 2, countryside 3 matches the slider positions.
		case R.id.homepage:
			pager.setCurrentItem(0);
			break;

		case R.id.countryside:
			pager.setCurrentItem(3);

			break;

		case R.id.entry:
			pager.setCurrentItem(2);
			break;

		case R.id.picture:
			pager.setCurrentItem(1);

			break;
		}

	}

	private void bindUser(ClientProtos.UserSimple userSimple,
			ClientProtos.UserInfo userInfo) {
		nickText.setText(userSimple.getNick());
		int sexId;
		// Only gender 1 gets the male icon and background; any other value gets the female ones.
		if (userSimple.getGender() == 1) {
			sexId = R.drawable.newmale;
		} else {
			sexId = R.drawable.newfemale;
		}
		sexIcon.setBackgroundResource(sexId);
		int sexageLayoutId;
		if (userSimple.getGender() == 1) {
			sexageLayoutId = R.drawable.maleshape;
		} else {
			sexageLayoutId = R.drawable.femaleshape;
		}
		sexAgeLayout.setBackgroundResource(sexageLayoutId);

		String age = computeAge(userInfo);
		ageText.setText(age);

	}

	/**
	 * Age is (today - birthday) / 10000 with both as yyyyMMdd, so it goes up on the birthday. A
	 * birthday two years ago to the day gives "2".
	 */
	private String computeAge(ClientProtos.UserInfo userInfo) {
		// Birthday seconds times 1000 give milliseconds, formatted as a yyyyMMdd number.
		int year2 = Integer.parseInt(new SimpleDateFormat("yyyyMMdd")
				.format(userInfo.getBirthday() * 1000l));
		int year1 = Integer
				.parseInt(new SimpleDateFormat("yyyyMMdd")
						.format(System.currentTimeMillis()));
		// Born 19900615 and today 20240614 gives 339999, which divides to 33; a day later it gives
		// 34.
		String age = new StringBuilder(String.valueOf((year1 - year2) / 10000))
				.toString();
		return age;
	}

	private void requestUserInfo() {
		ClientProtos.GetUserInfoReq.Builder builder = ClientProtos.GetUserInfoReq
				.newBuilder();
		builder.setUserID(userId);
		ClientProtos.Proto_t.Builder builder1 = ClientProtos.Proto_t
				.newBuilder();
		builder1.setCmd(1001);
		builder1.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(builder1.build(),
				new RequestSender.ResponseHandlerAdapter() {
					public void onResponse(Object objResponse) {
						System.out.println("请求返回结果..." + objResponse);
						try {
							ClientProtos.Proto_t proto_t = (ClientProtos.Proto_t) objResponse;
							ClientProtos.GetUserInfoResp resp = ClientProtos.GetUserInfoResp
									.parseFrom(proto_t.getMsg());
							userSimple = resp.getProfile();
							userInfo = resp.getInfo();

							bindUser(userSimple, userInfo);

							// Pagers are set only after the photos load, through this Runnable.
							UserPhotosCallback.load(userId, photos, new Runnable() {
								@Override
								public void run() {
									setupPagers();
								}
							});

						} catch (InvalidProtocolBufferException e1) {
							// On a parse failure nothing is bound and the pagers never get
							// adapters.
							e1.printStackTrace();
						}
					}

					// Errors and timeouts are only logged, so the pagers stay without adapters.
					public void onError(int errCode) {
						System.out.println("请求失败.... = " + errCode);
					}

					public void onTimeout() {
						System.out.println("请求超时....");

					}
				}

		)

		);
	}
}
