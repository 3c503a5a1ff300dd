/*
 * getInstance creates a single UserCache on first use, and callers read and replace friendList
 * directly.
 */
package com.sollero.toozoo.data;

import java.util.List;

/**
 * 好友（关注的人）列表缓存（内存中），第一次加载成功前为 null。
 */
public class UserCache {

	private static UserCache instance;

	public List friendList;

	public static synchronized UserCache getInstance() {
		if (instance == null) {
			instance = new UserCache();
		}
		return instance;
	}
}
