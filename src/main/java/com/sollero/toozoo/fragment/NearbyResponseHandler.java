/*
 * Passes a fixed 1 to ActiveResponseHandler and adds nothing of its own.
 */
package com.sollero.toozoo.fragment;

/**
 * 游客看附近的人（命令 203）的返回：AppUser.FindUserResp，与本地活跃用户的返回同形，替换整个列表。
 */
class NearbyResponseHandler extends ActiveResponseHandler {

	NearbyResponseHandler(NativesFragment fragment) {
		super(fragment, 1);
	}
}
