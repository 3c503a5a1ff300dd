/*
 * Builds and sends chat messages through EMChatManager for one conversation at a time, then
 * appends each to the local EMConversation and refreshes the ChatAdapter so it appears at once.
 * updateConversationBadge must run first, because it records the chat type and conversation id and
 * fetches the conversation that every send method uses. Text messages carry a kind attribute
 * (friend or group recommendation, dialect post, image-text post, gift, group notice) with a JSON
 * or plain body. Every message carries the user's bubble style. Gifts also send a cmd message and
 * a TCP request.
 */
package com.sollero.toozoo.entity;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import android.text.TextUtils;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.sollero.proto.AppItem;
import com.sollero.proto.AppPost.Post;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.adapter.ChatAdapter;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.TcpClient;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSender {
	
	private Activity activity;
	private EMConversation conversation;
	/**
	 * Per-conversation flags from the application; a conversation id present as a key suppresses
	 * the badge in updateConversationBadge.
	 */
	private Map conversationFlags;
	private String conversationId;
	/**
	 * 1 for one-to-one chat, 2 for group chat; only 2 switches messages to GroupChat.
	 */
	private int chatType;
	/**
	 * Read once at construction, so a bubble change made after the sender is created is not picked
	 * up.
	 */
	private int bubbleStyle;
	private static MessageSender instance;
	
	private MessageSender(Activity activity){
		this.activity = activity;
		this.conversationFlags = DialectApplication.getInstance().getChatParams();
		this.bubbleStyle = UserSession.getInstance().getChatBubble();
	}
	
	public static MessageSender getInstance(Activity activity){
		// instance is never assigned in this class, so each call builds a new sender bound to the
		// given activity.
		if(instance == null){
			return new MessageSender(activity);
		}
		else{
			return instance;
		}
	}
	
	public void updateConversationBadge(int chatType, String conversationId, FileObjectStore fo,RelativeLayout layout){
		
		this.chatType = chatType;
		this.conversationId = conversationId;
		conversation = EMChatManager.getInstance()
				.getConversation(conversationId);

		// The badge layout is shown only when the conversation is not flagged, fo holds nothing
		// and the conversation has more than nine messages, e.g. 10 shows it and 9 does not. When
		// a flag map is present, user 10000 and conversation 10000 are also excluded.
		if (chatType == 1) {
			// 判断是否标记过
			if (this.conversationFlags != null) {

				if (!this.conversationFlags.containsKey(conversationId)) {

					if (fo.load() == null) {
						if (conversation.getAllMsgCount() > 9
								&& com.sollero.toozoo.net.UserSession.userId != 10000
								&& !conversationId.equals("10000")) {
							layout.setVisibility(View.VISIBLE);
						}
					}

				}
			} else {
				// 判断是否标记过
				if (fo.load() == null) {

					if (conversation.getAllMsgCount() > 9) {

						layout.setVisibility(View.VISIBLE);

					}
				}
			}

		} 
		
		// The conversation id is then dropped from the stored ismovedConvList list, and the file
		// is rewritten by delete then save only when the id was present.
		FileObjectStore withoutcircle = new FileObjectStore("ismovedConvList",
				null);
		if (withoutcircle != null) {
			@SuppressWarnings("unchecked")
			List<String> convIDs = (List<String>) withoutcircle.load();
			if (convIDs != null) {
				if (convIDs.contains(conversationId)) {
					convIDs.remove(conversationId);
					withoutcircle.delete();
					withoutcircle.save(convIDs);
				}
			}
		}
	
	}

	/**
	 * 推荐好友
	 * 
	 * @param json
	 */
	public void sendFriendRecommend(String json, ChatAdapter adapter){
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The recommendation JSON goes unchanged as the text body and is marked only by the
		// freindsRecomm attribute.
		if (chatType == 2) {
			message.setChatType(ChatType.GroupChat);
		}
		message.setAttribute("bubble", bubbleStyle);
		message.setAttribute("freindsRecomm", true);
		TextMessageBody txtBody = new TextMessageBody(json);
		// 设置消息body

		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(conversationId);
		// 把messgae加到conversation中
		EMChatManager.getInstance().sendMessage(message, null);
		// sendMessage gets a null callback, so send success or failure is not reported here.
		conversation.addMessage(message);

		adapter.refresh();
	}
	
	/**
	 * 推荐群组
	 * @param json
	 * @param adapter
	 */
	public void sendGroupRecommend(String json, ChatAdapter adapter){
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == 2) {
			message.setChatType(ChatType.GroupChat);
		}
		message.setAttribute("bubble", bubbleStyle);
		message.setAttribute("groupRecomm", true);
		TextMessageBody txtBody = new TextMessageBody(json);
		// 设置消息body

		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(conversationId);
		// 把messgae加到conversation中
		EMChatManager.getInstance().sendMessage(message, null);
		conversation.addMessage(message);

		adapter.refresh();
	}

	
	public void sendDialectPost(Post info, ChatAdapter adapter) {

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == 2) {
			message.setChatType(ChatType.GroupChat);
		}
		message.setAttribute("bubble", bubbleStyle);

		// time and postid come from the launching intent's extras and default to 0 when absent.
		int time = activity.getIntent().getIntExtra(
				"time", 0);

		long postid = activity.getIntent().getLongExtra(
				"postid", 0);
		
		JSONObject msgJson = new JSONObject();
		
		// The display name is looked up in the local menu database by the post's refer id.
		String name = MenuDatabase.getInstance(activity).getNameById(info.getReferid());
		
		// A JSONException is only logged, so the message still sends with whatever fields were put
		// before it.
		try {
			msgJson.put("postid", postid);
			msgJson.put("name", name);
			msgJson.put("time", time);
			msgJson.put("url", info.getUrlaudio());
			msgJson.put("desc", info.getStrtext());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		message.setAttribute("dialect", true);
		TextMessageBody txtBody = new TextMessageBody(msgJson.toString());
		// 设置消息body

		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(conversationId);
		// 把messgae加到conversation中
		EMChatManager.getInstance().sendMessage(message, null);
		conversation.addMessage(message);

		adapter.refresh();

	}
	
	public void sendImageTextPost(Post info, ChatAdapter adapter){
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			if (chatType == 2) {
				message.setChatType(ChatType.GroupChat);
			}
			message.setAttribute("bubble", bubbleStyle);

			long postid = activity.getIntent().getLongExtra(
					"postid", 0);

			JSONObject msgJson = new JSONObject();

			try {
				msgJson.put("postid", postid);
				
				// The url is the first image, and it is omitted when the post has no images.
				if(info.getUrlimageCount() > 0){
					msgJson.put("url", info.getUrlimage(0));
				}

				// desc is added only when TextUtils.isEmpty returns false for the trimmed text.
				if (!TextUtils.isEmpty(info.getStrtext().toString().trim())) {

					msgJson.put("desc", info.getStrtext());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			message.setAttribute("imgtxt", true);
			TextMessageBody txtBody = new TextMessageBody(msgJson.toString());
			// 设置消息body

			message.addBody(txtBody);
			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(conversationId);
			// 把messgae加到conversation中
			EMChatManager.getInstance().sendMessage(message, null);
			conversation.addMessage(message);

			adapter.refresh();
		
	}
	

	public void sendGift(String giftId, ChatAdapter adapter) {

		// The gift id is sent as the text body; the same id goes to the recipient in a cmd message
		// and to the server in a request.
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == 2) {
			msg.setChatType(ChatType.GroupChat);
		}
		msg.setAttribute("bubble", bubbleStyle);
		msg.setAttribute("gift", true);

		TextMessageBody txtBody = new TextMessageBody(giftId);
		// 设置消息body

		msg.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		msg.setReceipt(conversationId);
		// 把messgae加到conversation中
		EMChatManager.getInstance().sendMessage(msg, null);
		conversation.addMessage(msg);

		adapter.refresh();

		// cmd Message
		sendCmdMessage(conversationId, giftId, "送给你的礼物，快打开看看吧！");
		
		// 发送送礼物Req
		sendUserItem(Integer.parseInt(giftId), Integer
				.parseInt(conversationId));

	}

	public void sendGroupNotice(String notice, EMGroup group,
			ChatAdapter adapter) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == 2) {
			message.setChatType(ChatType.GroupChat);
		}
		message.setAttribute("bubble", bubbleStyle);

		JSONObject json = new JSONObject();
		try {
			json.put("groupNotice", notice);
			json.put("ownName", group.getOwner());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("groupNotice", true);
		TextMessageBody txtBody = new TextMessageBody(json.toString());

		// 把公告保存到本地
		FileObjectStore storageNotice = new FileObjectStore(new StringBuilder()
				.append(group.getGroupId()).append("Notice").toString(), null);

		storageNotice.save(notice);

		// 设置消息body

		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(conversationId);
		// 把messgae加到conversation中
		EMChatManager.getInstance().sendMessage(message, null);
		conversation.addMessage(message);

		adapter.refresh();

	}

	// 发送输入框中的文本并清空输入框
	public void sendTextFromInput(EditText edittext, String content,
			ChatAdapter adapter) {

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == 2) {
			message.setChatType(ChatType.GroupChat);
		}
		message.setAttribute("bubble", bubbleStyle);

		TextMessageBody txtBody = new TextMessageBody(content);

		// 设置消息body
		edittext.setText("");
		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(conversationId);
		// 把messgae加到conversation中
		EMChatManager.getInstance().sendMessage(message, null);
		conversation.addMessage(message);

		adapter.refresh();
	}

    /**
     * 发送礼物请求
     */

	private void sendUserItem(int id, int whom) {
		AppItem.SendUserItemReq.Builder builder = AppItem.SendUserItemReq.newBuilder();
		builder.setId(id);
		builder.setWhom(whom);
		// The request is built from the gift id and the recipient user id, then sent over TCP
		// under command 403 with no callback.
		TcpClient.getInstance().send(403, builder.build().toByteString(),null);
	}

	/**
	 * 发送cmd透传消息
	 * 
	 * @param conversationId
	 *            : 发送到
	 * @param itemId
	 *            : 礼物id
	 * @param action
	 *            : 消息
	 */

	private void sendCmdMessage(String conversationId, String itemId,
			String action) {
		// 创建一条cmd消息，透传
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		// 单聊
		cmdMsg.setChatType(ChatType.Chat);
		AppUser.User userprofile = UserSession.getInstance().getProfileBuilder()
				.build();

		CmdMessageBody cmdBody = new CmdMessageBody("2");

		// 透传扩展信息
		cmdMsg.setReceipt(conversationId);
		// userid carries the recipient id, while head and nick carry the sender's own profile;
		// time is whole seconds since the epoch cast to int.
		cmdMsg.setAttribute("userid", conversationId);
		cmdMsg.setAttribute("head", userprofile.getHead());
		cmdMsg.setAttribute("nick", userprofile.getNick());
		cmdMsg.setAttribute("id", itemId);
		cmdMsg.setAttribute("content", action);
		cmdMsg.setAttribute("time",
				(int) (System.currentTimeMillis() / 1000L));
		cmdMsg.addBody(cmdBody);
		EMChatManager.getInstance().sendMessage(cmdMsg, null);
	}

	public void sendVoice(String filePath, String length, int type,
			ChatAdapter adapter) {

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		if (chatType == 2) {
			message.setChatType(ChatType.GroupChat);
		}
		message.setAttribute("bubble", bubbleStyle);
		message.setAttribute("type", type);

		message.setReceipt(conversationId);
		// length must be numeric text; parseInt throws on anything else.
		int len = Integer.parseInt(length);
		VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
		message.addBody(body);

		// Unlike the text senders, no sendMessage call is made here; the message is only added to
		// the conversation and shown.
		conversation.addMessage(message);
		adapter.refresh();

	}

	/**
	 * 根据图库图片uri发送图片
	 * 
	 * @param selectedImage
	 * @param adapter
	 */
	public void sendImageFromUri(Uri selectedImage, ChatAdapter adapter) {
		String filePath = null;
		// Content URIs resolve through the resolver's _data column; when the query returns no
		// cursor, the URI path is read as a plain file instead.
		Cursor cursor = activity.getContentResolver().query(selectedImage,
				null, null, null, null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex("_data");

				filePath = cursor.getString(columnIndex);
			} finally {
				cursor.close();
			}
			cursor = null;

			// A missing path, including the literal text null, shows a centred toast and sends
			// nothing.
			if (filePath == null || filePath.equals("null")) {
				Toast toast = Toast
						.makeText(activity, "Can't find pictures", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendImage(filePath, adapter);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast
						.makeText(activity, "Can't find pictures", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendImage(file.getAbsolutePath(), adapter);

		}

	}

	/**
	 * 发送图片
	 * 
	 * @param filePath
	 */
	private void sendImage(String filePath, ChatAdapter adapter) {
		// As with voice, the image message is only added to the conversation and shown, without a
		// sendMessage call here.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		if (chatType == 2) {
			message.setChatType(ChatType.GroupChat);
		}
		message.setAttribute("bubble", bubbleStyle);

		message.setReceipt(conversationId);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));

		message.addBody(body);
		conversation.addMessage(message);
		adapter.refresh();

	}
}
