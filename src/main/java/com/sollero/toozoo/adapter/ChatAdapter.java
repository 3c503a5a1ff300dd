/*
 * Binds the messages of one chat conversation to list rows, choosing a layout and a view type from
 * the message kind (text, image or voice), its direction, and boolean attributes on text messages
 * that mark card rows such as events, posts, recommendations, notices, gifts and photo shares.
 * getView sends each row to bindTextRow, bindImageRow or bindVoiceRow. Each of these inflates
 * through inflateRow on first use, caches widget lookups in a ViewHolder stored as the view tag,
 * then fills the widgets; getView then handles the read receipt and timestamp. Sender avatars and
 * names come from the own session profile, the local user cache, or an asynchronous TCP request;
 * post checks, friend cards, downloads and sends finish in callback objects that are handed the
 * adapter and the holder. Refreshes are posted as coded messages to a Handler, and each sending
 * image has one progress-polling Timer, kept in timers under its message id.
 */
package com.sollero.toozoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter {
	Context context;
	/**
	 * Shared image loader for avatars, thumbnails and bubble images; ImageViews are filled through
	 * its imageViewLoader and layout backgrounds through its bitmapLoader.
	 */
	com.sollero.toozoo.net.ImageLoader netService;
    private com.sollero.toozoo.cache.UserDao userDataHelper;
	Activity activity;
	EMConversation conversation;
	/**
	 * Rows shown by the list; null counts as empty, so getCount returns 0 and getMessage returns
	 * null until an array is set.
	 */
	EMMessage[] messages = null;
	/**
	 * Time of the newest group notice written to the file store so far; it only ever increases.
	 */
	long lastNoticeTime = 0;
	private String conversationId;
	private LayoutInflater inflater;
	/**
	 * Maps a message id to the Timer polling that image's send progress, so rebinding a row that
	 * is still sending does not start a second timer.
	 */
	private Map timers = new Hashtable();
	/**
	 * Every refresh is posted here as a coded message rather than updating the list directly.
	 */
	Handler handler = new ChatMessageHandler(this);

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	/**
	 * username serves as both the conversation key for the chat manager and the conversation id
	 * passed to each voice player.
	 */
	public ChatAdapter(Context context, String username, int chatType) {
		conversationId = username;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The context must be an Activity or this cast throws ClassCastException; the activity is
		// later needed for runOnUiThread and the image load tasks.
		activity = (Activity) context;
		conversation =  EMChatManager.getInstance().getConversation(username);
        netService = com.sollero.toozoo.net.ImageLoader.getInstance();
        userDataHelper = new com.sollero.toozoo.cache.UserDao(context);
	}
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.length;
	}

	/**
	 * Posts code 1000 and then 1001; the handler's queue keeps them in order, so the 1000 step is
	 * always handled first.
	 */
	public void refresh() {
		handler.sendMessage(handler.obtainMessage(1000));
		handler.sendMessage(handler.obtainMessage(1001));
	}

	/**
	 * Same first step as refresh, followed by code 1002, which carries the row position in arg1.
	 */
	public void refreshAt(int position){
		handler.sendMessage(handler.obtainMessage(1000));
		Message msg = handler.obtainMessage(1002);
		msg.arg1 = position;
		handler.sendMessage(msg);
		
	}
	public EMMessage getMessage(int position) {
		// Only the upper bound is checked: a position at or past the end gives null rather than an
		// exception.
		return messages != null && position < messages.length ? messages[position] : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the view types 0 to 27 returned by getItemViewType; -1 is not counted here.
		return 28;
	}

	/**
	 * The list reuses a convertView only for rows of the same type, and bindTextRow trusts the
	 * reused view to have the right layout. That is why the flags are tested here in the same
	 * order as inflateRow, and the first true flag wins. For example, a received text with both
	 * "attr" and "gift" set gets type 11 and the camp layout. A received "face" message gets 20
	 * and a sent one 21, even though both use the plain message layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		EMMessage message = getMessage(position);
		if (message.getType() == EMMessage.Type.TXT) {
			if (message.getBooleanAttribute("attr", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 11 : 10;
			} else if (message.getBooleanAttribute("dialect", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 17 : 16;
			} else if (message.getBooleanAttribute("imgtxt", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 23 : 22;
			} else if (message.getBooleanAttribute("freindsRecomm", false) ||
					message.getBooleanAttribute("newMember", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 9 : 8;
			} else if (message.getBooleanAttribute("groupRecomm", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 25 : 24;
			} else if (message.getBooleanAttribute("groupNotice", false)) {
				// From here on the receive and send numbers of a pair are in the reverse order of
				// the earlier pairs; only the uniqueness of each number matters.
				type = message.direct == EMMessage.Direct.RECEIVE ? 14 : 15;
			} else if (message.getBooleanAttribute("gift", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 18 : 19;
			} else if (message.getBooleanAttribute("face", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 20 : 21;
			} else if (message.getBooleanAttribute("pmorpt", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 12 : 13;
			} else if (message.getBooleanAttribute("photos", false)) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 26 : 27;
			} else {
				type = message.direct == EMMessage.Direct.RECEIVE ? 0 : 1;
			}
		} else {
			if (message.getType() == EMMessage.Type.IMAGE) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 3 : 2;
			}else if (message.getType() == EMMessage.Type.VOICE) {
				type = message.direct == EMMessage.Direct.RECEIVE ? 5 : 4;
			} else {
				// -1 is the ListView "ignore" view type, so rows for other message types are never
				// recycled into another row.
				type = -1;
			}
		}
		return type;
	}

	

	/**
	 * Inflates without a parent, so the layout's root parameters are not applied here. Returns
	 * null for any message type other than TXT, IMAGE or VOICE, and getView never calls it for
	 * those types.
	 */
	private View inflateRow(EMMessage message, int position) {
		View view = null;
		switch (message.getType()) {
		case TXT: {
			if (message.getBooleanAttribute("attr", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_camp, null) : inflater
						.inflate(R.layout.row_sent_camp, null);
			} else if (message.getBooleanAttribute("dialect", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_dialect, null) : inflater
						.inflate(R.layout.row_sent_dialect, null);
			} else if (message.getBooleanAttribute("imgtxt", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_imgtxt, null) : inflater
						.inflate(R.layout.row_sent_imgtxt, null);
			} else if (message.getBooleanAttribute("freindsRecomm", false) ||
					message.getBooleanAttribute("newMember", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_visit, null) : inflater
						.inflate(R.layout.row_sent_visit, null);
			} else if (message.getBooleanAttribute("groupRecomm", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_group, null) : inflater
						.inflate(R.layout.row_sent_group, null);
			} else if (message.getBooleanAttribute("groupNotice", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_notice, null) : inflater
						.inflate(R.layout.row_sent_notice, null);
			} else if (message.getBooleanAttribute("gift", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_gift, null) : inflater
						.inflate(R.layout.row_sent_gift, null);
			} else if (message.getBooleanAttribute("face", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null) : inflater
						.inflate(R.layout.row_sent_message, null);
			} else if (message.getBooleanAttribute("pmorpt", false)) {
				// Both directions share one layout, but getItemViewType still gives them separate
				// types 12 and 13.
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_pmorpt, null) : inflater
						.inflate(R.layout.row_pmorpt, null);
			} else if (message.getBooleanAttribute("photos", false)) {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_photo, null) : inflater
						.inflate(R.layout.row_sent_photo, null);
			} else {
				view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null) : inflater
						.inflate(R.layout.row_sent_message, null);
			}
			break;
		}
		case IMAGE: {
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_picture, null) : inflater
					.inflate(R.layout.row_sent_picture, null);
			break;
		}
		case VOICE: {
			view = message.direct == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_voice, null) : inflater
					.inflate(R.layout.row_sent_voice, null);
			break;
		}
		default:
			break;
		}
		return view;
	}

	/**
	 * Receipt and timestamp handling run on every bind, not only on inflation, because a recycled
	 * convertView still carries the state of its previous message.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only text, image and voice rows are bound; any other type gets an empty message row.
		EMMessage message = getMessage(position);
		switch(message.getType()){
		case TXT:
			convertView = bindTextRow(message, position, convertView);
			break;
		case IMAGE:
			convertView = bindImageRow(message, position, convertView);
			break;
        case VOICE:
            convertView = bindVoiceRow(message, position, convertView);
            break;
        default:
			convertView = inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ? R.layout.row_received_message : R.layout.row_sent_message, null);
			break;
		}

		EMMessage.ChatType chatType = message.getChatType();
		if (chatType == EMMessage.ChatType.GroupChat) {
			EMMessage.Direct messageDirect = message.direct;
			EMMessage.Direct receiveDirect = EMMessage.Direct.RECEIVE;
		}
		// The last clause excludes group chat, so overall only received, not yet acknowledged text
		// messages in non-group chats send a read receipt.
		if ((message.direct != EMMessage.Direct.SEND || chatType == EMMessage.ChatType.GroupChat)
				&& message.getType() == EMMessage.Type.TXT && !message.isAcked && chatType != EMMessage.ChatType.GroupChat) {
			try {
				// 设置已经发送回执
				EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
				// The flag is set only after the ack call returns, so later binds do not ack
				// again; if the call throws, the flag stays false and the next bind tries again.
				message.isAcked = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 显示时间
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		// The first row always shows its time because it has no earlier message to compare with.
		if (position == 0) {
			timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			// 拿前一条消息的时间，跟此条时间局都比较，假设间隔时间超过默认间隔时间，就显示时间
			EMMessage pervMessage = getMessage(position - 1);
			// The time is hidden when the previous message is close enough in time. In a run of
			// messages sent a few seconds apart, only the first shows a time, and the next message
			// after a long gap shows its own. A null previous message also shows the time.
			if (pervMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), pervMessage.getMsgTime())) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
	/**
	 * Binds a voice row: the sender's avatar and name, the length label, a play handler, the
	 * bubble background, then either the download state (received) or the send state (sent).
	 */
	private View bindVoiceRow(EMMessage message, int position, View convertView) {
		ViewHolder holder;
		// A new holder is built only when there is no view to reuse; a reused view must already
		// carry a holder for the voice layout, which the view type guarantees.
		if (convertView == null) {
			// 获取ViewHolder对象
			holder = new ViewHolder();
			convertView = inflateRow(message, position);
			// 获取控件对象
			holder.mainImage = (ImageView) convertView.findViewById(R.id.iv_voice);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.primaryText = (TextView) convertView.findViewById(R.id.tv_length);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_userid);
			holder.unreadIcon = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
			holder.voiceBackground = (RelativeLayout) convertView.findViewById(R.id.voiceback);
			// 将ViewHolder对象存入标签中
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Placeholders are set first because the name and avatar may arrive later from a network
		// callback, and a recycled row would otherwise show the previous sender in the meantime.
		holder.avatar.setImageResource(R.drawable.default_avatar);
		holder.nameText.setText("");
		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		// 由message获取用戶id
		int fromUserId = Integer.parseInt(message.getFrom());
		holder.avatar.setOnClickListener(new UserClickListener(fromUserId));
		// 设置语音文件播放长度
		holder.primaryText.setText(voiceBody.getLength() + "\"");
		// A new player is attached on each bind so that the listener always refers to the message
		// now in this row.
		holder.mainImage.setOnClickListener(new com.sollero.toozoo.util.VoicePlayer(message, holder.mainImage,
				holder.unreadIcon, this, activity, conversationId));
		
		// Sender id 10000 gets a fixed icon and name with no lookup at all.
		if (fromUserId == 10000) {
			holder.avatar.setImageResource(R.drawable.icon);
			holder.nameText.setText("浮客君");
		} else {
			UserInfo user;
			// A sent message shows the own profile from the session; a received one is looked up
			// in the local user cache.
			if (message.direct == EMMessage.Direct.SEND) {
				user = new com.sollero.toozoo.localdata.UserInfo().copyFrom(UserSession.getInstance().getProfileBuilder().build());
			} else {
				user = userDataHelper.getUser(fromUserId, 0);
			}
			if (user != null) {
				netService.displayImage(user.getHead(), true, holder.avatar, netService.imageViewLoader);
				String myName = null;
				// Name order: a stored mark name if it is non-null, otherwise the user's nickname.
				MarkStore mark = MarkStore.getInstance().load(fromUserId);
				if (mark != null) {
					myName = mark.getName();
					if (myName == null) {
						myName = user.getNick();
					}
				} else {
					myName = user.getNick();
				}
				holder.nameText.setText(myName);
			} else { // Dao里面没有，只能取NET那里取
				// Cache miss: the avatar and name views are handed to an asynchronous request that
				// fills them when the reply comes.
				loadUserInfo(String.valueOf(fromUserId), holder.avatar,
						holder.nameText);
			}
		}
		// 如果是接收的消息
		int txtType = message.getIntAttribute("type", 0);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (txtType != 0)
				holder.mainImage.setImageResource(R.drawable.change_left_play3);
			else
				holder.mainImage.setImageResource(R.drawable.play3);
			
			// A positive bubble id loads a left-hand (-l) nine-patch as the voice background; 0
			// keeps the layout default.
			int data = message.getIntAttribute("bubble", 0);
			if (data > 0) {
				String url = "http://www.app.example/image/sys/bubble/" + data + "-l.9.png";
				netService.displayImage(url, false,
						holder.voiceBackground, netService.bitmapLoader);
			}
			
			// INVISIBLE rather than GONE keeps the space of the unread dot, so the bubble does not
			// shift when it is played.
			if (message.isListened()) {
				// 隐藏自己未播放这条语音消息的标志
				holder.unreadIcon.setVisibility(View.INVISIBLE);
			} else {
				holder.unreadIcon.setVisibility(View.VISIBLE);
			}
			// While a received voice file is still downloading, the progress bar shows and a
			// callback is attached to the body to follow the download.
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.progressBar.setVisibility(View.VISIBLE);
				((FileMessageBody) message.getBody()).setDownloadCallback(new SendStatusCallback(this, holder));
			} else {
				holder.progressBar.setVisibility(View.INVISIBLE);
			}
		} else if (message.direct == EMMessage.Direct.SEND) {
			if (txtType != 0)
				holder.mainImage.setImageResource(R.drawable.change_right_play3);
			else
				holder.mainImage.setImageResource(R.drawable.play3_right);
			int data = message.getIntAttribute("bubble", 0);
			if (data > 0) {
				String url = "http://www.app.example/image/sys/bubble/" + data + "-r.9.png";
				netService.displayImage(url, false, holder.voiceBackground, netService.bitmapLoader);
			}
			// For sent voice, SUCCESS hides both indicators, FAIL shows the status icon and
			// INPROGRESS shows the spinner.
			switch (message.status) {
			case SUCCESS:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			// Any other status starts a send from the bind itself through resend.
			default:
				resend(message, holder);
			}
		}
		return convertView;
	
	
	
	}
	
	

	/**
	 * Binds every text-based row. A card-specific set of holder fields is looked up on inflation,
	 * then the row is filled according to the first matching attribute. Plain text, face, gift and
	 * pmorpt rows use only the common fields.
	 */
	private View bindTextRow(EMMessage message, int position, View convertView) {
		ViewHolder holder;
		// The holder is filled in for the layout that matches this message's attributes; fields
		// that belong to other card kinds stay null.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflateRow(message, position);
			// 文本类型字段
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.primaryText = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.timeText = (TextView) convertView.findViewById(R.id.camps_time);
			// Camp rows replace the primary text view with the camp name view, so later code
			// writes the title through primaryText.
			if (message.getBooleanAttribute("attr", false)) {
				holder.primaryText= (TextView) convertView.findViewById(R.id.campname);
				holder.addrText = (TextView) convertView.findViewById(R.id.camps_where);
				holder.noticeText = (TextView) convertView.findViewById(R.id.camps_noti);
				holder.campImage = (ImageView) convertView.findViewById(R.id.camps_img);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentlayout);
			} else if (message.getBooleanAttribute("dialect", false)){
				holder.entryText = (TextView) convertView.findViewById(R.id.entryName);
				holder.noticeText = (TextView) convertView.findViewById(R.id.tv_chatcontent);
				holder.homeText = (TextView) convertView.findViewById(R.id.home);
				holder.addrText = (TextView) convertView.findViewById(R.id.addr);
				holder.durationText = (TextView) convertView.findViewById(R.id.audioTime);
				holder.mainImage = (ImageView) convertView.findViewById(R.id.playorpause);
				holder.tempLayout = (RelativeLayout) convertView.findViewById(R.id.templayout);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentlayout);
			} else if (message.getBooleanAttribute("imgtxt", false)){
				holder.thumbImage = (ImageView) convertView.findViewById(R.id.img);
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentlayout);
			} else if (message.getBooleanAttribute("groupRecomm", false)){
				holder.whoImage= (ImageView) convertView.findViewById(R.id.who);
				holder.groupNameText = (TextView) convertView.findViewById(R.id.groupname);
				holder.membersText = (TextView) convertView.findViewById(R.id.members);
				holder.whereText = (TextView) convertView.findViewById(R.id.where);
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentlayout); 
			} else if (message.getBooleanAttribute("freindsRecomm", false) ||
					message.getBooleanAttribute("newMember", false)){
				holder.whoImage = (ImageView) convertView.findViewById(R.id.who);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.sexAgeText = (TextView) convertView.findViewById(R.id.sex_age);
				holder.careerText = (TextView) convertView.findViewById(R.id.career);
				holder.homeText = (TextView) convertView.findViewById(R.id.home);
				holder.addrText = (TextView) convertView.findViewById(R.id.addr);
				holder.friendsLayout = (RelativeLayout) convertView.findViewById(R.id.friendsLayout);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.friendrecommlayout); 
			}  else if (message.getBooleanAttribute("groupNotice", false)){
				holder.homeText = (TextView) convertView.findViewById(R.id.home);
				holder.addrText = (TextView) convertView.findViewById(R.id.addr);
				holder.noticeText = (TextView) convertView.findViewById(R.id.notices);
				holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentlayout);
			} else if (message.getBooleanAttribute("photos", false)){
				holder.mainImage = (ImageView) convertView.findViewById(R.id.photo);
				holder.friendsLayout = (RelativeLayout) convertView.findViewById(R.id.friendsLayout);
			} 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These null checks exist because some card layouts do not contain all the common views.
		if (holder.avatar != null) {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}
		if (holder.nameText != null) {
			holder.nameText.setText("");
		}
		if(holder.contentText != null){
			holder.contentText.setText("");
		}
		TextMessageBody tbody = (TextMessageBody) message.getBody();
		// pmorpt rows are system notices, so the sender lookup and avatar click are skipped for
		// them.
		if (!message.getBooleanAttribute("pmorpt", false)) {
			// 由message获取用戶id
			int fromUserId = Integer.parseInt(message.getFrom());
			// The avatar is not null-checked here, so every non-pmorpt text layout must contain an
			// iv_userhead view.
			holder.avatar.setOnClickListener(new UserClickListener(fromUserId));
			
			if (fromUserId == 10000) {
				holder.avatar.setImageResource(R.drawable.icon);
				if (holder.nameText != null) {
					holder.nameText.setText("浮客君");
				}
			} else {
				UserInfo user;
				if (message.direct == EMMessage.Direct.SEND) {
					user = new com.sollero.toozoo.localdata.UserInfo().copyFrom(UserSession.getInstance().getProfileBuilder().build());
				} else {
					user = userDataHelper.getUser(fromUserId, 0);
				}
				if (user != null) {
					netService.displayImage(user.getHead(), true, holder.avatar, netService.imageViewLoader);
					if (holder.nameText != null) {
						String myName = null;
						MarkStore mark = MarkStore.getInstance().load(fromUserId);
						if (mark != null) {
							myName = mark.getName();
							if (myName == null) {
								myName = user.getNick();
							}
						} else {
							myName = user.getNick();
						}
						holder.nameText.setText(myName);
					}
				} else { // Dao里面没有，只能取NET那里取
					loadUserInfo(String.valueOf(fromUserId), holder.avatar,
							holder.nameText);
				}
			}
		}
		// Camp card: the body is JSON, and each of name, start/end, location and desc is shown
		// only when present.
		if (message.getBooleanAttribute("attr", false)) {
			try {
				JSONObject propertyJson = new JSONObject(tbody.getMessage());
				if (propertyJson.has("name")) {
					holder.primaryText.setText("[活动："+propertyJson.getString("name")+"]");
				}
				if (propertyJson.has("start") && propertyJson.has("end")) {
					// Takes characters 5 to 9, which is the MM-dd part of a value in yyyy-MM-dd
					// form; the value must be at least ten characters long.
					String start = propertyJson.getString("start").substring(5, 10);
					String end = propertyJson.getString("end").substring(5, 10);
					holder.timeText.setText(start+"-"+end);
				}
				String url = message.getStringAttribute("image", "");
				// The card image comes from the "image" message attribute, not from the JSON body;
				// a missing attribute gives an empty url.
				netService.displayImage(url, false, holder.campImage, netService.imageViewLoader);
				if (propertyJson.has("location")) {
					holder.addrText.setText(propertyJson.getString("location"));
				}
				if (propertyJson.has("desc")) {
					holder.noticeText.setText(propertyJson.getString("desc"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The post id is a string attribute that defaults to "0" when missing.
			String id = message.getStringAttribute("postid", "0");
			holder.contentLayout.setOnClickListener(new GroupCampClickListener(ChatAdapter.this, id));
		} else if (message.getBooleanAttribute("dialect", false)){
			// Audio-post card: postid, name, desc and time are optional JSON fields, with 0 or an
			// empty string when absent.
			try {
				long id = 0;
				String entry = "";
				String desc = "";
				int seconds = 0;
				JSONObject propertyJson = new JSONObject(tbody.getMessage());
				if (propertyJson.has("postid")) {
					id = propertyJson.getLong("postid");
				}
				if (propertyJson.has("name")) {
					entry = propertyJson.getString("name");
				}
				if (propertyJson.has("desc")) {
					desc = propertyJson.getString("desc");
				}
				if (propertyJson.has("time")) {
					seconds = propertyJson.getInt("time");
				}
				holder.contentLayout.setOnClickListener(new AudioCommentClickListener(ChatAdapter.this, propertyJson));
				holder.tempLayout.setOnClickListener(new UrlClickListener(ChatAdapter.this, propertyJson, holder));
				holder.entryText.setText("#" + entry + "#");
				// An empty description hides the text view, so the card has no empty gap.
				if (desc != null && !android.text.TextUtils.isEmpty(desc)) {
					holder.noticeText.setVisibility(View.VISIBLE);
					ViewUtils.setRichTextLarge(holder.noticeText, 4, desc);
				} else {
					holder.noticeText.setVisibility(View.GONE);
				}
				holder.durationText.setText(seconds + "s");
				// The request is sent again every time this row is bound, with the callback
				// holding the holder it was bound for; postId tells it which post the holder shows.
				holder.postId = id;
				AppPost.ListPostReq.Builder request = AppPost.ListPostReq.newBuilder();
				request.addId(id);
				TcpClient.getInstance().send(303, request.build().toByteString(), new DeletedPostCheckCallback(ChatAdapter.this, holder));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getBooleanAttribute("imgtxt", false)){
			// Image-and-text post card: shows the thumbnail from "url", the description or a fixed
			// placeholder, and then asks the server about the post, as the audio card does.
			try {
				long id = 0;
				String url = "";
				String desc="";
				JSONObject propertyJson = new JSONObject(tbody.getMessage());
				if (propertyJson.has("postid")) {
					id = propertyJson.getLong("postid");
				}
				if (propertyJson.has("url")) {
					url = propertyJson.getString("url");
				}
				if (propertyJson.has("desc")) {
					desc = propertyJson.getString("desc");
				}
				holder.contentLayout.setOnClickListener(new CommentClickListener(ChatAdapter.this, propertyJson));
				netService.displayImage(url, false, holder.thumbImage, netService.imageViewLoader);
				if (desc != null && !android.text.TextUtils.isEmpty(desc)) {
					ViewUtils.setRichTextLarge(holder.contentText, 4, desc);
				} else {
					holder.contentText.setText("暂无描述");
				}
				holder.postId = id;
				AppPost.ListPostReq.Builder request = AppPost.ListPostReq.newBuilder();
				request.addId(id);
				TcpClient.getInstance().send(303, request.build().toByteString(), new DeletedPostCheckCallbackSimple(ChatAdapter.this, holder));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getBooleanAttribute("groupRecomm", false)){
			// Group recommendation card; every field is optional, and a missing one leaves the
			// value that was set before.
			try {
				JSONObject propertyJson = new JSONObject(tbody.getMessage());
				if (propertyJson.has("who")) {
					String url = propertyJson.getString("who");
					netService.displayImage(url, false, holder.whoImage, netService.imageViewLoader);
				}
				if (propertyJson.has("groupname")) {
					holder.groupNameText.setText(propertyJson.getString("groupname"));
				} 
				if (propertyJson.has("members")) {
					holder.membersText.setText(propertyJson.getString("members"));
				} 
				if (propertyJson.has("where")) {
					holder.whereText.setText(propertyJson.getString("where"));
				} 
				if (propertyJson.has("desc")) {
					holder.contentText.setText(propertyJson.getString("desc"));
				} 
				holder.contentLayout.setOnClickListener(new GroupInfoClickListener(ChatAdapter.this, propertyJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (message.getBooleanAttribute("freindsRecomm", false) ||
				message.getBooleanAttribute("newMember", false)){
			// Every field is cleared first because the user may be filled in later by a network
			// reply into this possibly recycled row.
			holder.whoImage.setImageDrawable(context.getResources().getDrawable(R.drawable.default_avatar));
			holder.nameText.setText("");
			holder.homeText.setText("");
			holder.addrText.setText("");
			holder.sexAgeText.setVisibility(View.GONE);
			holder.sexAgeText.setText("");
			holder.careerText.setVisibility(View.GONE);
			holder.careerText.setText("");
			// 由message获取可能的好友推荐
			int type = 1;
			int userId = 0;
			if (message.getBooleanAttribute("freindsRecomm", false)) {
				type = 1;
				userId = Integer.parseInt(tbody.getMessage());
			} else { // 新成员报道
				type = 2;
				userId = message.getIntAttribute("userid", 0);
			}
			UserInfo user = userDataHelper.getUser(userId, 0);
			if (user != null) { 
				// Cache hit: the card is filled at once.
				bindFriendRow(user, holder, userId, type);
			} else { // Dao里面没有，只能取NET那里取
				AppUser.ListUserReq.Builder request = AppUser.ListUserReq.newBuilder();
				request.addId(userId);
				// Cache miss: request code 201 asks for the user, and the callback receives the
				// holder and the type so it can fill the card later.
				TcpClient.getInstance().send(201, request.build().toByteString(), new UserListCallback2(ChatAdapter.this, holder, type));
			}
		} else if (message.getBooleanAttribute("groupNotice", false)){
			// The body is either JSON with a "groupNotice" key or plain notice text.
			String notice = tbody.getMessage();
			// The listener is cleared first so that a recycled row does not keep an old click
			// target when this body fails to parse.
			holder.contentLayout.setOnClickListener(null);
			try {
				JSONObject propertyJson = new JSONObject(notice);
				if (propertyJson.has("groupNotice")) {
					notice = propertyJson.getString("groupNotice");
				} 
				holder.contentLayout.setOnClickListener(new GroupNoticeClickListener(ChatAdapter.this, propertyJson));
			} catch (JSONException e) {
			}
			ViewUtils.setRichTextLarge(holder.noticeText, 4, notice);
			String groupId = message.getTo();
			// Only a notice newer than any saved before is written, under the group id plus
			// "Notice". Because binding follows scrolling, a notice at time 200 bound first is
			// saved, and one at time 100 bound later is skipped.
			if (lastNoticeTime < message.getMsgTime()) {
				new FileObjectStore(groupId+"Notice", null).save(notice);
				lastNoticeTime = message.getMsgTime();
			}
		} else if (message.getBooleanAttribute("photos", false)){
			// Photo share card: the photo comes from the "photoUrl" attribute, and tapping the
			// card opens the handler for this message.
			String url = message.getStringAttribute("photoUrl", "");
			netService.displayImage(url, true, holder.mainImage, netService.imageViewLoader);
			holder.friendsLayout.setOnClickListener(new GroupAlbumClickListener(ChatAdapter.this, message));
		} else {
			// Plain text, face, gift and pmorpt rows all use primaryText. The font size defaults
			// to 4, and realMsg starts as the body text.
			String action = "";
			String fromNick = "";
			String toNick = "";
			int fromUser = 0;
			int toUser = 0;
			String realMsg = tbody.getMessage();
			int fontsize = 4;
			boolean flag = false;
			// pmorpt notices take the acting and target user ids, the action and both nicknames
			// from attributes; missing nicknames fall back to "...".
			if (message.getBooleanAttribute("pmorpt", false)) {
				fromUser = message.getIntAttribute("from", 0);
				toUser = message.getIntAttribute("to", 0);
				action = message.getStringAttribute("action", "null");
				fromNick = message.getStringAttribute("fromNick", "...");
				toNick = message.getStringAttribute("toNick", "...");
				flag = true;
			}
			if (flag) {
				String actionMessage = tbody.getMessage();
				if (action.equals("add")) { // 邀请成员并加入
					// The viewer is matched against the static user id of the net-package session.
					// If the viewer is the actor, the text is phrased from "you"; if the viewer is
					// the target, it is phrased toward "you"; otherwise both nicknames are used.
					if (fromUser == com.sollero.toozoo.net.UserSession.userId) {
						actionMessage = "你邀请" + toNick + "加入了部落";
					} else if (toUser == com.sollero.toozoo.net.UserSession.userId) {
						actionMessage = fromNick + "邀请你加入部落";
					} else {
						actionMessage = fromNick + "邀请" + toNick + "加入了部落";
					}
				} else if (action.equals("remove")) {// 移除成员
					if (fromUser == com.sollero.toozoo.net.UserSession.userId) {
						actionMessage = "你把" + toNick + "移出了部落";
					} else if (toUser == com.sollero.toozoo.net.UserSession.userId) {
						actionMessage = "你被" + fromNick + "移出了部落";
					} else {
						actionMessage = fromNick + "把" + toNick + "移出了部落";
					}
				} else if (action.equals("agree")) {// 同意加入请求
					if (fromUser == com.sollero.toozoo.net.UserSession.userId) {
						actionMessage = "你同意了" + toNick + "的加入请求";
					} else if (toUser == com.sollero.toozoo.net.UserSession.userId) {
						actionMessage = fromNick + "同意了你的加入请求";
					} else {
						actionMessage = fromNick + "同意了" + toNick + "加入请求";
					}
				} 
				// An action other than add, remove or agree leaves the body text unchanged.
				realMsg = actionMessage;
			} else if(message.getBooleanAttribute("face", false)) {
				// Face messages use size 3 instead of 4.
				fontsize = 3;
			} else if (message.getBooleanAttribute("gift", false)) {
				// A gift body must be an integer gift id; the id goes to the preview listener and
				// a fixed invitation line replaces it as the shown text.
				int gift = Integer.parseInt(realMsg);
				holder.primaryText.setOnClickListener(new GiftPreviewClickListener(ChatAdapter.this, gift));
				realMsg = "送你个礼物，打开看看吧".toString();
			} else {
				// Only plain text rows get the copy-on-long-press listener.
				holder.primaryText.setOnLongClickListener(new CopyTextLongClickListener(ChatAdapter.this, holder));
			}
			ViewUtils.setRichTextXLarge(holder.primaryText, fontsize, realMsg);
			// The bubble background is applied to the text view itself.
			showBubble(message, holder.primaryText);
		}
		return convertView;
	}
	
	/**
	 * Binds an image row: the sender, the bubble, then the thumbnail and download state for
	 * received images, or the thumbnail and send progress for sent ones.
	 */
	private View bindImageRow(EMMessage message, int position, View convertView) {
		ViewHolder holder;
		if (convertView == null) {
			// 获取ViewHolder对象
			holder = new ViewHolder();
			convertView = inflateRow(message, position);
			// 获取控件对象
			holder.mainImage = (ImageView) convertView.findViewById(R.id.iv_sendPicture);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.primaryText = (TextView) convertView.findViewById(R.id.percentage);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_userid);
			// 将ViewHolder对象存入标签中
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameText.setText("");
		holder.avatar.setImageResource(R.drawable.default_avatar);
		// 由message获取用戶id
		int fromUserId = Integer.parseInt(message.getFrom());
		// The progress bar is tagged with the row position when each bind runs.
		holder.progressBar.setTag(position);
		holder.avatar.setOnClickListener(new UserClickListener(fromUserId));
		if (fromUserId == 10000) {
			holder.avatar.setImageResource(R.drawable.icon);
			holder.nameText.setText("浮客君");
		} else {
			UserInfo user;
			if (message.direct == EMMessage.Direct.SEND) {
				user = new com.sollero.toozoo.localdata.UserInfo().copyFrom(UserSession.getInstance().getProfileBuilder().build());
			} else {
				user = userDataHelper.getUser(fromUserId, 0);
			}
			if (user != null) {
				netService.displayImage(user.getHead(), true, holder.avatar, netService.imageViewLoader);
				String myName = null;
				MarkStore mark = MarkStore.getInstance().load(fromUserId);
				if (mark != null) {
					myName = mark.getName();
					if (myName == null) {
						myName = user.getNick();
					}
				} else {
					myName = user.getNick();
				}
				holder.nameText.setText(myName);
			} else { // Dao里面没有，只能取NET那里取
				loadUserInfo(String.valueOf(fromUserId), holder.avatar,
						holder.nameText);
			}
		}
		if (message.direct == EMMessage.Direct.RECEIVE) {
			int data = message.getIntAttribute("bubble", 0);
			if (data > 0) {
				String url = "http://www.app.example/image/sys/bubble/" + data + "-l.9.png";
				netService.displayImage(url, false, holder.imageLayout, netService.bitmapLoader);
			}
			
			// "it is receive msg";
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.mainImage.setImageResource(R.drawable.default_img);
				// 可能出现还没下载这张图片就跳转到聊天界面，这里要注意这种情况，否则有这样情况，进度条会显示到100，但图片还没下载
				
				showDownloadProgress(message, holder);
			} else {
				// Finished received image: the indicators are hidden and the default image shows
				// until loadImage swaps in the thumbnail; with no local url, the default image
				// stays.
				holder.progressBar.setVisibility(View.GONE);
				holder.primaryText.setVisibility(View.GONE);
				holder.mainImage.setImageResource(R.drawable.default_img);
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				if (imgBody.getLocalUrl() != null) {
					// The full-size cache path is derived from the remote url, so the viewer can
					// find the downloaded file.
					String localPath = com.sollero.toozoo.util.ImageUrlUtil
							.cacheNameOf(imgBody.getRemoteUrl());
					loadImage(com.sollero.toozoo.util.ImageUrlUtil
							.thumbnailUrlOf(imgBody.getThumbnailUrl()),
							holder.mainImage, localPath, imgBody.getRemoteUrl(),
							message);
				}
			}
		} else if (message.direct == EMMessage.Direct.SEND) {
			int data = message.getIntAttribute("bubble", 0);
			if (data > 0) {
				String url = "http://www.app.example/image/sys/bubble/" + data + "-r.9.png";
				netService.displayImage(url, false, holder.imageLayout, netService.bitmapLoader);
			}
			String localPath = ((ImageMessageBody) message.getBody()).getLocalUrl();
			// "it is send msg";
			if (localPath != null && new File(localPath).exists()) {
				// The local file exists, so no remote directory is passed and the thumbnail is
				// made from the local file.
				loadImage(com.sollero.toozoo.util.ImageUrlUtil
						.thumbnailUrlOf(localPath), holder.mainImage,
						localPath, null, message);
			} else {
				// The local file is gone, so the fixed "chat/image/" remote directory is passed
				// instead.
				loadImage(com.sollero.toozoo.util.ImageUrlUtil
						.thumbnailUrlOf(localPath), holder.mainImage,
						localPath, "chat/image/", message);
			}
			
			// SUCCESS and FAIL hide the progress views and differ only in the status icon;
			// INPROGRESS shows the bar and the percentage.
			switch (message.status) {
			case SUCCESS:
				holder.progressBar.setVisibility(View.GONE);
				holder.primaryText.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.GONE);
				break;
			case FAIL:
				holder.progressBar.setVisibility(View.GONE);
				holder.primaryText.setVisibility(View.GONE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				holder.statusIcon.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.primaryText.setVisibility(View.VISIBLE);
				// 设置进度
				if (!timers.containsKey(message.getMsgId())) {
					// The timer fires at once and then every 500 ms; it is stored under the
					// message id and handed to the task itself.
					Timer timer = new Timer();
					timers.put(message.getMsgId(), timer);
					timer.schedule(new ProgressPollTask(ChatAdapter.this, holder,
							message, timer), 0, 500);
				}
				break;
			// Any other status sends the image now through startSending.
			default:
				// 发送消息
				startSending(message, holder);
			}
		} else {
			convertView = null;
		}
		return convertView;
	}
	
	/** 显示进度条，下载图片 */
	private void showDownloadProgress(EMMessage message, ViewHolder holder) {
		System.err.println("!!! show download image progress");
		// Shows the bar and the percentage if the layout has them, then attaches a callback to the
		// file body that follows the image download for this message and holder.
		FileMessageBody fileMessageBody = (FileMessageBody) message.getBody();
		if(holder.progressBar != null){
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		if(holder.primaryText != null){
			holder.primaryText.setVisibility(View.VISIBLE);
		}
		fileMessageBody.setDownloadCallback(new ImageDownloadCallback(this, message, holder));
	}
	/** 加载图片 */
	private boolean loadImage(String thumbernailPath, ImageView iv, String localFullSizePath, String remoteDir,
			EMMessage parentMessage) {
		// first check the thumbnail image Cache
		Bitmap bitmap = com.sollero.toozoo.util.ImageCache.getInstance().get(thumbernailPath);
		// A cached thumbnail is shown at once with a click listener that opens the full-size
		// image. On a miss, an async task gets every value needed to load the thumbnail and set
		// the same kind of listener later. Both paths return true.
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the bitmap
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new ImageMessageClickListener(this, localFullSizePath, parentMessage, remoteDir));
			return true;
		} else {
			new com.sollero.toozoo.image.ImageLoadTask().execute(thumbernailPath, localFullSizePath,
					remoteDir, parentMessage.getChatType(), iv, activity, parentMessage);
			return true;
		}
	}
	/** 重发消息 */
	public void resend(EMMessage msg, ViewHolder holder) {
		// Shows the spinner at once; the ResendCallback receives the message and holder to show
		// the outcome when the send finishes.
		holder.statusIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);

		EMChatManager.getInstance().sendMessage(msg, new ResendCallback(this, msg, holder));
	}
	/**
	 * Image send: the percentage starts at "0%", and the ImageSendCallback receives the holder to
	 * update it. Any exception from starting the send is only printed.
	 */
	private void startSending(EMMessage message, ViewHolder holder) {
		try {
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.primaryText.setVisibility(View.VISIBLE);
			holder.primaryText.setText("0%");
			// 调用sdk发送异步发送方法
			EMChatManager.getInstance().sendMessage(message, new ImageSendCallback(this, holder));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Callbacks that finish off the UI thread use this to update row status views on the UI
	 * thread.
	 */
	final void postStatusUpdate(final EMMessage message, final ViewHolder holder) {
		activity.runOnUiThread(new MessageStatusRunnable(this, message, holder));
	}
	/**绑定好友推荐卡片 */
	final void bindFriendRow(final UserInfo user, ViewHolder holder,
			int userId, int type) {
		// Fills a friend or new-member card. Type 1 gets the recommendation title and any other
		// type the new-member title; tapping the card opens the user's home page.
		holder.friendsLayout.setOnClickListener(new PersonalHomeClickListener(ChatAdapter.this, userId));
		if (type == 1) {
			holder.titleText.setText("[好友推荐]");
		} else {
			holder.titleText.setText("[新人报道，老乡好！]");
		}
		netService.displayImage(user.getHead(), true, holder.whoImage, netService.imageViewLoader);
		holder.nameText.setText(user.getNick());
		com.sollero.toozoo.localdata.MenuDatabase db = com.sollero.toozoo.localdata.MenuDatabase.getInstance(ChatAdapter.this.context);
		String home = "";
		String addr = "";
		// If bits 8–15 of home are non-zero, the name for home masked to bits 8–23 is used with
		// its admin suffix stripped; else, if bits 16–23 are non-zero, the same masked lookup is
		// used with its province suffix stripped. For example, 0x00123400 takes the first branch
		// and 0x00120000 the second. If neither applies, both texts stay empty.
		if ((user.getHome() & 0x0000ff00) > 0) {
			home = com.sollero.toozoo.util.RegionNameUtil.stripAdminSuffix(db
					.getNameById(user.getHome() & 0x00ffff00))+"人";
			addr = db.getNameById(user.getAddr() & 0x00ffff00);
		} else if ((user.getHome() & 0x00ff0000) > 0) {
			home = com.sollero.toozoo.util.RegionNameUtil.stripProvinceSuffix(db
					.getNameById(user.getHome() & 0x00ffff00))+"人";
			addr = db.getNameById(user.getAddr() & 0x00ffff00);
		}
		holder.homeText.setText(home);
		holder.addrText.setText(addr);
		
		holder.sexAgeText.setVisibility(View.VISIBLE);
		// Gender 1 selects the male icon and the blue color; every other value selects the female
		// icon and the red color.
		int icon = user.getGender() == 1 ? R.drawable.newmale : R.drawable.newfemale;
		Drawable drawable= context.getResources().getDrawable(icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.sexAgeText.setCompoundDrawables(drawable, null, null, null);
		
		// birthday is an eight-digit yyyyMMdd value; today in the same form minus it, divided by
		// 10000, is the age, which goes up on the birthday.
		int year = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
    	int age = (year - user.getBirthday())/10000;
    	// A birthday of 0 or below shows no age, though the gender icon remains visible.
    	holder.sexAgeText.setText(user.getBirthday() > 0 ? String.valueOf(age) : "");
    	int color = user.getGender() == 1 ? R.color.bule : R.color.red;
    	holder.sexAgeText.setTextColor(context.getResources().getColor(color));
    	
    	// Only profession ids in this inclusive range show the career tag. The label and the
    	// background both use the same index from findCategoryIndex.
    	if (user.getProfession() >= 3145945 && user.getProfession() <= 3145997) {
    		holder.careerText.setVisibility(View.VISIBLE);
    		holder.careerText.setText(com.sollero.toozoo.util.AppUtils.industryTags[com.sollero.toozoo.util.AppUtils.findCategoryIndex(db.getNameById(
    	        		user.getProfession()).toString())]);
    		holder.careerText.setBackgroundResource(com.sollero.toozoo.util.AppUtils.carShapeIcons[com.sollero.toozoo.util.AppUtils.findCategoryIndex(db.getNameById(
    	        		user.getProfession()).toString())]);
    	}
    	else
    		holder.careerText.setVisibility(View.GONE);

	}
	/**
	 * Holds the widgets of one row view, found once on inflation. Only the fields that belong to
	 * that row's layout are set; the rest stay null.
	 */
	public static class ViewHolder {
		ImageView avatar;
        TextView nameText;
        ImageView statusIcon;
        ImageView mainImage;
        ImageView whoImage;
        TextView primaryText;
        ProgressBar progressBar;
        
        RelativeLayout tempLayout;
        LinearLayout contentLayout;
        TextView timeText;
        ImageView campImage;
        TextView addrText;
        TextView noticeText;
        
        TextView titleText;
        TextView sexAgeText;
        TextView homeText;
        TextView careerText;
        RelativeLayout friendsLayout;
        
        TextView groupNameText;
        TextView membersText;
        TextView whereText;
        
        TextView contentText;
        ImageView thumbImage;

        TextView entryText;
        TextView durationText;
        
		LinearLayout imageLayout;
		
		ImageView unreadIcon;
		RelativeLayout voiceBackground;
		/**
		 * The post id this holder last showed, set before each post check request so that its
		 * callback knows which post the holder is showing now.
		 */
		long postId;
	}
	/**
	 * A positive bubble id loads the right-hand (-r) nine-patch for sent messages and the
	 * left-hand (-l) one otherwise; 0 leaves the background as it is.
	 */
	private void showBubble(EMMessage message, View layout) {
		int data = message.getIntAttribute("bubble", 0);
		if (message.direct == EMMessage.Direct.SEND) {
			if (data > 0) {
				String url = "http://www.app.example/image/sys/bubble/" + data + "-r.9.png";
				netService.displayImage(url, false, layout, netService.bitmapLoader);
			}
		} else {
			if (data > 0) {
				String url = "http://www.app.example/image/sys/bubble/" + data + "-l.9.png";
				netService.displayImage(url, false, layout, netService.bitmapLoader);
			}
		}
	}
	
	/**
	 * 从网络获取用户头像和昵称
	 */
	private void loadUserInfo(String key, ImageView avatar, TextView name) {
		AppUser.ListUserReq.Builder request = AppUser.ListUserReq.newBuilder();
		// The key is the decimal user id turned back into an int for request code 201; the
		// callback gets the views to fill plus the key.
		request.addId(Integer.parseInt(key));
		TcpClient.getInstance().send(201, request.build().toByteString(), new AvatarNickCallback(this, avatar, name, key));
	}
	/**
	 * Opens the personal home page of the clicked user, passing the id as the int extra "UserId".
	 */
	class UserClickListener implements View.OnClickListener {
		private int userId;
		public UserClickListener(int userId) {
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, PersonalHomePagerActivity.class);
			intent.putExtra("UserId", userId);
			context.startActivity(intent);
		}
	}
}
