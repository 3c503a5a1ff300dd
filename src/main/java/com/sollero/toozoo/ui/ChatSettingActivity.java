/*
 * Settings screen for a chat with one user, whose id comes from the "userid" extra. It shows that
 * user's avatar and name from the local UserDao, or asks the server when the user is not stored
 * locally. It handles taps for the profile, a GenderDialog, the ring and per-conversation toggles,
 * a chat background crop and clearing the history. The handler given to GenderDialog receives
 * 4531, which sends a user property update over TcpClient, and 3533, which opens a RemarkDialog.
 * SettingConfig holds the ring flag, while a FileObjectStore named after this class remembers one
 * user id for the second toggle.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.SettingConfig;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.GenderDialog;
import com.sollero.toozoo.view.RemarkDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ChatSettingActivity extends AnalyticsActivity implements Handler.Callback,
		View.OnClickListener {
	private TextView backButton, confirmButton, usernameView;
	private RelativeLayout ringToggle, msgToggle;
	private ImageView avatarView;
	private int userId;
	UserDao localUserDao;
	ImageLoader avatarLoader;
	/**
	 * Shared SettingConfig instance whose ring flag the first toggle changes and saves.
	 */
	SettingConfig settingConfig = SettingConfig.get();
	/**
	 * Holds at most one user id; the second toggle is on only when the stored id equals userId.
	 */
	private FileObjectStore conversationFlags;
	private Handler handler = new Handler(this);

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Sends command 204 setting property 31 to integer value 1 for this user; the reply goes
		// to ChatSettingReportCallback.
		case 4531:

			ChatSettingReportCallback callback = new ChatSettingReportCallback(this);

			AppUser.PutUserPropReq.Builder putUserPropReq = AppUser.PutUserPropReq.newBuilder();
			putUserPropReq.addIntwhat(31);
			putUserPropReq.setId(userId);
			putUserPropReq.addIntuval(1);

			TcpClient.getInstance().send(204,
					putUserPropReq.build().toByteString(), callback);

			break;
		case 3533:
			RemarkDialog dialog = new RemarkDialog(this, R.style.InputDialog,
					userId);
			dialog.show();
			dialog.setOnDismissListener(new ChatSettingDismissListener(this));
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatsetting);
		localUserDao = new UserDao(this);
		conversationFlags = new FileObjectStore(getClass().getSimpleName(), null);
		avatarLoader = ImageLoader.getInstance();
		// Is -1 when the extra is missing; every lookup, request and stored flag on this screen
		// then uses -1.
		userId = getIntent().getIntExtra("userid", -1);
		backButton = (TextView) findViewById(R.id.back);
		Drawable drawable = getResources().getDrawable(R.drawable.backbtn);
		// setCompoundDrawables draws nothing without bounds, so each drawable is sized to its
		// minimum width and height first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		backButton.setCompoundDrawables(drawable, null, null, null);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.titleText)).setText("聊天设置");
		confirmButton = (TextView) findViewById(R.id.confirm);
		Drawable drawable2 = getResources().getDrawable(R.drawable.commentmore);
		drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
				drawable2.getMinimumHeight());
		confirmButton.setCompoundDrawables(drawable2, null, null, null);
		confirmButton.setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.avatar);
		usernameView = (TextView) findViewById(R.id.username);
		ringToggle = (RelativeLayout) findViewById(R.id.togglelayout1);
		msgToggle = (RelativeLayout) findViewById(R.id.togglelayout2);
		initToggles(ringToggle);
		initToggles(msgToggle);
		avatarView.setOnClickListener(this);
		ringToggle.setOnClickListener(this);
		msgToggle.setOnClickListener(this);
		findViewById(R.id.choosechatbackground).setOnClickListener(this);
		findViewById(R.id.clearconv).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the name and avatar are reloaded after returning from other
		// screens.
		refreshUser();
	}

	final void refreshUser() {
		UserInfo user = localUserDao.getUser(userId, 0);
		if (user != null) {
			avatarLoader.displayImage(user.getHead(), false, avatarView,
					avatarLoader.imageViewLoader);
			MarkStore markStore = MarkStore.getInstance().load(userId);
			// The name prefers the remark saved in MarkStore and falls back to the user's nickname
			// when there is no remark or no stored entry.
			String name = null;
			if (markStore != null) {
				name = markStore.getName();
				if (name == null) {
					name = user.getNick();
				}
			} else {
				name = user.getNick();
			}
			usernameView.setText(name);
		} else {
			// The user is not cached locally, so it is fetched from the server and the views are
			// passed along for the callback to fill.
			loadUser(String.valueOf(userId), avatarView, usernameView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.avatar:
			Intent intent = new Intent(this, PersonalHomePagerActivity.class);
			intent.putExtra("UserId", userId);
			startActivity(intent);
			break;
		case R.id.confirm:
			GenderDialog genderDialog = new GenderDialog(this, handler);
			genderDialog.setUserId(userId);
			genderDialog.show();

			break;
		case R.id.togglelayout1:
			try {
				// A null tag counts as off, so the first tap turns the toggle on; later taps
				// invert the stored Boolean.
				ViewUtils.setToggleState(ringToggle, 100, ringToggle.getTag() == null ? true
						: !(Boolean) ringToggle.getTag());
				// the ring setter is invoked reflectively with the toggle's new state
				Method m = SettingConfig.class.getMethod("setRing",
						boolean.class);
				// v is ringToggle here and its tag is read after setToggleState, so setRing gets
				// whatever tag that call left; save runs only if the reflective calls did not
				// throw.
				m.invoke(settingConfig, (Boolean) v.getTag());
				settingConfig.save();
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		case R.id.togglelayout2:
			// Turning on replaces any other user's stored id, so only one conversation is flagged
			// at a time; turning off deletes the stored id.
			if (conversationFlags.load() == null
					|| (Integer) conversationFlags.load() != userId) {
				conversationFlags.save(userId);
				ViewUtils.setToggleState(v, 100, true);
			} else {
				conversationFlags.delete();
				ViewUtils.setToggleState(v, 100, false);
			}

			break;
		case R.id.choosechatbackground:
			Intent intent2 = new Intent(this, CropImageActivity.class);
			intent2.putExtra("x", 9f);
			intent2.putExtra("y", 16f);

			startActivityForResult(intent2, 1000);
			break;
		case R.id.clearconv:
			// Deletes the SDK conversation keyed by the user id string, then leaves the screen.
			EMChatManager.getInstance().deleteConversation(
					String.valueOf(userId));
			ViewUtils.showToast("聊天记录已清空");
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful crop opens the choice dialog, which reuses the sexdialog layout with
		// relabeled rows: set as the current background or apply everywhere. Both listeners get
		// the same Intent, whose action is this class's simple name.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
			final Dialog sexdialog = new Dialog(this, R.style.AlphaDialog);
			View view = getLayoutInflater().inflate(R.layout.sexdialog, null);
			sexdialog.setContentView(view);
			sexdialog.show();
			((TextView) view.findViewById(R.id.textView1)).setText("设置为当前背景");
			((TextView) view.findViewById(R.id.textView2)).setText("应用到所有场景");
			((TextView) view.findViewById(R.id.textView2)).setTextColor(getResources().getColor(R.color.bule));
			Intent i = new Intent();
			i.setAction(getClass().getSimpleName());

			view.findViewById(R.id.man_layout).setOnClickListener(
				new ChatBackgroundCurrentClickListener(this, i, sexdialog));
			view.findViewById(R.id.women_layout).setOnClickListener(
				new ChatBackgroundAllClickListener(this, i, sexdialog));
		}
	}

	private void initToggles(View v) {
		SettingConfig settingConfig = SettingConfig.get();
		try {
			switch (v.getId()) {
			case R.id.togglelayout1:
				// getDeclaredMethod finds only methods declared on SettingConfig itself, unlike
				// the getMethod lookup in onClick; if any of the caught reflection failures
				// occurs, the toggle is left unset.
				Method m = settingConfig.getClass().getDeclaredMethod(
						"notifyRing");
				ViewUtils.setToggleState(v, 0, (Boolean) m.invoke(settingConfig));

				break;
			case R.id.togglelayout2:
				if (conversationFlags.load() == null
						|| (Integer) conversationFlags.load() != userId) {
					ViewUtils.setToggleState(v, 0, false);
				} else {
					ViewUtils.setToggleState(v, 0, true);
				}
				break;
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {

			e.printStackTrace();
		} catch (NoSuchMethodException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 从服务器加载用户
	 */
	private void loadUser(String id, ImageView avatarView, TextView nickView) {
		// Uses the same command 201 and ListUserReq as the block list screen, here for a single
		// id; the id string is parsed back to an int, so it must be numeric.
		AppUser.ListUserReq.Builder lreq = AppUser.ListUserReq.newBuilder();
		lreq.addId(Integer.parseInt(id));
		TcpClient.getInstance().send(
				201,
				lreq.build().toByteString(),
				new ChatUserLoadCallback(this, avatarView, nickView, id));
	}

}
