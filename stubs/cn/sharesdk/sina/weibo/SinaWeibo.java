// Stand-in for ShareSDK: the name of its Sina Weibo platform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
