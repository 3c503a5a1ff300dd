/*
 * Hosts the four main tabs and the record button, and registers the app-wide listeners: the server
 * push for forced logout, and the chat SDK's connection, contact and group listeners. Tab
 * fragments are created on first use and kept in the fragment manager under fixed tags, so a
 * re-created activity finds them again instead of adding duplicates. Chat connection events reach
 * handleMessage through the Handler and open dialogs that cannot be cancelled. updateUnreadBadge
 * posts its view work with runOnUiThread, so it does not have to be called on the UI thread.
 */
package com.sollero.toozoo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.DialectFragment;
import com.sollero.toozoo.fragment.FindhometownFragment;
import com.sollero.toozoo.fragment.MessageFragment;
import com.sollero.toozoo.fragment.PersonalFragment;
import com.sollero.toozoo.listenner.ConnectionListener;
import com.sollero.toozoo.listenner.ContactListener;
import com.sollero.toozoo.listenner.GroupEventListener;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;

/**
 * 主界面：四个标签页（乡音、找老乡、消息、我的）和中间的录音按钮。
 * 标签页用 add/hide/show 切换，每个标签页的 Fragment 保持自己的状态。
 */
public class MainActivity extends AnalyticsFragmentActivity implements Handler.Callback, View.OnClickListener {

	/**
	 * Set in onCreate and left in place afterwards: services and other screens read it without a
	 * null check.
	 */
	public static MainActivity instance;

	/**
	 * Indexed like fragments and tabTexts; onCreate's findFragmentByTag lookup depends on these
	 * tags staying the same.
	 */
	private static final String[] TAGS = {"dialect", "findhometown", "message", "personal"};

	public IWeiboShareAPI weiboApi;
	View badgeView;
	/**
	 * Kept in step with fragments[2]: restored by tag in onCreate or set by newTabFragment.
	 * updateUnreadBadge refreshes it only while it is visible.
	 */
	MessageFragment messageFragment;
	/**
	 * Non-null once the conflict dialog has been shown, which stops a repeated event from stacking
	 * a second dialog.
	 */
	AlertDialog.Builder conflictBuilder;
	/**
	 * Serves as the same guard for the account-removed dialog.
	 */
	AlertDialog.Builder userRemovedBuilder;
	/**
	 * Set when the other-device login arrives. It is saved across re-creation and stops the
	 * conversation refresh in updateUnreadBadge.
	 */
	boolean isConflict;

	/**
	 * This Handler uses the activity as its Callback, so the messages ConnectionListener sends end
	 * up in handleMessage on the thread that built this activity.
	 */
	private Handler handler = new Handler(this);
	private FragmentManager fragmentManager;
	/**
	 * A slot stays null until its tab is first shown or is found by tag after a re-creation.
	 */
	private Fragment[] fragments = new Fragment[4];
	private TextView[] tabTexts = new TextView[4];
	/**
	 * -1 means no tab is shown yet, so the first showTab call never returns early.
	 */
	private int currentTab = -1;
	/**
	 * connectionListener and groupListener are kept so onDestroy can unregister the same
	 * instances.
	 */
	private ConnectionListener connectionListener;
	private GroupEventListener groupListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 帐号在其他设备登录后被重建时，直接回到登录页
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			// The screen finishes and opens the login screen. The early return skips
			// setContentView and every registration below.
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		setContentView(R.layout.activity_main);
		// instance is set only after the conflict check, so a screen that finishes at once never
		// becomes the instance.
		instance = this;
		ActivityCollector.getInstance().addActivity(this);
		weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		badgeView = findViewById(R.id.badger);
		findViewById(R.id.lib_layout).setOnClickListener(this);
		findViewById(R.id.record_layout).setOnClickListener(this);
		findViewById(R.id.findhometownx).setOnClickListener(this);
		findViewById(R.id.tribe_layout).setOnClickListener(this);
		findViewById(R.id.my_info_layout).setOnClickListener(this);
		tabTexts[0] = (TextView) findViewById(R.id.lexiconx);
		tabTexts[1] = (TextView) findViewById(R.id.findhometownx);
		tabTexts[2] = (TextView) findViewById(R.id.msgx);
		tabTexts[3] = (TextView) findViewById(R.id.my_infox);

		// 服务器推送（命令 200：帐号在别处登录）
		TcpClient.getInstance().setListener(new MainForcedLogoutCallback(this));
		// 聊天连接、好友、群组事件
		connectionListener = new ConnectionListener(handler);
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		EMContactManager.getInstance().setContactListener(new ContactListener(this));
		groupListener = new GroupEventListener(this);
		EMGroupManager.getInstance().addGroupChangeListener(groupListener);

		fragmentManager = getSupportFragmentManager();
		// After a re-creation the fragment manager has the tab fragments back already.
		for (int i = 0; i < fragments.length; i++) {
			fragments[i] = fragmentManager.findFragmentByTag(TAGS[i]);
		}
		// Null on a fresh start; newTabFragment sets it when tab 2 is first shown.
		messageFragment = (MessageFragment) fragments[2];

		// 刚登录（isLogin）时打开“我的”
		if (getIntent().getBooleanExtra("isLogin", false) && !UserSession.loginType.equals("GUEST"))
			showTab(3);
		else
			showTab(0);
		// Called once at start so counts held before the screen opened show at once.
		updateUnreadBadge();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lib_layout:
			showTab(0);
			break;
		case R.id.findhometownx:
			showTab(1);
			break;
		case R.id.tribe_layout:
			showTab(2);
			break;
		case R.id.my_info_layout:
			// A guest is sent to UnLoginActivity, and the current tab stays selected.
			if (UserSession.loginType.equals("GUEST")) {
				startActivity(new Intent(this, UnLoginActivity.class));
			} else {
				showTab(3);
			}
			break;
		case R.id.record_layout:
			if (UserSession.loginType.equals("GUEST")) {
				startActivity(new Intent(this, UnLoginActivity.class));
			} else {
				// onActivityResult matches request code 1001 and broadcasts CreateDialect when
				// RecordActivity returns RESULT_OK.
				startActivityForResult(new Intent(this, RecordActivity.class), 1001);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows tab index and hides the others; a tab's fragment is added the first time it is shown.
	 */
	private void showTab(int index) {
		// Selecting the current tab again does nothing, so no empty transaction is committed.
		if (index == currentTab)
			return;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// Hides every other fragment that exists; null slots are tabs never opened.
			if (i != index && fragments[i] != null)
				ft.hide(fragments[i]);
		}
		if (fragments[index] == null) {
			fragments[index] = newTabFragment(index);
			// Added under its tag so onCreate can find it after a re-creation.
			ft.add(R.id.fragment_container, fragments[index], TAGS[index]);
		} else {
			ft.show(fragments[index]);
		}
		// commitAllowingStateLoss lets a tab switch go through even after the state has been
		// saved, at the cost of losing that change if the activity is then re-created.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < tabTexts.length; i++) {
			// The chosen tab's text is shown in the highlight colour and the others are greyed.
			tabTexts[i].setTextColor(getResources().getColor(i == index ? R.color.bule : R.color.deep_gray));
		}
		// Set only after the commit; the guard at the top compares against it.
		currentTab = index;
	}

	private Fragment newTabFragment(int index) {
		switch (index) {
		case 0:
			return new DialectFragment();
		case 1:
			return new FindhometownFragment();
		case 2:
			// The new fragment is also stored in messageFragment so updateUnreadBadge can reach
			// it.
			messageFragment = new MessageFragment();
			return messageFragment;
		default:
			// Any index other than 0 to 2 gets the personal tab.
			return new PersonalFragment();
		}
	}

	/**
	 * Shows the message tab's badge while there are unread chat messages or unread notices (the
	 * counters of the profile store), and refreshes the conversation list when it is showing.
	 */
	public void updateUnreadBadge() {
		com.sollero.toozoo.localdata.UserSession local = com.sollero.toozoo.localdata.UserSession.getInstance();
		// Example: 2 unread chat messages plus 1 from one of the local counters give 3, so the
		// badge shows. Only a sum of 0 hides it.
		int count = EMChatManager.getInstance().getUnreadMsgsCount() + local.getExp() + local.getVip()
				+ local.getCredits() + local.getFans() + local.getFollows();
		if (count > 0)
			runOnUiThread(new MainShowProgressRunnable(this));
		else
			runOnUiThread(new MainHideProgressRunnable(this));
		// The conversation refresh is skipped while the tab is hidden or after the other-device
		// login.
		if (messageFragment != null && messageFragment.isVisible() && !isConflict)
			runOnUiThread(new MainRefreshRunnable(this));
	}

	/**
	 * Messages from ConnectionListener: 1 = the account logged in on another device. Nothing sends
	 * 2 (the account was removed).
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			showConflictDialog();
			break;
		case 2:
			showUserRemovedDialog();
			break;
		default:
			break;
		}
		// Returns true for every code, so the Handler's own handleMessage never runs.
		return true;
	}

	private void showConflictDialog() {
		// The flag is set before the guard, so onSaveInstanceState records it even when no new
		// dialog is shown.
		isConflict = true;
		// One dialog at a time: the builder is cleared when the dialog is confirmed.
		if (isFinishing() || conflictBuilder != null)
			return;
		conflictBuilder = new AlertDialog.Builder(this);
		conflictBuilder.setTitle("下线通知");
		conflictBuilder.setMessage("帐号在其他设备登陆，请重新登录");
		conflictBuilder.setPositiveButton("确定", new MainLogoutConfirmListener(this));
		// Back cannot close the dialog; only its button can.
		conflictBuilder.setCancelable(false);
		conflictBuilder.create().show();
	}

	private void showUserRemovedDialog() {
		// Uses the same one-dialog guard as the conflict dialog.
		if (isFinishing() || userRemovedBuilder != null)
			return;
		userRemovedBuilder = new AlertDialog.Builder(this);
		userRemovedBuilder.setTitle("移除通知");
		userRemovedBuilder.setMessage("帐号已经被移除");
		userRemovedBuilder.setPositiveButton("确定", new MainExitConfirmListener(this));
		userRemovedBuilder.setCancelable(false);
		userRemovedBuilder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 录音发布成功，通知乡音列表刷新
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			// The broadcast reaches whatever receivers are registered for the "CreateDialect"
			// action.
			sendBroadcast(new Intent("CreateDialect"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// onCreate reads this back on re-creation; true there makes the new instance finish and
		// open the login screen.
		outState.putBoolean("isConflict", isConflict);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover the early return in onCreate, where no listener was registered.
		if (connectionListener != null)
			EMChatManager.getInstance().removeConnectionListener(connectionListener);
		if (groupListener != null)
			EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
	}
}
