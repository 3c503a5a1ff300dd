/*
 * Shortens Chinese region names by removing administrative suffixes: stripProvinceSuffix handles
 * province-level names and stripAdminSuffix handles city- and county-level ones. Both test
 * trailing characters, cut a fixed count for each matched suffix, and throw NullPointerException
 * on null input.
 */
package com.sollero.toozoo.util;

public class RegionNameUtil {
	
	public static String stripProvinceSuffix(String name){
		if (name.endsWith("市") || name.endsWith("省")){
			name = name.substring(0, name.length()-1);
		}else if (name.endsWith("自治区")){
			// Drops the three-character autonomous-region suffix and then any ethnic name before
			// it: "广西壮族自治区" becomes "广西壮族" and then "广西", and "新疆维吾尔自治区" ends as "新疆".
			name = name.substring(0, name.length()-3);
			if (name.endsWith("族")){
				name = name.substring(0, name.length()-2);
			}else if (name.endsWith("维吾尔")){
				name = name.substring(0, name.length()-3);
			}else{
				name = name.substring(0, name.length());
			}
		}else if (name.endsWith("特别行政区")){
			name = name.substring(0, name.length()-5);
		}
		return name;
	}

	public static String stripAdminSuffix(String name){
		// Names of two characters or fewer come back unchanged, so a short name is never cut down
		// to one character or to nothing.
		if (name.length() > 2){
			if (name.endsWith("区") ){
				if (name.endsWith("地区") || name.endsWith("新区") || name.endsWith("林区")){
					name = name.substring(0, name.length()-2);
				}else if (name.endsWith("特别行政区")){
					name = name.substring(0, name.length()-5);
				}else if (name.endsWith("中西区")){
				}else{
					// Any other name ending in 区 loses only that character, so "朝阳区" becomes "朝阳";
					// names ending in 中西区 skip this step and stay whole.
					name = name.substring(0, name.length()-1);
				}
			}else if (name.endsWith("县")){
				if (name.endsWith("黎族自治县")){
					name = name.substring(0, name.length()-5);
				}else if (name.endsWith("黎族苗族自治县")){
					name = name.substring(0, name.length()-7);
				}else if (name.endsWith("土家族苗族自治县") || name.endsWith("苗族土家族自治县")){
					name = name.substring(0, name.length()-8);
				}else if (name.endsWith("土家族自治县")){
					name = name.substring(0, name.length()-6);
				}else{
					name = name.substring(0, name.length()-1);
				}
			}else if (name.endsWith("市") || name.endsWith("盟")){
				name = name.substring(0, name.length()-1);
			}else if (name.endsWith("州")){
				if (name.endsWith("朝鲜族自治州") || name.endsWith("傈僳族自治州") || name.endsWith("哈萨克自治州")){
					name = name.substring(0, name.length()-6);
				}else if (name.endsWith("土家族苗族自治州") || name.endsWith("布依族苗族自治州") || name.endsWith("哈尼族彝族自治州")
						|| name.endsWith("傣族景颇族自治州") || name.endsWith("蒙古族藏族自治州")){
					// A name such as "恩施土家族苗族自治州" loses eight characters and becomes "恩施"; a name
					// ending in 州 that matches none of the listed suffixes is kept as it is.
					name = name.substring(0, name.length()-8);

				}else if (name.endsWith("藏族羌族自治州") || name.endsWith("苗族侗族自治州") || name.endsWith("壮族苗族自治州")
						|| name.endsWith("柯尔克孜自治州")){
					name = name.substring(0, name.length()-7);
				}else if (name.endsWith("藏族自治州") || name.endsWith("彝族自治州") || name.endsWith("傣族自治州") 
						|| name.endsWith("白族自治州") || name.endsWith("回族自治州") || name.endsWith("蒙古自治州")){
					name = name.substring(0, name.length()-5);
				}
			}else if (name.endsWith("的岛屿及其海域")){
				name = name.substring(0, name.length()-7);
			}

		}
		return name;
	}
}
