/*
 * Drives sign-in across several asynchronous callbacks. login2 sends the TCP login (command 20),
 * and LoginResponseHandler then calls loginChat and, for new registrations, uploadProfile. After
 * chat login succeeds, syncContacts runs on a background queue and sends the commands 201 and 205.
 * The context, dialog, avatar, names and regType given to the constructor are read later by those
 * callbacks through their owner field, so they must stay usable until the flow ends.
 */
package com.sollero.toozoo.net;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 登陆流程处理
 */
public class LoginFlow {
    	
	/**
	 * The profile store that UserPutHandler merges into and saves once an update is accepted.
	 */
	com.sollero.toozoo.localdata.UserSession localData = com.sollero.toozoo.localdata.UserSession.getInstance();
	/**
	 * Used by ChatLoginSuccessTask to finish every collected activity after opening MainActivity.
	 */
	ActivityCollector netClientConfig = ActivityCollector.getInstance();
	//注册类型
	int regType ;
	Context context ;
	Dialog progressDialog ;
	String avatar ,nickName ,nick ;
	
	public LoginFlow(Context context,String avatar ,String nickName , String nick ,int regType , Dialog progressDialog) {
		this.context = context ;
		this.avatar = avatar;
		this.nickName = nickName ;
		this.nick = nick ;
		this.regType = regType ;
		this.progressDialog = progressDialog ;
	}
	

	// 重新登录
	public void login2() {
		AppUser.LoginReq.Builder builder = AppUser.LoginReq.newBuilder();
		builder.setUserid(com.sollero.toozoo.net.UserSession.userId);
		builder.setSession(com.sollero.toozoo.net.UserSession.token);
		// Registers a message with ErrorHandler before the request goes out, so
		// LoginResponseHandler can look it up by err and cmd if the login is rejected.
		ErrorHandler.put(10, 20, "由于用户举报过多，您的账号已被查封");
		TcpClient.getInstance().send(20,builder.build().toByteString(),new LoginResponseHandler(this));
	}

	// 登陆聊天系统
	protected void loginChat() {
		// The chat username is the numeric user id as a string, with the stored password. The
		// result arrives in ChatLoginCallback.
		EMChatManager.getInstance().login(String.valueOf(com.sollero.toozoo.net.UserSession.userId),
				com.sollero.toozoo.net.UserSession.password,new ChatLoginCallback(this));
	}

	// 玩家基本信息上传
	protected void uploadProfile() {
		final AppUser.PutUserPropReq.Builder builder = AppUser.PutUserPropReq.newBuilder();
		final AppUser.User.Builder ub = AppUser.User.newBuilder();
		// 基本消息修改后异步回调
		final PacketHandler callback = new UserPutHandler(this, ub);
		// A null nickName or nick leaves that field unset in the update. Gender follows the same
		// "m" gives 1, otherwise 2 rule as the registration screen.
		if(nickName != null)
		    ub.setNick(nickName);
		if(nick != null){
			if(nick.equals("m"))
				ub.setGender(1);//男
			else
				ub.setGender(2);//女
		}
		//生日，暂时没有
		ub.setBirthday(19900101);
		// With an avatar, the send waits for HeadUploadCallback once the image has been handled.
		// Without one, the user is built and sent at once. Both paths hand ub to the same
		// UserPutHandler, so the profile saved locally matches what was sent.
		if (avatar != null && !TextUtils.isEmpty(avatar)) {
			ImageLoader.getInstance().loadBitmap(AppUtils.downloadAvatar(avatar),new HeadUploadCallback(this, ub, builder, callback));
		} else {
			builder.setUser(ub.build());
			TcpClient.getInstance().send(204,builder.build().toByteString(),callback);
		}
	}
	
    /**
	 * 按联系人ID范围拉取用户属性信息
	 */
	public void loadUserProps(List<String> list) {
		// Guest logins request no properties.
		if(!UserSession.loginType.equals("GUEST") ){
			PropListHandler callback  = null ;
			AppUser.ListUserPropReq.Builder builder = AppUser.ListUserPropReq.newBuilder();
			builder.setId(UserSession.userId);
			//防止list为空的异常情况
			if(list != null && !list.isEmpty()) {
				List<Integer> total = new ArrayList<Integer>();
				for (String u : list) {
					// Each contact name must be a decimal integer string, or parseInt throws
					// NumberFormatException.
					total.add(Integer.parseInt(u));
				}
				// After the sort, the first element is the minimum and the last is the maximum.
				// For example, ["30","7","12"] sends strmin 7 and strmax 30. The request carries
				// only this range, not the individual ids.
				Collections.sort(total, new IntegerComparator(this));
				builder.setStrmax(total.get(total.size() -1));
				builder.setStrmin(total.get(0)) ;
				callback  =  new PropListHandler(this);
				TcpClient.getInstance().send(205, builder.build().toByteString(),callback);
			}
		}
	}
	
	//加载联系人信息
	final void  syncContacts() throws EaseMobException {
    	// The shared map is cleared before ContactUserHandler refills it, so contacts that were
    	// removed don't linger.
    	Map<String, UserInfo> chatParams = DialectApplication.getInstance().getChatParams() ;
    	if (chatParams != null && !chatParams.isEmpty()) {
    		chatParams.clear();
    	}
    	ContactUserHandler callback = null  ;
    	//获取所有好友
    	List<String> all = EMContactManager.getInstance().getContactUserNames() ;
    	// The property request runs before the user-info batches below.
    	loadUserProps(all) ;
		AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
		callback = new ContactUserHandler(this) ;
		for (int i = 0 ;i<all.size() ; i++) {
			builder.addId(Integer.parseInt(all.get(i)));
			// Ids go out in batches of 50. For example, 120 contacts send at the 50th and 100th
			// ids, and the final block sends the last 20.
			if(builder.getIdCount() == 50) {
				TcpClient.getInstance().send(201, builder.build().toByteString(),callback);
				// clear() empties the builder so the next batch starts from zero ids.
				builder.clear() ;
				System.out.println(">50好友");
			}
			
		}
		
		// Sends the remainder left after the last full batch; skipped when the count was an exact
		// multiple of 50 or the list was empty.
		if(builder.getIdCount() > 0) {
			TcpClient.getInstance().send(201, builder.build().toByteString(),callback);
			builder.clear() ;
			System.out.println("<50好友");
		}

		
		//保存到黑名单
		List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
		// Replaces the locally stored blacklist with the one just fetched from the server.
		EMContactManager.getInstance().saveBlackList(blackList);
		//获取所有群组
		List<EMGroup> groups = EMGroupManager.getInstance().getGroupsFromServer();
		//保存到本地
		for(int i = 0 ;i<groups.size() ; i++) {
              // Each group from the list is fetched again by id before it is written to local
              // storage.
              EMGroup group = EMGroupManager.getInstance().getGroupFromServer(String.valueOf(groups.get(i).getGroupId()));
              EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
		}
    	
    }


}
