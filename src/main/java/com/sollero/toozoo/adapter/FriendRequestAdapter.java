/*
 * Binds pending contact requests, each a Contact whose username is a numeric user id, to rows
 * showing the requester's avatar, name, gender icon, age and request text. Profile data comes from
 * the local user store or, when it is missing, from a server lookup handled by UserListCallback3.
 * The action button's label and look follow the request's status, and clicking it queues
 * AcceptRunnable or AddContactTask. These tasks call back into reportPostInt, sendAgreeMessage,
 * context and friendDao. Avatar clicks open the user's home page, and taps on a row's right half
 * go to the ItemClickListener.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.InviteMessageDao;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.model.Contact;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FriendRequestAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Contact entries. getItemId reads each entry's id, and getView parses each username as an int
	 * user id.
	 */
	private List requests;

	public interface ItemClickListener {
		public void onItemClick(View view, int position);
	}
	
	/**
	 * Null until setListener is called; PositionClickListener checks for null before using it.
	 */
	ItemClickListener listener = null;

	Context context;

	/**
	 * Pixel width given to each row's right-hand layout.
	 */
	int itemWidth;

	UserDao userStore;

	ImageLoader imageLoader;

	/**
	 * Message store that PostAcceptRunnable updates with the accepted status.
	 */
	InviteMessageDao friendDao;

	public FriendRequestAdapter(Context context, List requests, int itemWidth) {
		this.context = context;
		this.itemWidth = itemWidth;
		this.requests = requests;
		this.userStore = new UserDao(context);
		this.imageLoader = ImageLoader.getInstance();
		this.friendDao = new InviteMessageDao(context);
	}

	@Override
	public int getCount() {
		return requests.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return ((Contact) requests.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frereq_item, null);
			holder = new ViewHolder();
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.head);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex);
			holder.ageView = (TextView) convertView.findViewById(R.id.age);
			holder.contentView = (TextView) convertView.findViewById(R.id.content);
			holder.actionButton = (TextView) convertView.findViewById(R.id.agree_req);
			// The default colors and background are captured once at inflation, so bindView can
			// restore the button's normal look on a recycled row that an agreed item had grayed
			// out.
			holder.defaultTextColor = holder.actionButton.getTextColors();
			holder.defaultBackground = holder.actionButton.getBackground();
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.avatar.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both halves are set to 59 dp high on every bind. The left one fills the row and the
		// right one takes itemWidth pixels.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(context, 59.0F));
		holder.leftLayout.setLayoutParams(leftParams);

		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(itemWidth,
				DensityUtil.dipToPx(context, 59.0F));
		holder.rightLayout.setLayoutParams(rightParams);

		// Throws NumberFormatException if the username is not numeric.
		int userid = Integer.parseInt(((Contact) requests.get(position)).getUsername());
		UserInfo userInfo = userStore.getUser(userid, 0);

		// use the cached user if present, otherwise fetch it from the server
		if (userInfo != null) {
			bindView(holder, userInfo, position);
		} else {
			loadUserAndBind(holder, userid, position);
		}

		// A new listener on every bind makes a recycled row report its current position, not the
		// one it was built for.
		holder.rightLayout.setOnClickListener(new PositionClickListener(this, position));

		return convertView;
	}

	@SuppressWarnings("deprecation")
	void bindView(ViewHolder holder, UserInfo userInfo, int position) {
		Contact request = (Contact) requests.get(position);

		int userid = Integer.parseInt(request.getUsername());
		// The plain tag holds the user id that AcceptRunnable and PostAcceptRunnable read as the
		// chat username. The keyed tag holds the nick that PostAcceptRunnable sends as toNick.
		holder.actionButton.setTag(userid);
		holder.actionButton.setTag(R.id.agree_req, userInfo.getNick());
		holder.actionButton.setOnClickListener(new AcceptClickListener(request));
		// Restored before the status checks below, which may gray the button out again.
		holder.actionButton.setTextColor(holder.defaultTextColor);
		holder.actionButton.setBackgroundDrawable(holder.defaultBackground);

		holder.userName.setText(ViewUtils.identityValue(userInfo.getNick().trim()));

		holder.avatar.setImageResource(R.drawable.default_avatar);

		imageLoader.displayImage(userInfo.getHead(), true, holder.avatar,
				imageLoader.imageViewLoader);

		// Read back by onClick to open this user's home page.
		holder.avatar.setTag(R.id.head, request.getUsername());

		Drawable drawable;

		if (userInfo.getGender() == 1) { // 男
			drawable = context.getResources().getDrawable(R.drawable.newmale);
		} else {// 女
			drawable = context.getResources().getDrawable(R.drawable.newfemale);
		}
		holder.sexIcon.setImageDrawable(drawable);

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String year = format.format(System.currentTimeMillis());
		// Today and the birthday are both yyyyMMdd integers; their difference divided by 10000
		// is the age, which goes up on the birthday.
		int age = (Integer.parseInt(year) - userInfo.getBirthday()) / 10000;
		// A birthday of 0 or less shows no age.
		holder.ageView.setText(userInfo.getBirthday() > 0 ? String.valueOf(age) : "");

		int color = 0;

		if (userInfo.getGender() == 1) { // 男
			color = context.getResources().getColor(R.color.bule);
		} else { // 女
			color = context.getResources().getColor(R.color.red);
		}

		holder.ageView.setTextColor(color);

		// A group id of "0" means a friend request, whose wording depends on its status. Any other
		// group id is a request to join that group.
		if (request.getGroupId().equals("0")) {
			if (request.getStatus() == Contact.MessageType.PHONENEWFRIENDS.ordinal()) {
				holder.contentView.setText("来自手机通讯录："
						+ AppUtils.findContactName(context, request.getReason()));
				holder.actionButton.setText("加好友");
			} else if (request.getStatus() == Contact.MessageType.SINANEWFRIENDS.ordinal()) {
				holder.contentView.setText("来自新浪微博");
				holder.actionButton.setText("加好友");
			} else {
				holder.contentView.setText(ViewUtils.identityValue(userInfo.getNick()) + "好友添加申请");
				holder.actionButton.setText("接受");
			}
		} else {
			holder.contentView.setText(ViewUtils.identityValue(userInfo.getNick()) + "申请加入部落");
			holder.actionButton.setText("接受");
		}

		// A user with an entry in the application's chat parameters is also shown as agreed, even
		// when the stored status is not AGREED.
		Map chatParams = DialectApplication.getInstance().getChatParams();

		// The checks run in order: AGREED, then a chat-parameter entry, then BEAGREED. Any other
		// status keeps the default look restored above.
		if (request.getStatus() == Contact.MessageType.AGREED.ordinal()) {
			holder.actionButton.setText("已同意");
			holder.actionButton.setTextColor(context.getResources().getColor(R.color.deep_gray));
			holder.actionButton.setBackgroundDrawable(null);
		} else if (chatParams != null && !chatParams.isEmpty()
				&& chatParams.containsKey(request.getUsername())) {
			holder.actionButton.setText("已同意");
			holder.actionButton.setTextColor(context.getResources().getColor(R.color.deep_gray));
			holder.actionButton.setBackgroundDrawable(null);
		} else if (request.getStatus() == Contact.MessageType.BEAGREED.ordinal()) {
			holder.actionButton.setText("待验证");
			holder.actionButton.setTextColor(context.getResources().getColor(R.color.deep_gray));
			holder.actionButton.setBackgroundDrawable(null);
		}
	}

	private void onAcceptClick(View view, Contact request) {
		// The choice rests on the button's label text. The accept label runs AcceptRunnable, and
		// any other label, such as the add-friend one, runs AddContactTask; both go on the
		// ImageTaskQueue.
		if (((TextView) view).getText().equals("接受")) {
			ImageTaskQueue.getInstance().enqueue(new AcceptRunnable(this, request, view));
		} else {
			ImageTaskQueue.getInstance().enqueue(new AddContactTask(this, view, request));
		}
	}

	/**
	 * Carries the Contact bound to the row, so the click acts on that request rather than on a
	 * position.
	 */
	class AcceptClickListener implements View.OnClickListener {
		Contact request;

		public AcceptClickListener(Contact request) {
			this.request = request;
		}

		@Override
		public void onClick(View view) {

			onAcceptClick(view, request);
		}
	}

	static class ViewHolder {
		RoundImageView avatar;

		TextView userName;

		ImageView sexIcon;

		TextView ageView;

		TextView contentView;

		TextView actionButton;

		ColorStateList defaultTextColor;

		Drawable defaultBackground;

		RelativeLayout leftLayout;

		RelativeLayout rightLayout;
	}

	/**
	 * Builds a group-chat text message whose body is the target's id and whose attributes name the
	 * sender, the target and the agree action. username is both the conversation and the receipt
	 * id; PostAcceptRunnable passes the group id here. The message is sent with no callback and
	 * then added to the local conversation.
	 */
	final void sendAgreeMessage(int from, int to, String username, String toNick) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(username);
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setAttribute("pmorpt", true);
		msg.setAttribute("from", from);
		msg.setAttribute("fromNick", UserSession.getInstance().getProfileBuilder().getNick());
		msg.setAttribute("to", to);
		msg.setAttribute("toNick", toNick);
		msg.setAttribute("action", "agree");
		msg.setReceipt(username);
		msg.addBody(new TextMessageBody(String.valueOf(to)));
		EMChatManager.getInstance().sendMessage(msg, null);
		conversation.addMessage(msg);
	}

	/**
	 * Sends an increment of addn for the given post id, with what set to 65 and no reply handler.
	 */
	final void reportPostInt(long postId, int addn) {
		AppPost.PutPostIntReq.Builder builder = AppPost.PutPostIntReq.newBuilder();
		builder.setAddn(addn);
		builder.setId(postId);
		builder.setWhat(65);
		TcpClient.getInstance().send(305, builder.build().toByteString(),
				null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head:
			Intent intent = new Intent(context, PersonalHomePagerActivity.class);
			String userId = (String) view.getTag(R.id.head);
			// A missing or empty tag opens nothing; otherwise the tag must be numeric.
			if (!android.text.TextUtils.isEmpty(userId)) {
				intent.putExtra("UserId", Integer.parseInt(userId));
				context.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Only positive ids are fetched. UserListCallback3 gets the holder, position and id so it can
	 * bind the row when the reply arrives. For an id of 0 or less no request is sent.
	 */
	private void loadUserAndBind(final ViewHolder holder, final int userid, final int position) {
		if (userid > 0) {
			AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
			builder.addId(userid);
			TcpClient.getInstance().send(201,
					builder.build().toByteString(), new UserListCallback3(this, holder, position,
							userid));
		}
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
}
