/*
 * Fills the header of another user's profile from the UserSimple and UserInfo passed as fragment
 * arguments: avatar, follow and follower counts, hometown, current location and a follow-state
 * icon. Area IDs are resolved to names through MenuDatabase, then formatArea picks the city name
 * or falls back to the province, trimming administrative suffixes. A tap either opens another
 * activity carrying the user's data or, on the follow icon, sends a follow or unfollow request
 * whose result goes to FollowResultCallback.
 */
package com.sollero.toozoo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos.AddAttentionReq;
import com.sollero.proto.ClientProtos.DelAttentionReq;
import com.sollero.proto.ClientProtos.Proto_t;
import com.sollero.proto.ClientProtos.UserInfo;
import com.sollero.proto.ClientProtos.UserSimple;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.ImagePreview;
import com.sollero.toozoo.ui.UserListActivity;
import com.sollero.toozoo.view.RoundImageView;

public class NewothersHeadFragment1 extends BaseFragment implements View.OnClickListener{

	TextView followCountView;
	ImageView followIcon;
	TextView followerCountView;
	LinearLayout followLayout;
	LinearLayout followerLayout;
	RoundImageView avatarView;
	TextView liveView;
	TextView hometownView;
	ImageView sendMsgView;
	
	/**
	 * Both are read from the arguments in initViews and later put into intents for
	 * UserListActivity, so they must be set before any click is handled.
	 */
	private UserInfo userInfo;
	UserSimple user;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v =inflater.inflate(R.layout.newothersinfo_head_page1, container, false);
		initViews(v);
		return v;
	}
	public void initViews(View view){
		// Expects the arguments bundle to hold a UserSimple under "User" and a UserInfo under
		// "UserInfo"; both are dereferenced right below without a null check.
		user = (UserSimple) getArguments().getSerializable("User");
		userInfo=(UserInfo) getArguments().getSerializable("UserInfo");
		avatarView =(RoundImageView) view.findViewById(R.id.avatar);
		ImageLoader.loadImage(avatarView, user.getHeadPhotoID(), true);
		followIcon =(ImageView) view.findViewById(R.id.iv_mid);
		// followIcon is looked up on the line above because updateFollowIcon writes to that field,
		// not to a parameter.
		updateFollowIcon(user);
		sendMsgView=(ImageView) view.findViewById(R.id.sendMsg);
		followCountView=(TextView) view.findViewById(R.id.follow_value);
		followerCountView=(TextView) view.findViewById(R.id.follower_value);
		followLayout=(LinearLayout) view.findViewById(R.id.follow_layout);
		followerLayout=(LinearLayout) view.findViewById(R.id.follower_layout);
		hometownView=(TextView) view.findViewById(R.id.hometown);
		liveView=(TextView) view.findViewById(R.id.live);
		// The int counts become text through string concatenation, so 12 is shown as "12".
		followCountView.setText(userInfo.getAttentions()+"");
		followerCountView.setText(userInfo.getFollowers()+"");
		
		String hometown = formatArea(user.getHomeProvID(), user.getHomeCityID(), user.getHomeAreaID());
		String live = formatArea(user.getAddrProvID(), user.getAddrCityID(),user.getAddrAreaID());
		liveView.setText(live);
		// 人 is appended only to a real place name, so 广州 is shown as 广州人, while the empty result
		// of a 不限 name and the 暂未填写 placeholder are shown as they are.
		hometownView.setText(hometown.length() == 0 || hometown.equals("暂未填写") ? hometown : hometown+ "人");
		
		avatarView.setOnClickListener(this);
		followIcon.setOnClickListener(this);
		sendMsgView.setOnClickListener(this);
		followLayout.setOnClickListener(this);
		followerLayout.setOnClickListener(this);
	}
	
	/**
	 * Prefers the city name: if the province ID resolves to 广东省 and the city ID to 广州市, the result
	 * is 广州. With no city name it returns the trimmed province, and with no province name it
	 * returns the 暂未填写 placeholder even when a city name exists.
	 */
	private String formatArea(int prov, int city, int area) {
		MenuDatabase cb = MenuDatabase.getInstance();
		String provStr = cb.getName(prov);
		String cityStr = cb.getName(city);
		cb.getName(area);
		// ID 为 534 的城市按未填写处理
		if (city == 534)
			cityStr = null;
		if (provStr == null) {
			return "暂未填写";
		}
		if (cityStr == null) {
			return stripProvinceSuffix(provStr);
		}
		return stripAreaSuffix(cityStr);
	}
	
	/**
	 * Bit 2 of followedTag drives the icon, and with bit 1 also set the mutual icon wins: tag 3
	 * shows neweachother, tag 2 newremovefocus, and 0 or 1 newaddfocus.
	 */
	public void updateFollowIcon(UserSimple user) {
        if (((user.getFollowedTag() & 2) != 0)
                && ((user.getFollowedTag() & 1) != 0)) {
        	followIcon.setImageResource(R.drawable.neweachother);
        } else if ((user.getFollowedTag() & 2) != 0) {
        	followIcon.setImageResource(R.drawable.newremovefocus);
        } else {
        	followIcon.setImageResource(R.drawable.newaddfocus);
        }
    }
	@Override
	public void onClick(View v) {
		// Stays null for the follow icon and for unknown views, so only the navigation cases reach
		// startActivity.
		Intent intent = null;
		switch(v.getId()){
		case R.id.avatar:
			intent = new Intent(getActivity(),ImagePreview.class);
			intent.putExtra("Id", user.getHeadPhotoID());
			break;
		case R.id.sendMsg:
			intent = new Intent(getActivity(),ChatActivity.class);
			intent.putExtra("UserId", String.valueOf(user.getUserID()));
			break;
		case R.id.follow_layout:
			intent = new Intent(getActivity(),UserListActivity.class);
			// What tells UserListActivity which list to show: 1005 here and 1006 for the follower
			// layout.
			intent.putExtra("What", 1005);
			intent.putExtra("UserInfo", userInfo);
			intent.putExtra("User", user);
			break;
		case R.id.follower_layout :
			intent = new Intent(getActivity(),UserListActivity.class);
			intent.putExtra("What", 1006);
			intent.putExtra("UserInfo", userInfo);
			intent.putExtra("User", user);
			break;
		case R.id.iv_mid:
			// Uses the same bit 2 test as updateFollowIcon: when it is set, a DelAttentionReq goes
			// out under command 1007, otherwise an AddAttentionReq under 1006. Either way the
			// serialized request becomes the msg of a Proto_t envelope.
			Proto_t.Builder b = Proto_t.newBuilder();
			if ((user.getFollowedTag() & 2) != 0) {
				DelAttentionReq.Builder b1 = DelAttentionReq.newBuilder();
				b1.setUserID(user.getUserID());
				b.setCmd(1007);
				b.setMsg(b1.build().toByteString());
			} else {
				AddAttentionReq.Builder b1 = AddAttentionReq.newBuilder();
				b1.setUserID(user.getUserID());
				b.setCmd(1006);
				b.setMsg(b1.build().toByteString());
			}
			// The icon is not changed here; the fragment itself is handed to FollowResultCallback
			// along with the request.
			RequestSender.send(new ProtoRequest(b.build(),new FollowResultCallback(this)));
			default: break;
		}
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * 去掉市、区、县、自治州等名称的行政区划后缀
	 */

	private String stripAreaSuffix(String s) {
		// Looks only at trailing characters and checks longer suffixes before the bare one: 朝阳区
		// drops one character to give 朝阳 and 大兴安岭地区 drops two, while a two-character name such as
		// 城区 is kept whole so nothing empty is left.
		String t = s;
		if (s.endsWith("不限"))
			return "";
		if (s.endsWith("区")) {
			if (s.endsWith("地区"))
				t = s.substring(0, s.length() - 2);
			else if (s.endsWith("新区"))
				t = s.substring(0, s.length() - 2);
			else if (s.endsWith("林区"))
				t = s.substring(0, s.length() - 2);
			else if (s.endsWith("特别行政区"))
				t = s.substring(0, s.length() - 5);
			else if (s.length() <= 2)
				;
			else
				t = s.substring(0, s.length() - 1);
		} else if (s.endsWith("市"))
			t = s.substring(0, s.length() - 1);
		else if (s.endsWith("县")) {
			// Two-character county names stay whole. The named autonomous suffixes are tried
			// before the bare 县, and the 土家族自治县 test skips names ending in 苗族土家族自治县 so that the
			// eight-character branch handles them.
			if (s.length() <= 2)
				;
			else if (s.endsWith("黎族自治县"))
				t = s.substring(0, s.length() - 5);
			else if (s.endsWith("黎族苗族自治县"))
				t = s.substring(0, s.length() - 7);
			else if (s.endsWith("土家族自治县") && !s.endsWith("苗族土家族自治县"))
				t = s.substring(0, s.length() - 6);
			else if (s.endsWith("土家族苗族自治县"))
				t = s.substring(0, s.length() - 8);
			else if (s.endsWith("苗族土家族自治县"))
				t = s.substring(0, s.length() - 8);
			else
				t = s.substring(0, s.length() - 1);
		} else if (s.endsWith("自治州")) {
			// After 自治州 is dropped, the remaining ethnic-group suffix is removed, e.g. 延边朝鲜族自治州
			// becomes 延边朝鲜族 and then 延边.
			t = s.substring(0, s.length() - 3);
			if (t.endsWith("朝鲜族"))
				t = t.substring(0, t.length() - 3);
			else if (t.endsWith("土家族苗族"))
				t = t.substring(0, t.length() - 5);
			else if (t.endsWith("藏族羌族"))
				t = t.substring(0, t.length() - 4);
			else if (t.endsWith("藏族")) {
				// 藏族 and 彝族 can follow another group, so a second check strips 蒙古族 or 哈尼族 too,
				// e.g. 海西蒙古族藏族 becomes 海西.
				t = t.substring(0, t.length() - 2);
				if (t.endsWith("蒙古族"))
					t = t.substring(0, t.length() - 3);
			} else if (t.endsWith("彝族")) {
				t = t.substring(0, t.length() - 2);
				if (t.endsWith("哈尼族"))
					t = t.substring(0, t.length() - 3);
			} else if (t.endsWith("布依族苗族"))
				t = t.substring(0, t.length() - 5);
			else if (t.endsWith("苗族侗族"))
				t = t.substring(0, t.length() - 4);
			else if (t.endsWith("壮族苗族"))
				t = t.substring(0, t.length() - 4);
			else if (t.endsWith("傣族"))
				t = t.substring(0, t.length() - 2);
			else if (t.endsWith("白族"))
				t = t.substring(0, t.length() - 2);
			else if (t.endsWith("傣族景颇族"))
				t = t.substring(0, t.length() - 5);
			else if (t.endsWith("傈僳族"))
				t = t.substring(0, t.length() - 3);
			else if (t.endsWith("回族"))
				t = t.substring(0, t.length() - 2);
			else if (t.endsWith("蒙古"))
				t = t.substring(0, t.length() - 2);
			else if (t.endsWith("克孜"))
				t = t.substring(0, t.length() - 4);
			else if (t.endsWith("哈萨克"))
				t = t.substring(0, t.length() - 3);
		} else if (s.endsWith("的岛礁及其海域"))
			t = s.substring(0, s.length() - 7);
		return t;
	}

	/**
	 * 去掉省级名称的市、省、自治区、特别行政区后缀
	 */
	private String stripProvinceSuffix(String s) {
		// 广东省 becomes 广东 and 北京市 becomes 北京, names ending in 不限 become empty, and any other name
		// passes through unchanged.
		String t = s;
		if (s.endsWith("不限"))
			return "";
		else if (s.endsWith("市") || s.endsWith("省"))
			t = s.substring(0, s.length() - 1);
		else if (s.endsWith("自治区")) {
			// 自治区 is removed first, then a trailing two-character group name or 维吾尔, e.g. 广西壮族自治区
			// becomes 广西 and 新疆维吾尔自治区 becomes 新疆.
			t = t.substring(0, s.length() - 3);
			if (t.endsWith("族"))
				t = t.substring(0, t.length() - 2);
			else if (t.endsWith("维吾尔"))
				t = t.substring(0, t.length() - 3);
			else
				t = t.substring(0, t.length());
		} else if (s.endsWith("特别行政区"))
			t = s.substring(0, s.length() - 5);
		return t;
	}
}
