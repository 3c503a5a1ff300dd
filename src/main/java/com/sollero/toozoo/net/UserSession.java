/*
 * Static session state for the current user, stored as java Properties in user.prop under the
 * app's files dir. init loads the file and derives loginState, save writes the current fields, and
 * logout resets them and deletes the file. The fields are public statics shared across the
 * process, and expire is in epoch seconds.
 */
package com.sollero.toozoo.net;

import android.text.TextUtils;

import com.sollero.toozoo.util.AppEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 当前用户Session信息
 */
public class UserSession {

	// 会话信息的存储文件
	private static File propFile = new File(AppEnvironment.filesDir, "user.prop");

	// 当前用户ID
	public static int userId = -1;
	// 用户密码
	public static String password = "";
	// 过期时间
	public static int expire = -1;
	// 访问凭证
	public static String token = "";
	// 登录类型
	public static String loginType = "" ;
	// 账号（手机号等）
	public static String account = "";
	// 账号类型：1 为手机
	public static int accountType = 0;
	// 登录状态：0 未登录，1 已登录
	public static int loginState = 0;

	// 启动时加载存储的会话，未过期即为已登录
	public static void init() {
		load();
		// Logged in means a stored user id and an expire time still in the future. For example,
		// userId 42 with expire an hour ahead gives 1, while userId -1 always gives 0.
		loginState = (userId != -1 && !isExpired()) ? 1 : 0;
	}

	// 退出登录：清除会话并删除存储的会话文件
	public static void logout() {
		reset();
		propFile.delete();
	}

	// 重置登录信息
	public static void reset() {
		// Also resets the profile store in the localdata package, so both session layers are
		// cleared together.
		com.sollero.toozoo.localdata.UserSession.reset() ;
		userId = -1;
		expire = -1;
		password = "";
		token = "";
		loginType ="";
		account = "";
		accountType = 0;
		loginState = 0;
	}

	// 判断是否过期
	public static boolean isExpired() {
		// Compares against seconds, not milliseconds. The unset value -1 always lies in the past,
		// so an empty session counts as expired.
		return expire < System.currentTimeMillis() / 1000;
	}

	// 保存会话信息
	public static void save() {
		// 会话在登录成功后保存；清除后的会话（无用户）不算登录
		loginState = userId != -1 ? 1 : 0;
		Properties prop = new Properties();
		try {
			// Token and login type are always written. Password, user id and expire are skipped
			// while unset, so load() leaves userId and expire as they are.
			prop.put("Token", token);
			prop.put("LoginType", loginType);
			if (!TextUtils.isEmpty(password)) {
				prop.put("Password", password);
			}
			if (userId != -1) {
				prop.put("UserId", String.valueOf(userId));
			}
			if (expire != -1) {
				prop.put("Expire", String.valueOf(expire));
			}
			// the older sign-in's account, for the service's sign-in after a restart
			if (!TextUtils.isEmpty(account)) {
				prop.put("Account", account);
				prop.put("AccountType", String.valueOf(accountType));
			}
			// Each save rewrites the whole file, so a key left out this time is gone from the next
			// load.
			FileOutputStream out = new FileOutputStream(propFile);
			try {
				prop.store(out, null);
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 加载会话数据
	public static boolean load() {
		boolean bl = false;
		if (propFile.exists()) {
			Properties prop = new Properties();
			try {
				FileInputStream in = new FileInputStream(propFile);
				try {
					prop.load(in);
				} finally {
					in.close();
				}
				// Read without a check, so a file with no Password entry sets password to null
				// rather than "".
				password = prop.getProperty("Password");
				if (!TextUtils.isEmpty(prop.getProperty("UserId"))) {
					userId = Integer.parseInt(prop.getProperty("UserId"));
				}
				if (!TextUtils.isEmpty(prop.getProperty("Expire"))) {
					expire = Integer.parseInt(prop.getProperty("Expire"));
				}
				if (!TextUtils.isEmpty(prop.getProperty("Account"))) {
					account = prop.getProperty("Account");
					// AccountType is parsed only when Account is present, because save writes the
					// two together.
					accountType = Integer.parseInt(prop.getProperty("AccountType"));
				}
				if (!TextUtils.isEmpty(prop.getProperty("Token"))) {
					token = prop.getProperty("Token");
				}
				if (!TextUtils.isEmpty(prop.getProperty("LoginType"))) {
					loginType = prop.getProperty("LoginType");
				}
				// True only when the file was read but yields no user id and the expire time is
				// past or was never set.
				if(isExpired() && userId == -1) {
					bl = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// False as well when the file is missing or reading it fails.
		return bl;
	}

}
