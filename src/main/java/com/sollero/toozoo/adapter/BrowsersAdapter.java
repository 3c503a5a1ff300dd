/*
 * Shows users returned by a server request for the session user, grouped into today's rows and
 * earlier rows, each with avatar, gender, age, career tag, hometown and an add-contact button. The
 * constructor restores requested ids from the "Browsers" store and sends the request;
 * BrowsersResponseCallback refills users, userIds and todayVisitors and calls
 * notifyDataSetChanged. users and userIds are read by the same index, so they must stay parallel.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.R;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class BrowsersAdapter extends BaseAdapter implements View.OnClickListener{
	Context context;
	MenuDatabase localData;
	ArrayList users;
	ArrayList userIds;
	/**
	 * Only its size is read; getView treats that many leading rows as today's group.
	 */
	ArrayList todayVisitors;
	FileObjectStore browserCache;
	/**
	 * Ids, as strings, that a request was sent to; saved to browserCache on each tap so they
	 * persist.
	 */
	ArrayList requestedIds;

	public BrowsersAdapter(Context context) {
		this.context = context;
		this.localData = MenuDatabase.getInstance(context);
		users = new ArrayList();
		userIds = new ArrayList();
		todayVisitors = new ArrayList();
		browserCache = new FileObjectStore("Browsers", null);
		// A null load means nothing has been saved yet, so an empty list is used.
		if (browserCache.load() != null) {
			requestedIds = (ArrayList)browserCache.load();
		} else {
			requestedIds = new ArrayList();
		}
		loadBrowsers();
	}

	public int getCount() {

		return users.size();
	}
	public Object getItem(int position) {

		return null;
	}
	public long getItemId(int position) {

		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		BrowserHolder holder;
		if (convertView == null) {
			holder = new BrowserHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.browsers_item, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.header);
			holder.nameText = (TextView) convertView.findViewById(R.id.userName);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex);
			holder.ageText = (TextView) convertView.findViewById(R.id.age);
			holder.careerText = (TextView) convertView.findViewById(R.id.career);
			holder.hometownText = (TextView) convertView.findViewById(R.id.hometown);
			holder.addressText = (TextView) convertView.findViewById(R.id.address);
			holder.agreeButton = (TextView) convertView.findViewById(R.id.agree_req);
			holder.typeLayout = (LinearLayout) convertView.findViewById(R.id.typeLayout);
			holder.typeText = (TextView) convertView.findViewById(R.id.type);

			holder.avatar.setOnClickListener(this);
			holder.agreeButton.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (BrowserHolder) convertView.getTag();
		}

		// Header trace: with 5 users and 2 today, row 0 gets the today header and row 2 the
		// earlier one; with 0 today, row 0 gets the earlier header; with all 5 today, no row gets
		// one. This relies on the response listing today's users first.
		if (position == 0&&todayVisitors.size()>0) {
			holder.typeLayout.setVisibility(View.VISIBLE);
			holder.typeText.setText("\u4eca\u65e5\u8bbf\u5ba2");
		} else if (position == todayVisitors.size()&&todayVisitors.size()<users.size()) {
			holder.typeLayout.setVisibility(View.VISIBLE);
			holder.typeText.setText("\u5386\u53f2\u8bbf\u5ba2");
		} else {
			holder.typeLayout.setVisibility(View.GONE);
		}


		AppUser.User user = (AppUser.User)users.get(position);
		holder.nameText.setText(ViewUtils.identityValue(user.getNick().trim()));
		holder.avatar.setImageResource(R.drawable.default_avatar);
		// 头像ImageLoader
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(user.getHead(),true, holder.avatar, imageLoader.imageViewLoader);

		// Gender 1 picks the male icon and blue age text; any other value picks the female icon
		// and red text.
		int genderIndex = user.getGender() == 1 ? R.drawable.newmale : R.drawable.newfemale;
		holder.sexIcon.setImageResource(genderIndex);


		// 根据生日判断年龄
		DateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());// 设置日期格式
		int localYear = Integer.parseInt(df.format(System.currentTimeMillis()));
		// Birthday is read as yyyymmdd and today's date is taken in the same form, so the age goes
		// up on the birthday: 20261217 - 19901231 gives 35.
		int age = (localYear - user.getBirthday())/10000;// 按出生日期计算周岁
		// A birthday of 0 or less is treated as unknown and leaves the age blank.
		holder.ageText.setText(user.getBirthday() > 0 ? String.valueOf(age) : "");
		int sexColor = user.getGender() == 1 ? context.getResources().getColor(R.color.bule) : context.getResources().getColor(R.color.red);
		holder.ageText.setTextColor(sexColor);


		// 通过getNameById方法获取职业名称和所在地名称
		String os = localData.getNameById(user.getProfession());
		// One findCategoryIndex result indexes both industryTags and carShapeIcons, so those
		// arrays must stay aligned; an empty name hides the tag.
		if (!android.text.TextUtils.isEmpty(os)) {
			holder.careerText.setVisibility(View.VISIBLE);
			holder.careerText.setText(AppUtils.industryTags[AppUtils
			                                                .findCategoryIndex(os)]);
			holder.careerText.setBackgroundResource(AppUtils.carShapeIcons[AppUtils
			                                                               .findCategoryIndex(os)]);
		} else {
			holder.careerText.setVisibility(View.GONE);
		}

		String home = "";
		String addr = "";

		// Region codes are masked by byte: home 0x112233 has its middle byte set, so the name for
		// 0x112200 goes through stripAdminSuffix; home 0x110000 has only its top byte set, so the
		// same mask gives 0x110000 and stripProvinceSuffix is used. If neither byte is set, both
		// texts stay empty. The address uses the same mask with no suffix.
		if ((user.getHome() & 0xFF00) > 0) {
			home = RegionNameUtil.stripAdminSuffix(localData.getNameById(user
					.getHome() & 0xFFFF00)) + "\u4eba";
			addr = localData.getNameById(user.getAddr() & 0xFFFF00);
		} else if ((user.getHome() & 0xFF0000) > 0) {
			home = RegionNameUtil.stripProvinceSuffix(localData
					.getNameById(user.getHome() & 0xFFFF00)) + "\u4eba";
			addr = localData.getNameById(user.getAddr() & 0xFFFF00);
		}

		holder.hometownText.setText(home);
		holder.addressText.setText(addr);

		 // The chat params map is checked first, so an id found there shows the added state even
		 // if a request was also saved.
		 Map map = DialectApplication.getInstance().getChatParams();
		 // Reloaded from the store on each bind; this local shadows the field that onClick
		 // updates.
		 ArrayList requestedIds = (ArrayList)browserCache.load();

		// The button is restyled on every bind so a recycled row never keeps an earlier state.
		// Ids are compared as strings, matching how onClick stores them.
			if(map!=null&&map.containsKey(String.valueOf(userIds.get(position)))){
				holder.agreeButton.setText("\u5df2\u6dfb\u52a0");
				holder.agreeButton.setTextColor(context.getResources().getColor(
						R.color.deep_gray));
				holder.agreeButton.setBackgroundResource(0);
			}else if(requestedIds!=null&&requestedIds.contains(String.valueOf(userIds.get(position)))){
				holder.agreeButton.setText("\u5f85\u9a8c\u8bc1");
				holder.agreeButton.setTextColor(context.getResources().getColor(
						R.color.deep_gray));
				holder.agreeButton.setBackgroundResource(0);
			}else {
				holder.agreeButton.setText("\u52a0\u597d\u53cb");
				holder.agreeButton.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.agreeButton
				.setBackgroundResource(R.drawable.maleshape);
			}

		// onClick casts the avatar tag to Integer, so userIds entries must be Integers.
		holder.agreeButton.setTag(userIds.get(position));
		holder.avatar.setTag(userIds.get(position));

		return convertView;
	}

	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.header:
			Intent intent = new Intent(context,PersonalHomePagerActivity.class);
			intent.putExtra("UserId", (Integer) view.getTag());
			context.startActivity(intent);
			break;
		case R.id.agree_req:
			// Acts only while the text is the default label, so pending or added buttons ignore
			// taps; the label changes before AddContactRunnable runs on ImageTaskQueue, and saving
			// the id keeps the row pending on later binds.
			if(((TextView)view).getText().equals("\u52a0\u597d\u53cb")){
			ImageTaskQueue.getInstance().enqueue(new AddContactRunnable(this,view));
			((TextView)view).setText("\u5f85\u9a8c\u8bc1");
			((TextView)view).setTextColor(context.getResources().getColor(
					R.color.deep_gray));
			((TextView)view).setBackgroundResource(0);
			requestedIds.add(String.valueOf(view.getTag()));
			browserCache.save(requestedIds);
			}
			break;
		default:
			// noop
		}

	}


	/**
	 * The response goes to BrowsersResponseCallback, which replaces the lists; 208 is passed to
	 * TcpClient along with the encoded ListUserTagReq.
	 */
	private void loadBrowsers() {
		System.out.println("requestBrowser");
		AppUser.ListUserTagReq.Builder builder = AppUser.ListUserTagReq.newBuilder();
		builder.setId(UserSession.userId);

		TcpClient.getInstance().send(208, builder.build().toByteString(), new BrowsersResponseCallback(this));


	}



	static class BrowserHolder {
		ImageView avatar;
		TextView nameText;
		ImageView sexIcon;
		TextView ageText;
		TextView addressText;
		TextView hometownText;
		TextView careerText;
		TextView agreeButton;
		LinearLayout typeLayout;
		TextView typeText;

	}


}
