/*
 * Sticky background service that listens to Easemob chat events. A new chat message is dropped if
 * it is a group message while group notices are off; otherwise the stored list is updated, the
 * badge refreshed, and the user alerted by sound or a server lookup when that conversation is not
 * on screen. A command message carries a numeric action: 0, 1 and 2 are saved through NoticeDao,
 * 100 to 102 become friend entries in InviteMessageDao, and then a notification and vibration
 * follow the user's settings. notifyPlayer exists between onCreate and onDestroy.
 */
package com.sollero.toozoo.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMNotifier;
import com.easemob.util.EasyUtils;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.InviteMessageDao;
import com.sollero.toozoo.cache.NoticeDao;
import com.sollero.toozoo.entity.Notifications;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.SettingConfig;
import com.sollero.toozoo.model.Contact;
import com.sollero.toozoo.ui.ChatActivity;
import com.sollero.toozoo.ui.MainActivity;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.AppUtils;

import java.util.List;

/**
 * 在后台接收IM消息的常驻服务
 */
public class Immortality extends Service implements EMEventListener {
	/**
	 * Played when a chat message arrives while the app is in the foreground and
	 * AppEnvironment.ready is false.
	 */
	private MediaPlayer notifyPlayer;
	private NoticeDao messageStore;
	private InviteMessageDao friendNoticeStore;
	private SettingConfig settings;
	
	/**
	 * Counters live only in this service instance, so they restart from zero whenever the service
	 * is created again; they are passed to UserSession through setExp and setCredits.
	 */
	private int cmdCount;
	private int msgCount;
	
	public Immortality() {
		// Settings are fetched once here, while the group-mute and ring checks in onEvent call
		// SettingConfig.get() each time.
		settings = SettingConfig.get();
	}

	/**
	 * 绑定服务
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, so chat events
		// keep arriving.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		messageStore = new NoticeDao(getApplicationContext());
		friendNoticeStore = new InviteMessageDao(getApplicationContext());
		notifyPlayer = MediaPlayer.create(getApplicationContext(), R.raw.noti);
		// The listener is only registered when both SDK singletons exist; otherwise the service
		// runs without receiving events.
		if (EMChatManager.getInstance() != null && EMNotifier.getInstance(getApplicationContext()) != null) {
			EMChatManager.getInstance().registerEventListener(this,
					new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
							EMNotifierEvent.Event.EventNewCMDMessage});
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (EMChatManager.getInstance() != null && EMNotifier.getInstance(getApplicationContext()) != null) {
			EMChatManager.getInstance().registerEventListener(this,
					new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
							EMNotifierEvent.Event.EventOfflineMessage,
							EMNotifierEvent.Event.EventNewCMDMessage });
		}
	}

	@Override
	public void onDestroy() {
		if (EMChatManager.getInstance() != null) {
			// Unregistering before the player is released keeps onEvent from reaching a nulled
			// notifyPlayer.
			EMChatManager.getInstance().unregisterEventListener(this);
		}
		if (notifyPlayer != null) {
			notifyPlayer.release();
			notifyPlayer = null;
		}
		super.onDestroy();
	}

	@Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
		// The event data is cast to EMMessage before the switch, for every event type.
		EMMessage message = (EMMessage) emNotifierEvent.getData();
		switch (emNotifierEvent.getEvent()) {
		case EventNewMessage: {
			Log.e("MyServers :", "--------- MyServers 收到新消息---------" + AppEnvironment.ready);
			if(message.getChatType() == ChatType.GroupChat){ // 如果是群聊，判断用户是否设置了群组不接受消息
				if(!SettingConfig.get().notifyMsg()){
					// A muted group message is removed from its conversation and the method
					// returns, so no sound and no badge update follow.
					EMChatManager.getInstance().getConversation(message.getTo()).removeMessage(message.getMsgId());
					return;
				}
			}
			FileObjectStore localstore = new FileObjectStore("ismovedConvList", null);
			if (localstore != null) { // 如果本地有保存的conv.
				List restore = null;
				restore = (List) localstore.load();
				if (restore != null) {
					// A sender found in the stored list is taken out and the file is deleted and
					// saved again with the shorter list.
					if (restore.contains(message.getFrom())) {
						restore.remove(message.getFrom());
						localstore.delete(); // 删除原来的文件后重新保存。
						localstore.save(restore);
					}
				}
			}
			
			// Messages from "admin" are relabelled "10000" and added to the "10000" conversation,
			// so they appear under that id.
			if(message.getFrom().equals("admin")){
                message.setFrom("10000");
                EMConversation conversation = EMChatManager
                        .getInstance().getConversation("10000");
                conversation.addMessage(message);
            }
			
			// 当前聊天界面正在显示该会话时不提示
			if(ChatActivity.instance!= null){
				if(message.getChatType()== ChatType.GroupChat) {
	                if(message.getTo().equals(ChatActivity.instance.getChatUserId()))
	                	break;
				} else if(message.getFrom().equals(ChatActivity.instance.getChatUserId())) {
	                break;
				}
			}
			
			if (SettingConfig.get().notifyRing()){
				// In the background the sender's card is requested before notifying; in the
				// foreground only the sound plays, and only while AppEnvironment.ready is false.
				if(!EasyUtils.isAppRunningForeground(getApplicationContext())){ //只有在后台才需要通知接收。
					fetchUserAndNotify(message.getFrom(), message);
				}else{
					Log.e("Immortality ChatActivtyIsOPen:",AppEnvironment.ready +"");
					if(!AppEnvironment.ready)
						notifyPlayer.start();
				}
			}

			if (MainActivity.instance != null)
				MainActivity.instance.updateUnreadBadge();
			break;
		}
		case EventNewCMDMessage: {
			CmdMessageBody cmdBody = (CmdMessageBody) message.getBody();

			// action must be a numeric string, since every branch below parses it with
			// Integer.parseInt and a non-number throws.
			Log.e("MyServers :", "收到的透传消息内容 ,内容Action --->>" + cmdBody.action);
			// 接收透传消息
			String action = cmdBody.action;
			
			// 收到的透传消息内容
			String head = message.getStringAttribute("head", "");
			String nick = message.getStringAttribute("nick", "nick");
			String content = message.getStringAttribute("content", "content");
			// The attribute keys fill the saveNotice arguments by position: "length", "addr",
			// "home" and "time" become followers, followings, level and signal.
			int followers = message.getIntAttribute("length", 0);
			int followings = message.getIntAttribute("addr", 0);

			int level = message.getIntAttribute("home", 0);
			int signal = message.getIntAttribute("time", 0);
			String id = message.getStringAttribute("id", "0");

			String text = null;

			/* 接收到的透传消息分两种，
			 * 收到了点赞，评论，礼物的消息，写进notification
			 * 收到有新好朋友的消息，写进新朋友列表。
			*/
			if (Integer.parseInt(action) == 1 || Integer.parseInt(action) == 2 || Integer.parseInt(action) == 0) {// 如果是（点赞，评论，礼物）的消息，写入本地数据库。
				com.sollero.toozoo.localdata.UserSession.getInstance().setExp(++cmdCount);
				// message.getTo() must parse as an int to be stored as the notice owner.
				this.messageStore.saveNotice(Long.parseLong(id), action, Integer.parseInt(message.getTo()), head, nick, content, signal, followers, followings, level);
				
			} else {
				
				// msgCount rises before the action is checked, so an unknown action still bumps
				// the counter and then returns at default.
				com.sollero.toozoo.localdata.UserSession.getInstance().setCredits(++msgCount);
				
				// 如果收到的信息非（点赞，评论，礼物），这写进新朋友列表
				Contact user = new Contact();
				user.setUsername(message.getFrom());

				user.setReason(content);
				// The unqualified UserSession is this package's class, not the localdata one used
				// for the counters.
				user.setToUsername(String.valueOf(UserSession.userId));

				switch (Integer.parseInt(action)) {
				case 100:
					user.setStatus(Contact.MessageType.PHONENEWFRIENDS.ordinal());
					break;
				case 101:
					user.setStatus(Contact.MessageType.SINANEWFRIENDS.ordinal());
					break;
				case 102:
					user.setStatus(Contact.MessageType.WECHATNEWFRIENDS.ordinal());
					break;
				default:
					return;
				}
				
				user.setTime((long) signal);

				// An existing entry for the same username in group 0 is deleted first, so each
				// user keeps one friend notice.
				if (friendNoticeStore.hasGroupMessage(user.getUsername(), 0L)) {
					friendNoticeStore.deleteMessagesByUsernameAndGroup(user.getUsername(), 0L);
				}
				friendNoticeStore.saveMessage(user);
			}
			
			if (MainActivity.instance != null)
				MainActivity.instance.updateUnreadBadge();
			
			// 如果是礼物、点赞、评论、加好友，则提示用户
			int notifyType = 0;
			boolean notify;
			// Only actions 0, 1, 2 and 100 to 102 reach this switch, because the earlier switch
			// returns on any other action; default is still needed so notify is definitely
			// assigned.
			switch (Integer.parseInt(action)) {
			case 0:
				text = "有好友赞了你，点击查看";
				notify = settings.notifyLike();
				break;
			case 1:
				text = "有好友评论了你，点击查看";
				notify = settings.notifyComment();
				break;
			case 2:
				text = "有礼物到来，点击查看";
				notify = settings.notifyGift();
				break;
			case 100:
				text = "您的好友" + AppUtils.findContactName(getApplicationContext(), content) + "加入了浮客";
				notifyType = 1;
				notify = true;
				break;
			case 101:
				text = "有微博好友注册应用，点击查看";
				notifyType = 1;
				notify = true;
				break;
			case 102:
				text = "有微信好友注册应用，点击查看";
				notifyType = 1;
				notify = true;
				break;
			default:
				return;
			}
			
			// A message whose sender equals its receiver never notifies; the vibration waits 100
			// ms, buzzes 400 ms, pauses 100 ms, buzzes 400 ms, and -1 means no repeat.
			if(notify && !message.getTo().equals(message.getFrom())) {
				new Notifications(getApplicationContext(), text, notifyType, null);
				if(settings.notifyVibrate()){
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{100,400,100,400},-1);
				}
			}
			break;
		}

		default:
			break;
		}
	}
	
	/**
	 * 请求用户名片
	 * @param id
	 * @param message
	 */
	public void fetchUserAndNotify(final String id, final EMMessage message){
		// "admin" is sent as id 10000 and an empty id sends nothing; any other id must parse as an
		// int, and the reply to command 201 goes to UnreadNotifyHandler with this service and the
		// message.
		AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
		String userId = null;
		if(id.equals("admin")){
			userId = "10000";
		}else
			userId = id;
		if(!userId.equals("")) {
			builder.addId(Integer.parseInt(userId));
			TcpClient.getInstance().send(201, builder.build().toByteString(), new UnreadNotifyHandler(this, message));
		}
	}
}
