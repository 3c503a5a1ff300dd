/*
 * Requests one user's record by id over TcpClient with command 201 and hands the reply to
 * NickLoadCallback, which writes the name into the TextView.
 */
package com.sollero.toozoo.util;

import android.content.Context;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.net.TcpClient;

/**载入用户的名字
 */
public class UserNickLoader {

	private static UserNickLoader instance = null;
	Context context;
	private UserNickLoader(Context context){
		this.context = context;
	}
	/**
	 * The first Context passed creates the single instance; later calls return it and ignore their
	 * argument.
	 */
	public static UserNickLoader getInstance(Context context){
		if( instance == null ){
			instance = new UserNickLoader(context);
		}
		return instance;
	}
	
	/***
	 * 获取用户的昵称
	 * @param userId
	 * @param nick 显示昵称的TextView
	 */
	public void loadNick ( String userId , final TextView nick ){
		AppUser.ListUserReq.Builder file = AppUser.ListUserReq.newBuilder();
		file.addId(Integer.parseInt(userId));
		TcpClient.getInstance().send( 201 , file.build().toByteString() , 
		new NickLoadCallback(userId, nick));
	}
}
