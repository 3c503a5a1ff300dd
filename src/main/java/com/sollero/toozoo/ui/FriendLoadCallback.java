package com.sollero.toozoo.ui;

/**
 * 按昵称搜索关注的人（命令 1008）的返回：GetAttentionListResp 与 1003 的 GetUserListResp 同为
 * users 列表，按同样的规则显示。
 */
class FriendLoadCallback extends UserLoadCallback {

	FriendLoadCallback(SearchFriendsActivity activity, int action) {
		super(activity, action);
	}
}
