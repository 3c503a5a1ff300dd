/*
 * Lists phone contacts or Weibo friends for inviting, with registered users first under one header
 * and invitable ones under a second. In contacts mode, matchContactsWithServer posts the phone
 * numbers from a worker thread and assigns server ids on the main looper. It then sorts the list,
 * and fetchMatchedUsers asks the TCP server for profiles, which UserListCallback stores in userMap
 * before refreshing. In Weibo mode, loadWeiboFriends fetches friends, and WeiboFriendsListener
 * appends them and re-runs the same matching. Button state comes from the persisted invite list
 * and the chat params, and onClick picks its action by the button's current text, so the labels in
 * getView and onClick must stay identical.
 */
package com.sollero.toozoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.ItemInfo;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.weibo.WeiboTokenStore;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * Set only by the mode constructor when mode is not 1; loadWeiboFriends and sendWeiboInvite
	 * depend on it.
	 */
	Oauth2AccessToken weiboToken;
	/**
	 * ItemInfo rows; after matching, contacts with a nonzero id come first, and getView's header
	 * positions rely on that order.
	 */
	ArrayList contacts;
	Context context;
	/**
	 * Maps server user id to AppUser.User. Values stay null between matchContactsWithServer and
	 * UserListCallback, so getView falls back to the default avatar and the contact name. Its size
	 * is also the position of the first invitable row.
	 */
	SparseArray userMap;
	/**
	 * Persisted strings: server ids written as text for friend requests, and remarks for SMS or
	 * Weibo invites; it is saved to inviteStore after each add.
	 */
	ArrayList invitedList;
	FileObjectStore inviteStore;
	// save contact friends size
	FileObjectStore friendSizeStore;
	private String inviteKey = "Isinvite";
	int unusedCount = 0;
	/**
	 * 1 means phone contacts with SMS invites; any other value means Weibo friends.
	 */
	int mode;
	LoadingDialog loadingDialog;
	
	/**
	 * Takes an already matched contact list and user map, so it shows no loading dialog and starts
	 * no request; it only records the map size in friendSizeStore.
	 */
	public InviteFriendsAdapter(Context context, ArrayList contacts,
			SparseArray userMap) {
		this.context = context;
		mode = 1;
		inviteStore = new FileObjectStore(inviteKey, null);
		friendSizeStore = new FileObjectStore("ContactFriendsSize", null);
		if (inviteStore.load() != null) {
			invitedList = (ArrayList) inviteStore.load();

		} else {
			invitedList = new ArrayList();
		}
		loadingDialog = new LoadingDialog(context);
		this.contacts = contacts;
		this.userMap = userMap;
		friendSizeStore.save(userMap.size());
	}

	/**
	 * Shows the loading dialog and starts loading; the callbacks dismiss it and fill the list
	 * asynchronously. contacts must be assigned before matchContactsWithServer, which joins their
	 * phone numbers.
	 */
	public InviteFriendsAdapter(Context context, int mode) {
		this.context = context;
		this.mode = mode;

		weiboToken = WeiboTokenStore.load(context);

		inviteStore = new FileObjectStore(inviteKey, null);
		friendSizeStore = new FileObjectStore("ContactFriendsSize", null);
		if (inviteStore.load() != null) {
			invitedList = (ArrayList) inviteStore.load();
		} else {
			invitedList = new ArrayList();
		}
		loadingDialog = new LoadingDialog(context);
		loadingDialog.show();
		if (mode == 1) {

			contacts = AppUtils.getContacts(context);
			matchContactsWithServer();

		} else {
			contacts = new ArrayList();
			loadWeiboFriends();

		}

	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		ImageView userHeader;
		TextView userName, signature, agreeButton;
		LinearLayout typeLayout;
		TextView typeText;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invitefriends_item, null);
			mHolder = new ViewHolder();
			mHolder.userHeader = (ImageView) convertView
					.findViewById(R.id.userHeader);
			mHolder.userName = (TextView) convertView.findViewById(R.id.userName);
			mHolder.signature = (TextView) convertView
					.findViewById(R.id.signature);
			mHolder.agreeButton = (TextView) convertView
					.findViewById(R.id.agree_req);
			mHolder.typeLayout = (LinearLayout) convertView
					.findViewById(R.id.typeLayout);
			mHolder.typeText = (TextView) convertView.findViewById(R.id.type);
			mHolder.userHeader.setOnClickListener(this);
			mHolder.agreeButton.setOnClickListener(this);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The headers depend on the sorted order: with 3 registered contacts, position 0 shows the
		// registered header and position 3 the invitable header. With an empty userMap the first
		// branch fails, and position 0 == 0 shows only the invitable header.
		if (position == 0 && userMap.size() > 0) {
			mHolder.typeLayout.setVisibility(View.VISIBLE);
			mHolder.typeText.setText("已注册好友");
		} else if (position == userMap.size()) {
			mHolder.typeLayout.setVisibility(View.VISIBLE);
			mHolder.typeText.setText("可邀请好友");
		} else {
			mHolder.typeLayout.setVisibility(View.GONE);
		}
		// Reset first because a recycled row may still show another user's avatar.
		mHolder.userHeader.setImageResource(R.drawable.default_avatar);
		mHolder.userName.setText(((ItemInfo) contacts.get(position)).getName());
		
		// An id of 0 means the contact is not registered, so the persisted invite list is checked
		// for its remark (phone number or Weibo id).
		if (((ItemInfo) contacts.get(position)).getId() == 0) {
			ArrayList list = (ArrayList) inviteStore.load();
			if (list != null
					&& list.contains(((ItemInfo) contacts.get(position))
							.getRemark())) {
				mHolder.agreeButton.setText("已邀请");
				mHolder.agreeButton.setTextColor(context.getResources()
						.getColor(R.color.deep_gray));
				mHolder.agreeButton.setBackgroundResource(0);
			} else {
				mHolder.agreeButton.setText("邀请");
				mHolder.agreeButton.setTextColor(context.getResources()
						.getColor(R.color.white));
				mHolder.agreeButton.setBackgroundResource(R.drawable.maleshape);

			}

		} else {
			// For a registered contact, chat params holding its id mean it is already added;
			// otherwise its id string in the invite list means a request is pending.
			AppUser.User mentry = (AppUser.User) userMap.get(((ItemInfo) contacts
					.get(position)).getId());
			if (mentry != null) {
				ImageLoader iLoader = ImageLoader.getInstance();
				mHolder.userHeader.setImageResource(R.drawable.default_avatar);
				iLoader.displayImage(mentry.getHead(), true, mHolder.userHeader,
						iLoader.imageViewLoader);
				mHolder.userName.setText(mentry.getNick());

			}

			Map chatParams = DialectApplication.getInstance().getChatParams();

			ArrayList list = (ArrayList) inviteStore.load();
			if (chatParams != null
					&& chatParams.containsKey(String
							.valueOf(((ItemInfo) contacts.get(position)).getId()))) {
				mHolder.agreeButton.setText("已添加");
				mHolder.agreeButton.setTextColor(context.getResources()
						.getColor(R.color.deep_gray));
				mHolder.agreeButton.setBackgroundResource(0);
			} else {
				if (list != null
						&& list.contains(String.valueOf(((ItemInfo) contacts
								.get(position)).getId()))) {
					mHolder.agreeButton.setText("待验证");
					mHolder.agreeButton.setTextColor(context.getResources()
							.getColor(R.color.deep_gray));
					mHolder.agreeButton.setBackgroundResource(0);

				} else {
					mHolder.agreeButton.setText("加好友");
					mHolder.agreeButton.setTextColor(context.getResources()
							.getColor(R.color.white));
					mHolder.agreeButton
					.setBackgroundResource(R.drawable.maleshape);
				}
			}
		}
		if (mode == 1) {
			mHolder.signature.setText("来自手机通讯录："
					+ ((ItemInfo) contacts.get(position)).getName());
		} else {
			mHolder.signature.setText("来自新浪微博："
					+ ((ItemInfo) contacts.get(position)).getName());
		}

		// The avatar's keyed tag carries the id for the profile click. The button's default tag
		// carries the ItemInfo that onClick, ContactAddTask and WeiboInviteListener read, and its
		// keyed tag carries the position.
		mHolder.userHeader.setTag(R.id.userHeader,((ItemInfo) contacts.get(position))
				.getId());
		mHolder.agreeButton.setTag(contacts.get(position));
		mHolder.agreeButton.setTag(R.id.agree_req,position);

		return convertView;

	}

	@Override
	public void onClick(View v) {
		// Branches on the displayed label rather than on data, so a button already switched to a
		// grey label ignores further taps.
		if (v.getId() == R.id.agree_req) {
			if (((TextView) v).getText().equals("加好友")) {
			    // The friend request runs on the task queue off the UI thread, while the button
			    // and invite list are updated here at once without waiting for its result.
			    ImageTaskQueue.getInstance().enqueue(new ContactAddTask(this,v));
				((TextView) v).setText("待验证");
				((TextView) v).setTextColor(context.getResources().getColor(
						R.color.deep_gray));
				((TextView) v).setBackgroundResource(0);
				// Stored as a string so that getView's list.contains(String.valueOf(id)) matches
				// it on the next bind.
				invitedList.add(String.valueOf(((ItemInfo) v.getTag()).getId()));
				inviteStore.save(invitedList);
			} else if (((TextView) v).getText().equals("邀请")) {

				// The SMS path opens the messaging app addressed to the remark and marks the row
				// invited immediately; the Weibo path marks it only when WeiboInviteListener
				// reports success.
				if (mode == 1) {
					Uri smsToUri = Uri.parse("smsto:"
							+ ((ItemInfo) v.getTag()).getRemark());
					Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
							smsToUri);
					intent.putExtra(
							"sms_body",
							"我正在玩"
									+ context.getString(R.string.app_name)
									+ "，快来跟我一起玩吧，点击下载！ "
									+ context.getString(R.string.download_url));

					context.startActivity(intent);

					((TextView) v).setText("已邀请");
					((TextView) v).setTextColor(context.getResources()
							.getColor(R.color.deep_gray));
					((TextView) v).setBackgroundResource(0);
					invitedList.add(((ItemInfo) v.getTag()).getRemark());
					inviteStore.save(invitedList);

				} else {
					sendWeiboInvite(((ItemInfo) v.getTag()).getName(), (TextView) v);
				}

				// Sent for both invite paths right after they start, before any Weibo result is
				// known.
				AppUtils.sendRefreshBroadcast();

			}
		}

		if (v.getId() == R.id.userHeader) {
			// An id of 0 (an unregistered contact) opens no profile.
			int uid = (Integer) v.getTag(R.id.userHeader);
			if (uid != 0) {
				Intent intent = new Intent(context, PersonalHomePagerActivity.class);
				intent.putExtra("UserId", uid);
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Starts a fresh userMap and sends all phone numbers joined into one form field. The network
	 * call runs on a new thread, and the result is applied on the main looper because it changes
	 * contacts and the adapter.
	 */
	public void matchContactsWithServer() {
		userMap = new SparseArray();
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", AppUtils.joinContactPhones(contacts));

		new Thread(new Runnable() {
			public void run() {
				JSONObject values = AppUtils.postFormData(params,
						"https://www.app.example/html/main.php?q=list_account");
				new Handler(context.getMainLooper()).post(new Runnable() {
					public void run() {
						// A null result dismisses the dialog and leaves every contact with id 0.
						if (values == null) {
							loadingDialog.dismiss();
							return;
						}
						try {
							if (values.getString("status").equals("ok")) {
								// Success: store the server ids of contacts that are registered
								JSONObject reply = values.getJSONObject("reply");
								// reply maps a remark to a server id; for example, {"p": 42} gives
								// the contact with remark p id 42 and puts key 42 in userMap with
								// a null value.
								for (int i = 0; i < contacts.size(); i++) {
									String cellphone = ((ItemInfo) contacts.get(i)).getRemark();
									if (reply.has(cellphone)) {
										userMap.put(reply.getInt(cellphone), null);
										((ItemInfo) contacts.get(i))
												.setId(reply.getInt(cellphone));

									}
								}
								// Sorting must come before fetchMatchedUsers and the refresh, so
								// that registered contacts occupy positions 0 to userMap.size()-1.
								Collections.sort(contacts, new ContactComparator(InviteFriendsAdapter.this));
								fetchMatchedUsers();
							}
							loadingDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();

	}

	/**
	 * With no matches it only refreshes; otherwise it sends every matched id in one ListUserReq as
	 * command 201, and UserListCallback refreshes once the profiles arrive.
	 */
	private void fetchMatchedUsers() {
		// Get contact user info
		if (userMap.size() == 0) {
			notifyDataSetChanged();
		} else {
			AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
			for (int i = 0; i < userMap.size(); i++) {
				builder.addId(userMap.keyAt(i));
			}
			TcpClient.getInstance().send(201,
					builder.build().toByteString(), new UserListCallback(this));
		}
	}

	/**
	 * When the session is invalid, no request is made and the list stays empty. Otherwise the
	 * request is asynchronous, so the dialog is dismissed right after it starts, and
	 * WeiboFriendsListener continues the flow.
	 */
	public void loadWeiboFriends() {
		long uid = Long.parseLong(weiboToken.getUid());
		if (weiboToken.isSessionValid()) {

			FriendshipsAPI mFriendsAPI = new FriendshipsAPI(context,
					"YOUR_WEIBO_APP_KEY", weiboToken);

			mFriendsAPI.friends(uid, 100, 0, true, new WeiboFriendsListener(this));
		}
		loadingDialog.dismiss();
	}

	/**
	 * Posts a status that mentions the friend by name, with an image URL; the button changes only
	 * in WeiboInviteListener on success.
	 */
	private void sendWeiboInvite(String name, final TextView v) {
		StatusesAPI mStatusesAPI = new StatusesAPI(context,"YOUR_WEIBO_APP_KEY",
				weiboToken);
		mStatusesAPI.uploadUrlText(
				"@"
						+ name
						+ "#示例应用#【同乡方言部落】你的漂泊，如我一样……@示例应用\nhttp://www.app.example/",
				"http://www.app.example/file/sys/icon.png", null, null, null,
						new WeiboInviteListener(this,v));
    }

}
