/*
 * Runs one chat screen, either a one-to-one chat or a group chat, chosen by the ChatType extra
 * read in onCreate. It keeps the conversation, title, background and panels in step with the chat
 * SDK. Views and fragments are wired first in onCreate. Each onResume then loads the conversation,
 * registers for new messages and sends any post handed in through the intent. Clicks and callbacks
 * toggle the input panels through codes that handleMessage reads on the UI thread. Scrolling to
 * the top pages older messages in from the local database. Broadcasts and group events go to small
 * tasks run on the UI thread.
 */
package com.sollero.toozoo.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupReomveListener;
import com.easemob.exceptions.EaseMobException;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.AddItemAdapter;
import com.sollero.toozoo.adapter.ChatAdapter;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.entity.AttachMenuClickListener;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.entity.MessageSender;
import com.sollero.toozoo.expfragment.DefaultFragment;
import com.sollero.toozoo.expfragment.DuckFragment;
import com.sollero.toozoo.expfragment.PotatoFragment;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.SettingConfig;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.recf.RecordFragment;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.UserNickLoader;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.ChatGuideDialog;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import com.sollero.toozoo.util.DensityUtil;

/**
 * The activity is its own Handler.Callback, TextWatcher, click listener and SDK event listener, so
 * handleMessage, onTextChanged, onClick and onEvent all run against the same view fields.
 */
public class ChatActivity extends AnalyticsFragmentActivity implements Handler.Callback, TextWatcher, View.OnClickListener, EMEventListener {


	/**
	 * In a one-to-one chat this is a numeric user id, parsed with Integer.parseInt. In a group
	 * chat it is the group id, parsed with Long.parseLong for camps and albums. A non-numeric
	 * value throws in those paths.
	 */
	String userId;
	/**
	 * JSON-like payload for a type-4 post, read from the jspost extra only when that post is sent.
	 */
	private String jsPost;
	
	//聊天类型
	private int chatType;

	private RelativeLayout titleLayout;

	//最左向右排序
	private RelativeLayout[] tabLayouts = new RelativeLayout[3];
	/**
	 * Holds the same three view ids as tabIds below, so tabLayouts and fragmentTabs end up
	 * referring to the same views.
	 */
	int[] tabIdArray = new int[]{R.id.primaryLayout,R.id.potatoLayout,R.id.duckLayout};

	private ImageView backButton;
	private ImageView moreButton;
	TextView titleText;

	private ImageView groupInfoButton;
	private RelativeLayout pmorptLayout;

	private EditText inputEdit;
	private TextView sendButton;
	private ImageView voiceButton;
	private ImageView keyboardButton;
	private ImageView expressionButton;
	private ImageView addButton;
	private LinearLayout expressionLayout;
	private LinearLayout addLayout;
	
	/**
	 * Indexed 0 to 2 in the same order as fragmentRefs, so a tab index picks both its view and its
	 * panel.
	 */
	private RelativeLayout[] fragmentTabs = new RelativeLayout[3];
	private int[] tabIds = new int[]{R.id.primaryLayout,R.id.potatoLayout,R.id.duckLayout};
	
	/**
	 * Application-wide chat parameters keyed by user id. A key that is absent marks the chat
	 * partner as someone not yet in this map.
	 */
	private Map friendMap;
	private GroupActionReceiver groupReceiver;
	private ChatSettingReceiver settingReceiver;
	/**
	 * Per-chat flag store built from userId. Saving true records that the add-contact prompt was
	 * acted on.
	 */
	private FileObjectStore addFriendFlag;
	private FragmentManager fragmentManager;
	private DefaultFragment defaultFragment;
	private PotatoFragment potatoFragment;
	private DuckFragment duckFragment;
	/**
	 * Maps tab index 0, 1, 2 to a SoftReference of the default, potato and duck panels. The three
	 * fields above keep strong references for the activity's lifetime.
	 */
	SparseArray fragmentRefs = new SparseArray();

	private GridView addGrid;
	LinearLayout recordLayout;

	public ListView listView;
	private ChatAdapter adapter;

	/**
	 * Set in loadConversation and cleared in onDestroy, so it is non-null only while a chat screen
	 * is between its first resume and its destruction.
	 */
	public static ChatActivity instance = null;

	private InputMethodManager inputMethodManager;
	private TimerTask timerTask;
	public String chatName;
	private UserDao dataHelper;
	/**
	 * Shared sender that every outgoing message, from text to gifts, goes through. Each send
	 * passes the adapter along with it.
	 */
	MessageSender chatHelper;
	private PopupWindow popupWindow;
	MediaPlayer mediaPlayer;


	private EMConversation conversation;
	private AppPost.Post post;
	EMGroup group;
	/**
	 * Kept after setupGridAdapter so onActivityResult can read the camera file it holds.
	 */
	AttachMenuClickListener attachMenu;
	/**
	 * Created once in loadConversation and removed in onDestroy, so resumes never stack duplicate
	 * group listeners.
	 */
	private GroupEventListener groupListener;

	/**
	 * Guards against starting a second page load while one is running.
	 */
	private boolean loadingMore;
	/**
	 * Messages requested per database page. loadConversation also compares against a literal 20
	 * that matches this size.
	 */
	private final int pageSize = 20;
	/**
	 * Cleared once a page comes back shorter than pageSize or empty, which stops further scroll
	 * loads for this screen.
	 */
	private boolean hasMore = true;

   	//聊天界面关于刷新，布局的handler
	Handler handler = new Handler(this);

	/**
	 * One timer runs every delayed UI task. onDestroy cancels it, after which no further task can
	 * be scheduled on it.
	 */
	private Timer timer = new Timer();


	//会话背景缓存
	FileObjectStore backgroundSetting = new FileObjectStore("chatbackground",null);
	/**
	 * Stores a list of user ids whose conversations were moved. onEvent takes a sender out of it
	 * when a new message arrives from them.
	 */
	private FileObjectStore movedConvSetting = new FileObjectStore("ismovedConvList", null);
	/**
	 * Receives the custom background decoded in initViews.
	 */
	RelativeLayout chatLayout;
	SettingConfig settingConfig = new SettingConfig();

	/**
	 * Reads the chat target from the intent and shows the one-time group guide and the stranger
	 * prompt. It then registers two broadcast receivers and builds the views. The receivers are
	 * unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragment is restored: the face panels hold this screen's chat and adapter, have
		// no empty constructor, and setupFragments builds them again.
		super.onCreate(null);
		// The layout must be set before any findViewById below, including the temppmorpt lookup.
		setContentView(R.layout.group_chat_layout);
		//标记在聊天界面
		AppEnvironment.ready = true;

		// 1 means one-to-one and 2 means group; a missing extra falls back to one-to-one.
		chatType = getIntent().getIntExtra("ChatType", 1);
		userId = getIntent().getStringExtra("UserId");
		System.out.println("toChatUsername :"+ userId);
		post = (AppPost.Post) getIntent().getSerializableExtra("post");
		// Built from userId before the views exist; initViews later passes it to the badge update
		// and onClick writes to it.
		addFriendFlag = new FileObjectStore(userId, null);
		//第一次进入群聊天
		if (chatType == 2) {
			// The guide shows only on the first group chat and never for guest logins. The flag is
			// committed before the dialog opens, so a crash in the dialog still will not repeat
			// it.
			if (AppUtils.isFirstRun("GroupChatActivity") && !UserSession.loginType.equals("GUEST")) {
				SharedPreferences.Editor editor = AppUtils.preferences.edit();
				editor.putBoolean("GroupChatActivity", false);
				editor.commit();
				new ChatGuideDialog(this).show();
			}
		}
		dataHelper = new UserDao(this);
		friendMap = DialectApplication.getInstance().getChatParams();
		// 系统临时消息
		FileObjectStore tempStore = new FileObjectStore(userId, null);
		// The stranger banner appears once per partner: no saved flag yet, a loaded friend map
		// that lacks this id, and not the system account 10000. Saving true right away hides it on
		// every later visit. This store is built with the same arguments as addFriendFlag.
		if (tempStore.load() == null && friendMap != null
				&& !friendMap.containsKey(userId) && !userId.equals("10000")) {
			findViewById(R.id.temppmorpt).setVisibility(View.VISIBLE);
			tempStore.save(true);
		} else {
			findViewById(R.id.temppmorpt).setVisibility(View.GONE);
		}

		groupReceiver = new GroupActionReceiver();

		IntentFilter groupFilter = new IntentFilter("GroupAction");
		// Group kick and leave broadcasts use the action "GroupAction"; ChatSettingActivity
		// broadcasts under its simple class name.
		registerReceiver(groupReceiver, groupFilter);

		settingReceiver = new ChatSettingReceiver();
		IntentFilter settingFilter = new IntentFilter(
				ChatSettingActivity.class.getSimpleName());
		registerReceiver(settingReceiver, settingFilter);
		// initViews runs before initListeners because the listeners and fragments need the views
		// and chatHelper it sets up.
		initViews();
		initListeners();
	}

	/**
	 * Reloads the conversation every time the screen returns, since onStop unregisters the message
	 * listener that loadConversation registers again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The system account's messages arrive under "admin" and are shown under 10000, so opening
		// 10000 empties the admin conversation and resets the follow counter to 0.
		if (userId.equals("10000")) {
			EMConversation cs = EMChatManager.getInstance()
					.getConversation("admin");
			cs.clear();
			com.sollero.toozoo.localdata.UserSession.getInstance().setFollows(0);
		}

		// Must run before the post is sent, because it sets the conversation and title the send
		// relies on.
		loadConversation();
		// 设置群标题
		if (chatType == 2) {
			refreshGroup();
		}

		if (post != null) {

			// Type 3 is sent as an image-text post and type 4 as a group recommendation built from
			// the jspost extra. Any other type goes out as a dialect post.
			if (post.getType() == 3) {
				chatHelper.sendImageTextPost(post, adapter);

			} else if (post.getType() == 4) {
				jsPost = (String) getIntent().getSerializableExtra("jspost");
				chatHelper.sendGroupRecommend(jsPost, adapter);
			} else {
				chatHelper.sendDialectPost(post, adapter);
			}
			post = null; // sent once, not again on the next resume
		}

	}
	/**
	 * 刷新
	 */
	private void refreshGroup() {
		// Fetches the group from the server on a worker thread, since the call is blocking. It
		// stores the group locally and then refreshes the title on the UI thread. On failure the
		// trace is printed, and the title set by loadConversation stays.
		new Thread(new Runnable() {
			public void run() {
				try {
					group = EMGroupManager.getInstance().getGroupFromServer(userId);
					EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
					runOnUiThread(new ChatTitleUpdater(ChatActivity.this));

				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 初始化界面控件
	 */
	private void initViews() {
		// Finds every view, picks the chat background and attaches click handlers. Last, it
		// obtains chatHelper, which later steps depend on.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		backButton = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.groupname);
		moreButton = (ImageView) findViewById(R.id.more);
		groupInfoButton = (ImageView) findViewById(R.id.togroupinfor);
		voiceButton = (ImageView) findViewById(R.id.newsound);
		keyboardButton = (ImageView) findViewById(R.id.newInput);
		expressionButton = (ImageView) findViewById(R.id.expression);
		inputEdit = (EditText) findViewById(R.id.chat_edit);
		recordLayout = (LinearLayout) findViewById(R.id.record_layout);
		sendButton = (TextView) findViewById(R.id.send);
		addButton = (ImageView) findViewById(R.id.addsome);
		expressionLayout = (LinearLayout) findViewById(R.id.expression_layout);
		addLayout = (LinearLayout) findViewById(R.id.addsomething_layout);
		// Each tab view gets this activity as its click listener; onClick maps the three ids to
		// showTab 0, 1 and 2.
		for(int i=0;i<tabLayouts.length;i++){
			tabLayouts[i] = (RelativeLayout)findViewById(tabIdArray[i]);
			tabLayouts[i].setOnClickListener(this);
		}
		addGrid = (GridView) findViewById(R.id.gv_addsomething);
		listView = (ListView) findViewById(R.id.initiate_list);
		pmorptLayout = (RelativeLayout) findViewById(R.id.pmorpt);
		findViewById(R.id.addfriend).setOnClickListener(this);
		chatLayout = (RelativeLayout) findViewById(R.id.chatlayout);
		// When the global background flag is true, the current account's own stored image is used
		// for every chat. Otherwise only one-to-one chats use the image stored for the partner.
		// Group chats without the flag keep the layout's default.
		MarkStore mark = null;
		// 更换聊天背景
		if (backgroundSetting.load() != null && (Boolean) backgroundSetting.load()) {
			mark = MarkStore.getInstance().load(UserSession.userId);
		} else {
			// 如果是个人
			if (chatType == 1) {
				mark = MarkStore.getInstance().load(Integer.parseInt(userId));
			}
		}
		// A missing mark, null bytes or an empty array leave the default background untouched.
		if (mark != null) {
			byte[] data = mark.getData();
			if (data != null && data.length != 0) {
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0,
						data.length);
				BitmapDrawable drawable = new BitmapDrawable(bmp);
				// 设置为聊天背景
				chatLayout.setBackgroundDrawable(drawable);
			}
		}

		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		groupInfoButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		expressionButton.setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		listView.setOnTouchListener(new ChatTouchListener(this));

		// Must come after the views above exist, since the badge update receives pmorptLayout and
		// may change its visibility.
		chatHelper = MessageSender.getInstance(this);
		chatHelper.updateConversationBadge(chatType, userId, addFriendFlag,
				pmorptLayout);
	}

	private void initListeners() {
		// One-to-one chats have no group info button, and the more button opens chat settings
		// instead of the group popup.
		if (chatType == 1) {
			groupInfoButton.setVisibility(View.GONE);
			moreButton.setImageDrawable(getResources().getDrawable(R.drawable.toother));
		}
		this.setupList();

		inputEdit.addTextChangedListener(this);
		
		// setupList must run first, because the potato and duck panels receive the adapter it
		// creates.
		setupFragments();
		setupGridAdapter();
	}

	private void setupList() {

		// The adapter is keyed by userId and chatType, so the same class serves both chat kinds.
		adapter = new ChatAdapter(this,userId, chatType);

		listView.setAdapter(adapter);

		// Loads older pages when the list settles at its top; see LoadMoreScrollListener.
		listView.setOnScrollListener(new LoadMoreScrollListener());

		adapter.refresh();
	}
	
	/**
	 * Routes every click to a navigation, a send, or a delayed panel change. The delayed codes
	 * passed to sendDelayedMessage match the cases in handleMessage.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Hides the keyboard before finishing so it does not stay up over the previous screen.
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			finish();
			break;
		case R.id.primaryLayout:
			showTab(0);
			break;
		case R.id.potatoLayout:
			showTab(1);
			break;
		case R.id.duckLayout:
			showTab(2);
			break;
		case R.id.more:
			if (chatType == 1) {
				System.out.println("toChatUsername" +userId);
				Intent intent = new Intent(this, ChatSettingActivity.class);
				// Chat settings receive the partner as an int, so this path requires a numeric
				// userId.
				intent.putExtra("userid", Integer.parseInt(userId));
				startActivity(intent);
			}
			// 点击群组信息按钮
			else {
				inputMethodManager.hideSoftInputFromWindow(
						v.getApplicationWindowToken(), 0);
				// The input is cleared and the keyboard hidden before the popup opens over the
				// title bar.
				timerTask = new ChatTimerTask(this);
				timer.schedule(timerTask, 120);
				inputEdit.setText("");
				LayoutInflater inflater = getLayoutInflater();
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.rightpopup, null);
				// The popup is a fixed 90 dp wide and as tall as the window.
				int width = DensityUtil.dipToPx(this, 90);
				popupWindow = new PopupWindow(layout,
						width,
						LayoutParams.MATCH_PARENT);
				popupWindow.setFocusable(true);
				// A background drawable is set together with setFocusable(true) so the popup can
				// be dismissed by touching outside it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow
						.setAnimationStyle(R.style.PopupAnimation);
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Offsets the popup so its right edge meets the screen's right edge. For example,
				// a 1080-pixel screen and a 270-pixel popup give an offset of 810.
				int xoff = dm.widthPixels - popupWindow.getWidth();
				popupWindow.showAsDropDown(titleLayout,xoff, 0);
				// The three popup items route back into this same onClick through the togroup
				// cases below.
				layout.findViewById(R.id.togroupnotice).setOnClickListener(this);
				layout.findViewById(R.id.togroupcamps).setOnClickListener(this);
				layout.findViewById(R.id.togroupalbums).setOnClickListener(this);
			}
			break;
		case R.id.togroupinfor:
			Intent intent_togroup = new Intent(v.getContext(), GroupInfoActivity.class);
			intent_togroup.putExtra("GroupId", userId);
			startActivity(intent_togroup);
			break;
		case R.id.send:
			chatHelper.sendTextFromInput(inputEdit, inputEdit.getText()
					.toString().trim(), adapter);
			// Code 105 hides the send button and shows the add button again once the text has gone
			// out.
			sendDelayedMessage(105);
			break;
		// 点击添加好友时，进行操作
		case R.id.addfriend:
			// Records the choice and hides the prompt at once. The contact request itself runs as
			// a queued task.
			addFriendFlag.save(true);
			pmorptLayout.setVisibility(View.GONE);
			ImageTaskQueue.getInstance().enqueue(new ChatAddContactTask(this));
			break;
		// Both the microphone and keyboard buttons use code 102, which swaps between voice and
		// text input.
		case R.id.newsound:
		case R.id.newInput:
			inputMethodManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
			sendDelayedMessage(102);
			break;
		case R.id.expression:
			inputMethodManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
			sendDelayedMessage(104);
			break;
		case R.id.chat_edit:
			// Sent at once rather than delayed, so the panels close as the keyboard opens.
			handler.sendEmptyMessage(103);
			break;

		case R.id.addsome:
			inputMethodManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
			sendDelayedMessage(106);
			break;
			//右上角详细功能里的三个item
		case R.id.togroupnotice:
		case R.id.togroupcamps:
		case R.id.togroupalbums:
			// The popup is dismissed and dropped first, so every item click closes it, including
			// the failure path.
			popupWindow.dismiss();
			popupWindow = null;
			// The album needs only the id from userId, but the notice and camps read owner, id and
			// member count from group. A null group therefore only shows the toast for those two.
			if (group == null && v.getId() != R.id.togroupalbums) {
				// neither fetched nor kept here: the notice and camps need the group
				ViewUtils.showToast("获取群信息失败");
			} else if (v.getId() == R.id.togroupnotice) {
				// 进入公告
				Intent intent_notice = new Intent(this, GroupNoticeActivity.class);
				intent_notice.putExtra("groupid",
						group.getGroupId());
				intent_notice.putExtra("ownName",group.getOwner());
				// Request code 108 returns to onActivityResult, which sends the edited notice into
				// the chat.
				startActivityForResult(intent_notice, 108);
			} else if (v.getId() == R.id.togroupcamps) {
				// 进入群阵营
				Intent intent_camps = new Intent(this, GroupCampsActivity.class);
				intent_camps.putExtra("groupId", Long.parseLong(userId));
				intent_camps.putExtra("membersCount",
						group.getAffiliationsCount());
				startActivity(intent_camps);
			} else {
				// 进入群相簿
				Intent intent_albums = new Intent(this, GroupAlbumActivity.class);
				intent_albums.putExtra("groupId", Long.parseLong(userId));
				startActivity(intent_albums);
			}

			break;

		default:
			break;
		}
	}
	/**
	 * 延时显示界面
	 * @param status
	 */
	private void sendDelayedMessage(int status) {
		// Each call replaces timerTask with a new task on the shared timer, run after 80 ms.
		// Earlier tasks still run, because only the field is overwritten.
		timerTask = new ChatDelayedMessageTask(this,status);
		timer.schedule(timerTask, 80);
	}

	/**
	 * 处理返回结果，发送对应的消息并刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1003 is handled before the RESULT_OK check because it reports through its own
		// result codes: 1005 for a friend recommendation and 1006 for a group recommendation.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1003) {
			if (resultCode == 1005) {// 好友推荐
				// A missing userId extra yields -1, which is still sent, as the string "-1".
				int friendLuckyId = data.getIntExtra("userId", -1);
				chatHelper.sendFriendRecommend(String.valueOf(friendLuckyId), adapter);
			} else if (resultCode == 1006) {// 群推荐
				String tribeinfo = data.getStringExtra("tribeinfo");
				chatHelper.sendGroupRecommend(tribeinfo, adapter);
			}
		}

		// Request codes: 1001 is the camera, 1000 the gallery, 108 the group notice and 1004 a
		// gift. All of them are ignored unless the result is RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				// The camera returns no data, so the image is read from the file the attach menu
				// recorded before launching it.
				if (attachMenu.cameraFile != null)
					chatHelper.sendImageFromUri(attachMenu.cameraFile, adapter);
				break;
			case 1000:
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						chatHelper.sendImageFromUri(selectedImage, adapter);
					}
				}
				break;
			case 108:
				if (data != null) {
					String extra = data.getStringExtra("groupNotice");
					// Passes the group fetched earlier, which the notice send uses.
					chatHelper.sendGroupNotice(extra, group, adapter);

				}
				break;
			case 1004:
				if (data != null) {
					String giftId = data.getStringExtra("Product");
					System.out.println("giftId" + giftId);
					chatHelper.sendGift(giftId, adapter);
				}
			default:
				break;
			}
		}
	}
	/**
	 * Sets the title, resets the unread count and loads a first page of history if few messages
	 * are in memory. It then registers for new and offline messages. onStop undoes the
	 * registration, so this must run on every resume.
	 */
	private void loadConversation(){
		instance = this;
		if (chatType == 1) {
			UserInfo u = dataHelper.getUser(
					Integer.parseInt(userId), 0);// 从数据库取聊天对象
			if (userId.equals("10000")) {
				titleText.setText("浮客君");
			} else if (u != null) {
				// 如果本地有保存备注，优先显示
				MarkStore ms = MarkStore.getInstance().load(Integer.parseInt(userId));
				String displayName;
				if (ms != null) {
					displayName = ms.getName();
					if (displayName == null) {
						displayName = u.getNick();
					}
				} else {
					displayName = u.getNick();
				}
				titleText.setText(displayName);
			} else {
				// A partner missing from the local database gets their nickname loaded into the
				// title asynchronously.
				UserNickLoader.getInstance(this).loadNick(userId, titleText);
			}

		} else {
			// Only the locally cached group is read here. refreshGroup replaces it with the server
			// copy later.
			group = EMGroupManager.getInstance().getGroup(userId);
			if (group != null) {
				titleText.setText(ViewUtils.identityValue(group.getGroupName()));
			} else {
				titleText.setText(userId);
			}
		}
		conversation = EMChatManager.getInstance().getConversation(
				userId);
		// 把此会话的未读数置为0
		conversation.resetUnreadMsgCount();
		// A null message list is treated as zero messages.
		List messages = conversation.getAllMessages();
		int msgCount = messages != null ? messages.size() : 0;
		// Loads one page when memory holds fewer messages than the conversation's total and fewer
		// than 20. For example, 5 in memory out of 100 loads up to 20 older than the first of
		// those 5. A null msgId, when nothing is in memory, starts from the newest.
		if (msgCount < conversation.getAllMsgCount() && msgCount < 20) {
			String msgId = null;
			if (messages != null && messages.size() > 0) {
				msgId = ((EMMessage) messages.get(0)).getMsgId();
			}
			if (chatType == 1) {
				conversation.loadMoreMsgFromDB(msgId,
						pageSize);
			} else {
				conversation.loadMoreGroupMsgFromDB(msgId,
						pageSize);
			}

		}

		// 注册消息事件监听器
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[]{
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage});
		// 监听群组变化
		// Added once: every resume reloads the conversation, and onDestroy removes only this one.
		if (groupListener == null) {
			// Group removal and destruction both end this screen through GroupEventListener.
			groupListener = new GroupEventListener();
			EMGroupManager.getInstance()
					.addGroupChangeListener(groupListener);
		}


	}

	//底部布局的gridview
	private void setupGridAdapter(){
		SparseArray<String> tempImgList = new SparseArray<String>();
		tempImgList.put(R.drawable.newphoto, "图片");
		tempImgList.put(R.drawable.newxiangji, "拍照");
		tempImgList.put(R.drawable.newrecommen, "好友推荐");

		if (chatType == 2) {
			tempImgList.put(R.drawable.newcrecamp, "发布活动");
		} else {
			tempImgList.put(R.drawable.newgift, "礼物");
		}
		
		
		
		addGrid.setAdapter(new AddItemAdapter(this,chatType));
		// The listener is kept in attachMenu for the camera result in onActivityResult. It
		// receives addLayout so a menu click can act on the panel.
		addGrid.setOnItemClickListener(attachMenu = new AttachMenuClickListener(this,chatType,userId,addLayout));
	}
	private void setupFragments(){
		
		// Builds the three face panels, shows the first, and mounts the voice recorder. Tab
		// listeners are attached again here on the same views initViews already wired.
		fragmentManager = getSupportFragmentManager();
		for(int i=0;i<fragmentTabs.length;i++){
			fragmentTabs[i] = (RelativeLayout)findViewById(tabIds[i]);
			fragmentTabs[i].setOnClickListener(this);
		}
		
		defaultFragment = new DefaultFragment();
		defaultFragment.setInputField(inputEdit);
		
		// The potato and duck panels take the adapter, so setupList must have run.
		potatoFragment = new PotatoFragment(adapter,userId,chatType);
		duckFragment = new DuckFragment(adapter, userId, chatType);
		fragmentRefs.put(0, new SoftReference(defaultFragment));
		fragmentRefs.put(1, new SoftReference(potatoFragment));
		fragmentRefs.put(2, new SoftReference(duckFragment));
		// Index 0 is shown first, which also adds it to the container.
		showTab(0);
		
		RecordFragment recf = new RecordFragment();
		// The recorder gets this activity's handler. handleMessage reads a voice path from obj and
		// a duration from arg1 under codes 1023 and 15423.
		recf.setHandlerAndPath(handler, "ChatActivity");
		getSupportFragmentManager().beginTransaction().replace(R.id.record_layout, recf).commit();
	}
	//tab页面切换的事件
	private void showTab(int idx) {
		// Shows the chosen panel, hides the other two and marks its tab with the pressed color,
		// all in one transaction.
		FragmentTransaction ft = fragmentManager.beginTransaction();

		for (int i = 0; i < fragmentTabs.length; i++) {
			//如果是当前状态的
			if (idx == i) {
				ft.show((Fragment)((SoftReference)fragmentRefs.get(i)).get());
				tabLayouts[i].setBackgroundColor(getResources().getColor(R.color.bule_press));
			} else {
				ft.hide((Fragment) ((SoftReference) fragmentRefs.get(i)).get());
				tabLayouts[i].setBackgroundColor(getResources().getColor(R.color.bule));
			}
		}
		Fragment targetFragment = (Fragment)((SoftReference)fragmentRefs.get(idx)).get();
		// A panel is added to the container only the first time its tab is chosen. Later calls
		// just show or hide the existing instance.
		if (targetFragment == null || targetFragment.isAdded() != true){
			ft.add(R.id.fragment_container, targetFragment);
		}
		// Allows the commit after the state is saved, since a tab click can arrive late in the
		// lifecycle.
		ft.commitAllowingStateLoss();
	}


	/**
	 * Runs on the UI thread and switches input panels by code. 101 resets to text input, 102
	 * toggles voice and text, 103 closes the panels when the field is tapped, 104 toggles the
	 * expression panel, 105 follows a send, and 106 toggles the add panel. Returning true marks
	 * every message as handled.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 录音完成，发送语音
		case 1023:

			int voiceTime = msg.arg1;
			String voicePath = (String) msg.obj;
			chatHelper.sendVoice(voicePath, String.valueOf(voiceTime), 0,adapter);
			break;
		case 15423:

			int voiceTime_quick = msg.arg1;
			// The quick variant also passes arg2 through to sendVoice as its third argument, where
			// the plain case passes 0.
			int msgid = msg.arg2;
			String voicePath_quick = (String) msg.obj;
			chatHelper.sendVoice(voicePath_quick, String.valueOf(voiceTime_quick), msgid ,adapter);
			break;
		//显示键盘
		case 101:
			expressionLayout.setVisibility(View.GONE);
			addLayout.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			break;
		// Voice mode hides the text field as INVISIBLE rather than GONE, so the bar keeps its
		// layout while the record area shows.
		case 102:
			expressionLayout.setVisibility(View.GONE);
			System.out.println("GONE");
			addLayout.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			// Which way the toggle goes depends only on the voice button's current visibility.
			// Visible means switching to voice now.
			if (voiceButton.getVisibility() == View.VISIBLE) {
				voiceButton.setVisibility(View.GONE);
				keyboardButton.setVisibility(View.VISIBLE);
				inputEdit.setVisibility(View.INVISIBLE);
				recordLayout.setVisibility(View.VISIBLE);
			} else {
				keyboardButton.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				inputEdit.setVisibility(View.VISIBLE);
				recordLayout.setVisibility(View.GONE);
			}
			break;
		// Always-scroll mode keeps the newest message in view as the keyboard shrinks the list.
		case 103:
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if (expressionLayout.getVisibility() == View.VISIBLE) {
				expressionLayout.setVisibility(View.GONE);
				System.out.println("GONE");
			}
			if (addLayout.getVisibility() == View.VISIBLE) {
				addLayout.setVisibility(View.GONE);
			}
			break;
		// Opening the expression panel forces text mode and focuses the field, so chosen faces
		// land in inputEdit.
		case 104:
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if (expressionLayout.getVisibility() == View.VISIBLE) {
				expressionLayout.setVisibility(View.GONE);
				System.out.println("GONE");
			} else if (expressionLayout.getVisibility() == View.GONE) {
				expressionLayout.setVisibility(View.VISIBLE);
				System.out.println("VISIBLE");
			}
			addLayout.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.VISIBLE);
			inputEdit.setFocusable(true);
			inputEdit.requestFocus();
			inputEdit.findFocus();
			recordLayout.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			break;
		case 105:
			sendButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			break;
		// The add panel and the expression panel are exclusive: opening either one hides the
		// other.
		case 106:
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if (addLayout.getVisibility() == View.VISIBLE) {
				addLayout.setVisibility(View.GONE);
			} else if (addLayout.getVisibility() == View.GONE) {
				addLayout.setVisibility(View.VISIBLE);
			}
			expressionLayout.setVisibility(View.GONE);
			keyboardButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
			inputEdit.setVisibility(View.VISIBLE);
			recordLayout.setVisibility(View.GONE);
			sendButton.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Swaps between send and add as text appears or disappears. For example, typing "a" shows
		// send, and deleting it shows add again.
		if (s.length() == 0) {
			addButton.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.GONE);
		} else {
			sendButton.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.GONE);
		}
	}

	

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	/**
	 * Receives the chat-settings broadcast and applies its intent on the UI thread. The activity
	 * field lets the task reach the outer screen.
	 */
	class ChatSettingReceiver extends BroadcastReceiver {
		final ChatActivity activity = ChatActivity.this;

		private ChatSettingReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			ChatActivity.this.runOnUiThread(new ChatBackgroundApplyTask(this,intent));
		}
	}

	/**
	 * Receives "GroupAction" broadcasts and runs the kicked-out task on the UI thread.
	 */
	class GroupActionReceiver extends BroadcastReceiver{
		final ChatActivity activity = ChatActivity.this;

		private GroupActionReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			ChatActivity.this.runOnUiThread(new ChatKickedOutTask(this));
		}
	}


	/**
	 * With a panel open, back resets the input bar through code 101 and returns false without
	 * calling super. The press only closes the panel.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (expressionLayout.getVisibility() == View.VISIBLE || addLayout
						.getVisibility() == View.VISIBLE)) {
			handler.sendEmptyMessage(101);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the partner id in one-to-one chats and the group id in group chats.
	 */
	public String getChatUserId() {
		return userId;
	}
	public ListView getListView() {
		return listView;
	}


	/**
	 * Unregistering here pairs with the registration in loadConversation, which runs on each
	 * resume.
	 */
	@Override
	protected void onStop() {
		// 注销事件监听
		EMChatManager.getInstance().unregisterEventListener(this);
		//标记不在聊天界面
		AppEnvironment.ready = false;
		// The ready flag is cleared here and in onDestroy but set only in onCreate.
		super.onStop();
	}
	/**
	 * Handles only new messages; offline events and all others fall to the default case.
	 */
	@Override
	public void onEvent(final EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			final EMMessage message = (EMMessage) event.getData();
			// When group notifications are off, an incoming group message is deleted from its
			// conversation. The break then skips the sound, the moved list and the refresh.
			if (group != null && message.getChatType() == EMMessage.ChatType.GroupChat) {
				Log.e("ChatActivity", SettingConfig.get().notifyMsg() + "");
				if (!SettingConfig.get().notifyMsg()) {
					EMChatManager.getInstance().getConversation(message.getTo())
							.removeMessage(message.getMsgId());
					break;
				}
			}
			// 在消息中移除已经移动的会话
			if (movedConvSetting != null) {
				// 获取已经移动过会话的用户
				List users = (List) movedConvSetting.load();
				// The moved list is rewritten as a whole: the sender is removed, the old entry
				// deleted, and the shortened list saved.
				if (users != null && users.contains(message.getFrom())) {
					// 如果收到新消息，则从列表中移除
					users.remove(message.getFrom());
					// 移除原有配置，在保存新的列表
					movedConvSetting.delete();
					movedConvSetting.save(users);
				}

			}

			// 有新消息时播放提示声音
			if (SettingConfig.get().notifyRing()) {
				// The previous player is released before a new one is created, so rapid messages
				// do not pile up players.
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				mediaPlayer = MediaPlayer.create(this, R.raw.noti1);
				mediaPlayer.start();
			}
			// Messages from "admin" are relabelled as 10000 and copied into that conversation, and
			// the admin copy is cleared, matching onResume.
			if (message.getFrom().equals("admin")) {
				message.setFrom("10000");
				EMConversation tmpCon = EMChatManager.getInstance()
						.getConversation("10000");
				tmpCon.addMessage(message);
				EMConversation clear = EMChatManager.getInstance()
						.getConversation("admin");
				clear.clear();
			}
			// Any new message hides the add-contact banner.
			if (pmorptLayout.getVisibility() != View.GONE) {
				pmorptLayout.setVisibility(View.GONE);
			}
			adapter.refresh();
			break;
		default:
			break;
		}

	}
	/**
	 * Both group events run a task that receives the group id, so a chat whose group was left or
	 * destroyed can close.
	 */
	class GroupEventListener extends GroupReomveListener {
		final ChatActivity activity = ChatActivity.this;
		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			runOnUiThread(new ChatGroupFinishTask(this,groupId));
		}
		@Override
		public void onGroupDestroy(final String groupId, String groupName) {
			runOnUiThread(new ChatGroupFinishRunnable(this, groupId));
		}
	}
	/**
	 * Cancels the timer, clears the static instance and ready flag, and detaches the group
	 * listener and both receivers. Any error from unregistering is swallowed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		AppEnvironment.ready = false;
		instance = null;
		EMGroupManager.getInstance()
				.removeGroupChangeListener(groupListener);
		try {
			unregisterReceiver(groupReceiver);
			unregisterReceiver(settingReceiver);
			groupReceiver = null;
			settingReceiver = null;
		} catch (Exception e) {
		}
	}

	/**
	 * Pages older messages in when scrolling stops at the first row, one pageSize block before the
	 * current first message.
	 */
	private class LoadMoreScrollListener implements
			AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {

			case SCROLL_STATE_IDLE:
				// Runs only at the top, while no load is active and more may exist. An empty
				// conversation returns with nothing to anchor on.
				if (view.getFirstVisiblePosition() == (0) && !loadingMore
						&& hasMore) {
					if(conversation.getAllMessages().size() == 0)
						return;
					// Set before the database call and cleared after the refresh. An exception
					// exits through the break and leaves it true, which blocks later loads.
					loadingMore = true;
					EMMessage firstMsg = conversation.getAllMessages()
							.get(0);
					List messages;
					try {
						if (chatType == 1) {
							messages = conversation.loadMoreMsgFromDB(
									firstMsg.getMsgId(), pageSize);
						} else {
							messages = conversation.loadMoreGroupMsgFromDB(
									firstMsg.getMsgId(), pageSize);
						}
					} catch (Exception e) {
						break;
					}
					try {
						// The loader sleeps on the UI thread for 300 ms before refreshing.
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}

					// if we have new messages, refresh
					if (messages.size() != 0) {
						// scroll to the top
						if (messages.size() > 0) {
							// Transcript mode is disabled so the list does not jump back to the
							// bottom. Index size - 1 is the last row of the new page, just above
							// the old first message.
							listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
							adapter.refreshAt(messages.size() -1);
						}
						// A full page of 20 keeps hasMore true; a page of 7 marks the end of
						// history.
						if (messages.size() != pageSize) {
							hasMore = false;
						}
					} else {
						hasMore = false;
					}
					loadingMore = false;
				}

				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	}




}
