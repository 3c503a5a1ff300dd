package com.sollero.toozoo.util;

/**
 * 常用地区：省级名称，带行政后缀，与地区菜单中的名称一致
 */
public class CityNames {

	private static final String[] NAMES = { "北京市", "上海市", "天津市", "重庆市", "广东省", "浙江省",
			"江苏省", "山东省", "河南省", "四川省", "湖北省", "湖南省", "福建省", "安徽省", "河北省", "陕西省" };

	/**
	 * A copy, so callers may change it.
	 */
	public static String[] getNames() {
		return NAMES.clone();
	}
}
