/*
 * getInstance creates a single DataCache on first use. Callers write its public lists directly;
 * CaptionListCallback, for example, stores copies of the channel lists here.
 */
package com.sollero.toozoo.data;

import java.util.List;

/**
 * 频道页的话题列表缓存（内存中）。各列表在第一次加载成功前为 null，话题和用户按位置一一对应：
 * channel* 为频道（方言）话题，focus* 为关注的话题，created* 为自己创建的话题。
 */
public class DataCache {

	private static DataCache instance;

	public List channelCaptions;
	public List channelUsers;
	public List focusCaptions;
	public List focusUsers;
	public List createdCaptions;
	public List createdUsers;

	public static synchronized DataCache getInstance() {
		if (instance == null) {
			instance = new DataCache();
		}
		return instance;
	}
}
