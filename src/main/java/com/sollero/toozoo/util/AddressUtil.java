package com.sollero.toozoo.util;

import android.app.Activity;
import android.net.Uri;

import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.model.Region;

import java.io.File;

/**
 * 地区文字、星座和头像拍照
 */
public class AddressUtil {

	public static final int REQUEST_CODE_ALBUM = 1;
	public static final int REQUEST_CODE_CAMERA = 2;

	/**
	 * Names of province, city and district run together with no separator, stopping at the first
	 * level whose id is not above 0 or is unknown: 广东省, 广州市 and -1 give "广东省广州市".
	 */
	public static String getAddress(int province, int city, int district) {
		MenuDatabase db = MenuDatabase.getInstance();
		int[] ids = { province, city, district };
		String address = "";
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] <= 0) {
				break;
			}
			String name = db.getName(ids[i]);
			if (name == null) {
				break;
			}
			address += name;
		}
		return address;
	}

	/**
	 * getAddress for Regions already looked up; a null Region ends the text as an id of 0 does.
	 */
	public static String format(Region province, Region city, Region district) {
		Region[] regions = { province, city, district };
		String address = "";
		for (int i = 0; i < regions.length; i++) {
			if (regions[i] == null || regions[i].getId() <= 0 || regions[i].getName() == null) {
				break;
			}
			address += regions[i].getName();
		}
		return address;
	}

	/**
	 * The file a camera shot named name is written to: name.jpg in the external cache folder.
	 */
	public static Uri getImageUri(Activity activity, String name) {
		return Uri.fromFile(new File(AppEnvironment.externalCacheDir, name + ".jpg"));
	}

	private static final Constellation[] CONSTELLATIONS = {
			new Constellation("摩羯座", 19, R.drawable.new10),
			new Constellation("水瓶座", 18, R.drawable.new11),
			new Constellation("双鱼座", 20, R.drawable.new12),
			new Constellation("白羊座", 19, R.drawable.new1),
			new Constellation("金牛座", 20, R.drawable.new2),
			new Constellation("双子座", 21, R.drawable.new3),
			new Constellation("巨蟹座", 22, R.drawable.new4),
			new Constellation("狮子座", 22, R.drawable.new5),
			new Constellation("处女座", 22, R.drawable.new6),
			new Constellation("天秤座", 23, R.drawable.new7),
			new Constellation("天蝎座", 22, R.drawable.new8),
			new Constellation("射手座", 21, R.drawable.new9) };

	/**
	 * month is 1-12. Entry month - 1 is the sign in force at the start of that month, up to its
	 * last day; later days belong to the next entry, so 3/20 is 双鱼座, 3/21 白羊座 and 12/22 摩羯座.
	 */
	public static Constellation getConstellation(int month, int day) {
		Constellation c = CONSTELLATIONS[(month - 1) % 12];
		if (day > c.lastDay) {
			c = CONSTELLATIONS[month % 12];
		}
		return c;
	}

	/**
	 * A sign's name and the drawable of its icon.
	 */
	public static class Constellation {
		private final String name;
		private final int lastDay;
		private final int resId;

		Constellation(String name, int lastDay, int resId) {
			this.name = name;
			this.lastDay = lastDay;
			this.resId = resId;
		}

		public String getName() {
			return name;
		}

		public int getResId() {
			return resId;
		}
	}
}
