/*
 * Fragment that shows one user's profile from two serialized protobuf arguments. onCreateView
 * inflates the layout and calls bindViews once. bindViews reads the arguments and fills every
 * view: a dotted birthday with a zodiac image, hometown and residence names, a distance, a career
 * tag, up to two interest tags, and the school, company and intro text. Region names come from
 * MenuDatabase by numeric ID and are shortened by the two strip helpers. The distance is measured
 * against the coordinates stored in UserData.
 */
package com.sollero.toozoo.fragment;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.util.AddressUtil;
import com.sollero.toozoo.view.MyTagTextView;

import java.text.SimpleDateFormat;
import com.sollero.toozoo.localdata.MenuDatabase;

public class NewHomePageFragment extends BaseFragment{
	
	/**
	 * Both profile objects are set only in bindViews, so views must be bound before any other
	 * method reads them.
	 */
	private ClientProtos.UserSimple userSimple;
	private ClientProtos.UserInfo userInfo;
	TextView birthdayText,liveText,hometownText,distanceText,companyText,schoolText,introText;
	MyTagTextView personalityTag1,personalityTag2,careerTag;
	
	ImageView starImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.newhomepage, container, false);
		bindViews(view);
		return view;
	}

	private void bindViews(View view){
		// The arguments must hold "USER" and "UserInfo"; if either is missing, the casts yield
		// null and the later getter calls fail.
		userSimple=(ClientProtos.UserSimple) getArguments().getSerializable("USER");
		userInfo=(ClientProtos.UserInfo) getArguments().getSerializable("UserInfo");
		birthdayText=(TextView) view.findViewById(R.id.birthday);
		starImage=(ImageView) view.findViewById(R.id.star);
		liveText=(TextView) view.findViewById(R.id.live);
		hometownText=(TextView) view.findViewById(R.id.hometown);
		distanceText=(TextView) view.findViewById(R.id.distance);
		careerTag=(MyTagTextView) view.findViewById(R.id.career);
		personalityTag1=(MyTagTextView) view.findViewById(R.id.personalitytag1);
		personalityTag2=(MyTagTextView) view.findViewById(R.id.personalitytag2);
		schoolText=(TextView) view.findViewById(R.id.school);
		companyText=(TextView) view.findViewById(R.id.company);
		introText=(TextView) view.findViewById(R.id.intro);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The birthday is in seconds; the long literal 1000l makes the product a long number of
		// milliseconds. SimpleDateFormat uses the device's default time zone, so 0 formats as
		// 1970-01-01 in UTC-ahead zones.
		String date=format.format(userInfo.getBirthday()*1000l);
		String[] dates=date.split("-");
		birthdayText.setText(new StringBuilder().append(dates[0]).append(".").append(dates[1]).append(".").append(dates[2]).toString());
		// The month and day strings keep their leading zeros, and parseInt drops them: "05"
		// becomes 5.
		int constellationRes = AddressUtil.getConstellation(Integer.parseInt(dates[1]), Integer.parseInt(dates[2])).getResId();
		starImage.setImageResource(constellationRes);
		String homeName=getRegionName(userSimple.getHomeProvID(), userSimple.getHomeCityID(), userSimple.getHomeAreaID());
		String liveName=getRegionName(userSimple.getAddrProvID(), userSimple.getAddrCityID(), userSimple.getAddrAreaID());
		liveText.setText(liveName);
		// The "人" suffix is added only to a real name: an empty name or the placeholder is shown
		// unchanged.
		hometownText.setText(homeName.length() == 0 || homeName.equals("暂未填写") ? homeName : new StringBuilder().append(homeName).append("人").toString());
       //距离
		updateDistance();
		//职业tag
		  String career=MenuDatabase.getInstance().getNameById(userInfo.getProfession());
		  if (career.equals("")) {
			careerTag.setVisibility(View.GONE);	
		} else {
			careerTag.setTagText(career);
		}
		  //兴趣爱好tag
		  System.out.println("info.getLabels() = ...." + userInfo.getLabels());
		  // Labels are a comma-separated string. Only the first two entries are shown, and a tag
		  // view with no value is hidden.
		  if (userInfo.getLabels().equals("")) {
			personalityTag1.setVisibility(View.GONE);	
			personalityTag2.setVisibility(View.GONE);	
		} else {
			String tags[] = userInfo.getLabels().split(",");
			if(tags.length==1){
				personalityTag1.setTagText(tags[0]);
				personalityTag2.setVisibility(View.GONE);
			}else{
				personalityTag1.setTagText(tags[0]);
				personalityTag2.setTagText(tags[1]);
			}
		}
		  schoolText.setText(userInfo.getSchool());
		  companyText.setText(userInfo.getCompany());
		  introText.setText(userInfo.getIntroduction());
	}
	private void updateDistance() {
		float[] move = new float[3];
		// A position within 0.00001 of zero on both axes counts as unset, and the distance is
		// shown as unknown.
		if (userSimple.getLongitude() > -0.00001
				&& userSimple.getLongitude() < 0.00001
				&& userSimple.getLatitude() > -0.00001
				&& userSimple.getLatitude() < 0.00001) {
			distanceText.setText("相距：未知");
		} else {
			// distanceBetween writes the metres into move[0]; the larger array also lets it store
			// bearings in move[1] and move[2].
			Location.distanceBetween(UserData.getInstance().getLatitude(),
					UserData.getInstance().getLongitude(),
					userSimple.getLatitude(), userSimple.getLongitude(),
					move);
			// Exactly 1000 m still takes the metre branch. 2345.6 m shows "2.35KM以内", while 999.9
			// m is truncated to "999M以内".
			if (move[0] > 1000) {
				distanceText.setText(String.format("%.2fKM以内", move[0] / 1000));
			} else {
				distanceText.setText(String.format("%dM以内", (int) move[0]));
			}
		}
	}
	private String getRegionName(int provinceCode, int cityCode, int areaCode) {
		MenuDatabase database = MenuDatabase.getInstance();
		String provinceName = database.getName(provinceCode);
		String cityName = database.getName(cityCode);
		database.getName(areaCode);
		// City code 534 is treated like a missing city, so the shortened province name is returned
		// instead.
		if (cityCode == 534) {
			cityName = null;
		}

		// A missing province gives the placeholder text, even when a city name exists.
		if (provinceName == null) {
			return "暂未填写";
		}

		if (cityName == null) {
			return stripProvinceSuffix(provinceName);

		}
			return stripAdminSuffix(cityName);

	}
	/**
	 * Specific suffixes are tested before general ones. A plain one-character strip on "新区" or
	 * "地区" would leave a stray character. "不限" maps to an empty string.
	 */
	private String stripAdminSuffix(String admin) {
		String res;
		if (admin.endsWith("不限")) {
			res = "";
		} else if (admin.endsWith("区")) {
			if (admin.endsWith("地区")) {
				res = admin.substring(0, admin.length() - 2);
			} else if (admin.endsWith("新区")) {
				res = admin.substring(0, admin.length() - 2);
			} else if (admin.endsWith("林区")) {
				res = admin.substring(0, admin.length() - 2);
			} else if (admin.endsWith("特别行政区")) {
				res = admin.substring(0, admin.length() - 5);
			} else {
				// Two-character names are kept whole, so a name is never cut down to a single
				// character.
				if (admin.length() > 2) {
					res = admin.substring(0, admin.length() - 1);
				} else {
					res = admin;
				}
			}
		} else if (admin.endsWith("市")) {
			res = admin.substring(0, admin.length() - 1);
		} else if (admin.endsWith("县")) {
			if (admin.length() > 2) {
				if (admin.endsWith("黎族自治县")) {
					res = admin.substring(0, admin.length() - 5);
				} else if (admin.endsWith("黎族苗族自治县")) {
					res = admin.substring(0, admin.length() - 7);
				} else if (admin.endsWith("土家族苗族自治县")) {
					res = admin.substring(0, admin.length() - 8);
				} else if (admin.endsWith("苗族土家族自治县")) {
					res = admin.substring(0, admin.length() - 8);
				} else if (admin.endsWith("土家族自治县")) {
					res = admin.substring(0, admin.length() - 6);
				} else {
					res = admin.substring(0, admin.length() - 1);
				}
			} else {
				res = admin;
			}
		} else if (admin.endsWith("自治州")) {
			// "自治州" is removed first, then one ethnic-group suffix. For example, "延边朝鲜族自治州"
			// becomes "延边朝鲜族" and then "延边".
			res = admin.substring(0, admin.length() - 3);

			if (res.endsWith("朝鲜族")) {
				res = res.substring(0, res.length() - 3);
			} else if (res.endsWith("土家族苗族")) {
				res = res.substring(0, res.length() - 5);
			} else if (res.endsWith("藏族羌族")) {
				res = res.substring(0, res.length() - 4);
			} else if (res.endsWith("藏族")) {
				res = res.substring(0, res.length() - 2);

				// A second, nested check strips the first group of a two-group name that ends in
				// "藏族" or "彝族".
				if (res.endsWith("蒙古族")) {
					res = res.substring(0, res.length() - 3);
				}
			} else if (res.endsWith("彝族")) {
				res = res.substring(0, res.length() - 2);

				if (res.endsWith("哈尼族")) {
					res = res.substring(0, res.length() - 3);
				}
			} else if (res.endsWith("布依族苗族")) {
				res = res.substring(0, res.length() - 5);
			} else if (res.endsWith("苗族侗族")) {
				res = res.substring(0, res.length() - 4);
			} else if (res.endsWith("壮族苗族")) {
				res = res.substring(0, res.length() - 4);
			} else if (res.endsWith("傣族")) {
				res = res.substring(0, res.length() - 2);
			} else if (res.endsWith("白族")) {
				res = res.substring(0, res.length() - 2);
			} else if (res.endsWith("傣族景颇族")) {
				res = res.substring(0, res.length() - 5);
			} else if (res.endsWith("傈僳族")) {
				res = res.substring(0, res.length() - 3);
			} else if (res.endsWith("回族")) {
				res = res.substring(0, res.length() - 2);
			} else if (res.endsWith("蒙古")) {
				res = res.substring(0, res.length() - 2);
			} else if (res.endsWith("克孜")) {
				res = res.substring(0, res.length() - 4);
			} else if (res.endsWith("哈萨克")) {
				res = res.substring(0, res.length() - 3);
			}
		} else if (admin.endsWith("的岛礁及其海域")) {
			// The seven-character suffix "的岛礁及其海域" is removed whole.
			res = admin.substring(0, admin.length() - 7);
		} else {
			res = admin;
		}

		return res;
	}
	/**
	 * Province names lose a one-character "市" or "省", or the five-character "特别行政区". For example,
	 * "广东省" becomes "广东".
	 */
	private String stripProvinceSuffix(String province) {
		String res;
		if (province.endsWith("不限")) {
			res = "";
		} else if (province.endsWith("市") || province.endsWith("省")) {
			res = province.substring(0, province.length() - 1);
		} else if (province.endsWith("自治区")) {
			// After "自治区" is removed, a two-character group ending in "族" is also dropped:
			// "广西壮族自治区" becomes "广西壮族" and then "广西". "新疆维吾尔自治区" takes the "维吾尔" branch. "西藏自治区"
			// ends as "西藏".
			res = province.substring(0, province.length() - 3);

			if (res.endsWith("族")) {
				res = res.substring(0, res.length() - 2);
			} else if (res.endsWith("维吾尔")) {
				res = res.substring(0, res.length() - 3);
			} else {
				res = res.substring(0, res.length());
			}
		} else if (province.endsWith("特别行政区")) {
			res = province.substring(0, province.length() - 5);
		} else {
			res = province;
		}

		return res;
	}
}
