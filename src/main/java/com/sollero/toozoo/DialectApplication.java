package com.sollero.toozoo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.umeng.message.PushAgent;
import com.sollero.toozoo.chat.ChatHelper;
import com.sollero.toozoo.entity.Transfer;
import com.sollero.toozoo.net.Immortality;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.command.CommandRouter;
import com.sollero.toozoo.util.AppEnvironment;

import java.util.Map;

public class DialectApplication extends Application {
   
	/**
	 * Both statics are set only in onCreate, so they stay null until the Application has been
	 * created.
	 */
	public static Context appContext;
	
	/**
	 * 友盟客户端
	 */
	PushAgent pushAgent;
	public static ChatHelper chatManager = new ChatHelper();
	
	@Override
	public void onCreate(){
		super.onCreate();
		// Set first because chatManager.init below is given appContext.
		appContext = this;
		
		instance = this;
		
		AppEnvironment.init(this);
		
		UserSession.init();
		
		//友盟
		pushAgent = PushAgent.getInstance(this);
	    // pushAgent is created here, so AliasThread does nothing if it runs before onCreate.
	    pushAgent.setDebugMode(false);		
		
	    //聊天相关的设置
	    chatManager.init(appContext);
	    
	    //获取地理位置
	    fetchLocation();
		
	    //启动服务
		startService(new Intent(this, Immortality.class));
	}
	
	/**
	 * 友盟:设置推送别名
	 */
	public void addPushAlias() {
		// The alias is added off the calling thread, and the user id is read only when that thread
		// runs.
		new AliasThread(this).start();
	}
	
	/**
	 * 获取地理信息
	 */
	public void fetchLocation(){
		// The result is handled by LocationCallback, which writes the location into AppEnvironment.
		Transfer t = new Transfer(10005, new LocationCallback(this));
		CommandRouter.route(t);
	}
	
	//single instance
	private static DialectApplication instance;
	/**
	 * Returns null until onCreate has run.
	 */
	public static DialectApplication getInstance(){
		return instance;
	}
	
	//get els of chatParams by global chatParams Object 
	public Map getChatParams(){
		// The chat params live in the static ChatHelper, shared by the whole process.
		return chatManager.getChatParams();
	}
	
	//set el(s) of chatParams by global chatParams Object
	public void setChatParams(Map params){	
		chatManager.setChatParams(params);
	}
	
	public void setChatCallback(EMCallBack callBack){
		chatManager.setCallback(callBack);
	}
}
