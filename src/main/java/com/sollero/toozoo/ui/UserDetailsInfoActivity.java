/*
 * Shows a read-only profile page. onCreate takes a UserInfo from the "UserInfo" extra and a
 * UserSimple from the "User" extra, hides the header-change control, and lets initViews fill the
 * fields. Nick, gender, head photo and both addresses come from userSimple. Birthday,
 * constellation, profession, school, company and introduction come from userInfo, and only when it
 * is present; otherwise those texts keep their layout defaults. Header and back taps go to
 * HeaderClickListener and BackClickListener.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.util.AddressUtil;

import java.text.SimpleDateFormat;

public class UserDetailsInfoActivity extends AnalyticsActivity {
  ImageView headerImage, arrow1, arrow2, arrow3, arrow4, arrow5, arrow6, arrow7, arrow8;
  TextView nicksText, sexText, birthdayText, hometownText, liveText, starText, careerText,
      schoolText, companyText, introText;
  ClientProtos.UserInfo userInfo;
  ClientProtos.UserSimple userSimple;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.userdetailsinfo);
    userInfo = (ClientProtos.UserInfo) getIntent().getSerializableExtra("UserInfo");
    userSimple = (ClientProtos.UserSimple) getIntent().getSerializableExtra("User");
    findViewById(R.id.changeheader).setVisibility(View.GONE);
    initViews();
  }

  private void initViews() {
    ((TextView) findViewById(R.id.newtitleText)).setText("详细信息");
    headerImage = (ImageView) findViewById(R.id.header);
    headerImage.setOnClickListener(new HeaderClickListener(this));
    arrow1 = (ImageView) findViewById(R.id.arrow1);
    arrow2 = (ImageView) findViewById(R.id.arrow2);
    arrow3 = (ImageView) findViewById(R.id.arrow3);
    arrow4 = (ImageView) findViewById(R.id.arrow4);
    arrow5 = (ImageView) findViewById(R.id.arrow5);
    arrow6 = (ImageView) findViewById(R.id.arrow6);
    arrow7 = (ImageView) findViewById(R.id.arrow7);
    arrow8 = (ImageView) findViewById(R.id.arrow8);
    arrow1.setVisibility(View.GONE);
    arrow2.setVisibility(View.GONE);
    arrow3.setVisibility(View.GONE);
    arrow4.setVisibility(View.GONE);
    arrow5.setVisibility(View.GONE);
    arrow6.setVisibility(View.GONE);
    arrow7.setVisibility(View.GONE);
    arrow8.setVisibility(View.GONE);

    nicksText = (TextView) findViewById(R.id.nicks);
    birthdayText = (TextView) findViewById(R.id.birthday);
    hometownText = (TextView) findViewById(R.id.hometown);
    liveText = (TextView) findViewById(R.id.live);
    starText = (TextView) findViewById(R.id.star);
    careerText = (TextView) findViewById(R.id.career);
    schoolText = (TextView) findViewById(R.id.schools);
    companyText = (TextView) findViewById(R.id.companys);
    introText = (TextView) findViewById(R.id.intros);
    sexText = (TextView) findViewById(R.id.sex);
    // userSimple is read here without a null check, so the "User" extra must be present.
    ImageLoader.loadImage(headerImage, userSimple.getHeadPhotoID(), true);
    nicksText.setText(userSimple.getNick());
    // Gender 1 selects the first label, and any other value, including 0, selects the second.
    sexText.setText(userSimple.getGender() == 1 ? "男" : "女");
    // getAddress takes province, city and area IDs in that order. The Addr IDs give the current
    // residence and the Home IDs give the hometown.
    String live = AddressUtil.getAddress(userSimple.getAddrProvID(), userSimple.getAddrCityID(),
        userSimple.getAddrAreaID());
    String hometown = AddressUtil.getAddress(userSimple.getHomeProvID(), userSimple.getHomeCityID(),
        userSimple.getHomeAreaID());
    liveText.setText(live);
    hometownText.setText(hometown);
    System.out.println("用户详细信息 = ..." + userInfo);
    if (userInfo != null) {
      // The birthday is stored in seconds, and multiplying by the long literal 1000 gives
      // milliseconds in long arithmetic. The date is formatted in the device's default time zone,
      // so for example 0 becomes 1970-01-01 under UTC.
      String b = new SimpleDateFormat("yyyy-MM-dd").format(userInfo.getBirthday() * 1000l);
      System.out.println("b = ...." + b);
      birthdayText.setText(b);
      // 星座
      String[] bb = b.split("-");
      // Month and day are parsed back from the formatted text. For example, "1990-03-21" splits
      // into 1990, 03 and 21, which gives getConstellation(3, 21), since parseInt accepts the
      // leading zero.
      String s = AddressUtil.getConstellation(Integer.parseInt(bb[1]), Integer.parseInt(bb[2]))
          .getName();
      starText.setText(s);
      // 职业
      System.out.println("用户职业 = ...." + userInfo.getProfession());
      // The profession is stored as an ID and turned into a display name through the MenuDatabase
      // singleton.
      careerText.setText(MenuDatabase.getInstance().getNameById(userInfo.getProfession()));
      // 学校
      schoolText.setText(userInfo.getSchool());
      // 公司
      companyText.setText(userInfo.getCompany());
      // 简介
      System.out.println("用户简介 = ..." + userInfo.getIntroduction());
      introText.setText(userInfo.getIntroduction());
    }
    findViewById(R.id.back).setOnClickListener(new BackClickListener(this));

  }
}
