/*
 * Shows another user's profile page. On each resume it sends three requests over TcpClient, each
 * with its own command number: the user record, the user's properties and the user's posts. Each
 * response goes to a handler object built on this activity. Posts come through a PostLoader that
 * reports to messageHandler, and its -10000 message fills up to three album thumbnails. Friend
 * status comes from the keys of the application's chat parameters. A pending request comes from
 * two file-backed id lists that are loaded once in onCreate. Friend actions run from a popup menu
 * and from background tasks that receive this activity.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.proto.AppUser.ListUserPropReq;
import com.sollero.proto.AppUser.ListUserReq;
import com.sollero.proto.AppUser.PutUserPropReq;
import com.sollero.proto.AppUser.User;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.InviteMessageDao;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.RemarkDialog;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import com.sollero.toozoo.util.DensityUtil;
import com.sollero.toozoo.util.AddressUtil;

/**
 * 个人详情页面
 */
public class PersonalHomePagerActivity extends AnalyticsActivity implements Callback, OnClickListener{
	/**
	 * File store named Browsers; a user id found in its saved list also marks the add-friend
	 * button as waiting in onResume.
	 */
	FileObjectStore browseCache;
	/**
	 * User ids kept as decimal strings and compared with String.valueOf(userId); these lists are
	 * read from their stores only in onCreate.
	 */
	ArrayList<String> inviteUsers;
	ArrayList<String> browseUsers;
	/**
	 * Comes from the UserId extra and is -1 when the extra is missing; every request and intent
	 * below is built with it.
	 */
	int userId;//个人Id
	
	private ImageView backButton, toBlacklistButton, headImage, sexImage, constellationImage;
	TextView nickView, charmView, schoolView, companyView,profileView;//昵称,魅力,学校,公司
	private TextView ageView, whoView, whereView, birthdayView;
	TextView careerTagView, careerView, personalityTag1, personalityTag2, personalityTag3;
	PopupWindow  popupWindow;
	ArrayList<String> personalityTags = new ArrayList<String>();// 性格标签集合
	List<ImageView> photoViews = new ArrayList<ImageView>();;//相册
	/**
	 * Reused for each viewer launch and cleared first, so stale urls are not passed on.
	 */
	ArrayList<String> bigImageUrls =new ArrayList<String>();//查看相册大图集合
	String headUrl;//头像
	private MenuDatabase localDataManager;
	/**
	 * Recomputed by checkIsFriend on every resume; onResume and the popup menu both read it.
	 */
	boolean isFriend = false;//是否是好友
	LinearLayout bgImageLayout;//相册
	LinearLayout dynamicLayout;//个人动态
	RelativeLayout joinTribesLayout;//加入部落
	LinearLayout addFriendsLayout;//加好友
	ImageView addFriendsIcon;//加好友按钮可变图标
	TextView addFriendsText;//加好友按钮可变文字
	LinearLayout sendMsgLayout;//发消息
	ImageView lineView;//添加好友写移除好友分割线
	PostLoader postLoader;
	/**
	 * Built with this activity as its Callback, so its messages reach handleMessage on the thread
	 * that created the activity.
	 */
	Handler messageHandler = new Handler(this);
	InviteMessageDao activityHelper;
	FileObjectStore inviteCache;
	
	//默认生日
	int birthYear = 1990;
	int birthMonth = 1;
	int birthDay = 1;
	List<Object> attachedList = new ArrayList<Object>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalhomepager);
		localDataManager = MenuDatabase.getInstance(this);
		activityHelper = new InviteMessageDao(this);
		inviteCache = new FileObjectStore("Isinvite", null);
		browseCache = new FileObjectStore("Browsers", null);
		// 已邀请过的用户，点击添加为好友时据此作出对应处理
		if(inviteCache.load() != null)
			inviteUsers = (ArrayList<String>)inviteCache.load();
		else
			inviteUsers = new ArrayList<String>();
		
		// load() is called once to test for null and again for the value. A null store gives an
		// empty list, so the contains checks in onResume always have a list from here.
		if(browseCache.load() != null)
			browseUsers = (ArrayList<String>)browseCache.load();
		else
			browseUsers = new ArrayList<String>();
		// Must run before onResume, because the requests there use userId and the views set up
		// here.
		initViews();
	}

	private void initViews() {
		userId= getIntent().getIntExtra("UserId", -1);
		backButton = (ImageView)findViewById(R.id.back);
		toBlacklistButton = (ImageView)findViewById(R.id.toblacklist);
		headImage = (ImageView)findViewById(R.id.head);
		nickView = (TextView)findViewById(R.id.nick);
		sexImage = (ImageView)findViewById(R.id.sex);
		ageView = (TextView)findViewById(R.id.age);
		whoView = (TextView)findViewById(R.id.who);
		whereView = (TextView)findViewById(R.id.where);
		charmView = (TextView)findViewById(R.id.charm);
		birthdayView = (TextView)findViewById(R.id.birthday);
		constellationImage = (ImageView)findViewById(R.id.conste);
		careerTagView = (TextView)findViewById(R.id.careertag);
		careerView = (TextView)findViewById(R.id.career);
		personalityTag1 = (TextView)findViewById(R.id.perstytag1);
		personalityTag2 = (TextView)findViewById(R.id.perstytag2);
		personalityTag3 = (TextView)findViewById(R.id.perstytag3);
		schoolView = (TextView)findViewById(R.id.school);
		companyView = (TextView)findViewById(R.id.company);
		profileView = (TextView)findViewById(R.id.profile);
		
		// The order of these three views is the order in which loadPostPhotos fills thumbnails.
		photoViews.add((ImageView)findViewById(R.id.photo1));
		photoViews.add((ImageView)findViewById(R.id.photo2));
		photoViews.add((ImageView)findViewById(R.id.photo3));
		// Every clickable view, including the popup items added later, goes to onClick, which
		// switches on the view id.
		backButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		toBlacklistButton.setOnClickListener(this);
		bgImageLayout = (LinearLayout)findViewById(R.id.bgimg);
		dynamicLayout = (LinearLayout)findViewById(R.id.dynamic_layout);
		dynamicLayout.setOnClickListener(this);
		joinTribesLayout = (RelativeLayout)findViewById(R.id.joinstribes_layout);
		joinTribesLayout.setOnClickListener(this);
		addFriendsLayout = (LinearLayout)findViewById(R.id.addfriends_layout);
		addFriendsIcon = (ImageView)findViewById(R.id.addfriends);
		addFriendsText = (TextView)findViewById(R.id.addfriends_text);
		addFriendsLayout.setOnClickListener(this);
		lineView = (ImageView)findViewById(R.id.line);
		sendMsgLayout = (LinearLayout)findViewById(R.id.sendmsg_layout);
		sendMsgLayout.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only sends the request; the views are filled later from the response, so the code below
		// cannot rely on user data.
		requestUserInfo();
		// Has to run before the isFriend test below; otherwise the button would reflect the
		// previous resume, or false on the first one.
		checkIsFriend();
		if(isFriend){
			addFriendsLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}else{
			addFriendsLayout.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			// For a non-friend, the button shows waiting when the id is in either the invite list
			// or the browse list, and add-friend otherwise.
			if((inviteUsers != null && inviteUsers.contains(String.valueOf(userId)))
					|| (browseUsers != null && browseUsers.contains(String.valueOf(userId)))){
				addFriendsIcon.setImageDrawable(getResources().getDrawable(R.drawable.waiting));
				addFriendsText.setText("待验证");
			}else{
				addFriendsIcon.setImageDrawable(getResources().getDrawable(R.drawable.addfriends));
				addFriendsText.setText("加好友");
			}
		}
		loadUserProps();
		// Creates a fresh PostLoader on every resume, so loadPostPhotos always reads the newest
		// load.
		loadPosts();
	}
	
	@Override
	public boolean handleMessage(Message message) {
		// Only -10000 triggers work, but true is returned for every message, so none fall through
		// to other handling.
		switch (message.what) {
		case -10000:
			loadPostPhotos();
			break;
		}
		return true;
	}
	
	private void requestUserInfo() {
		ListUserReq.Builder request = ListUserReq.newBuilder();
		request.addId(userId);
		// Asks for a single user by id with command 201; PersonalHomeUserCallback gets this
		// activity to act on the reply.
		TcpClient.getInstance().send(201,
		        request.build().toByteString(), new PersonalHomeUserCallback(this));
	}
	
	protected void showUserInfo(User infor) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		headUrl = infor.getHead();
		imageLoader.displayImage(headUrl, false, headImage, imageLoader.imageViewLoader);
		
		// A stored remark name takes precedence over the nickname. A missing mark or a mark with a
		// null name falls back to the nick.
		MarkStore mark = MarkStore.getInstance().load(userId);
		String name =null;
		if(mark != null){
			name = mark.getName();
			if(name == null){
				name = infor.getNick();
			}
		}else
			name = infor.getNick();
		nickView.setText(name);
		// Gender 1 picks the male icon and a white age text below; any other value, including 0,
		// picks the female icon and red text.
		int sex = 0;//1:男 其他：女
		if(infor.getGender() == 1){
			sex = R.drawable.newmale_white;
		}else{
			sex = R.drawable.newfemale;
		}
		sexImage.setImageResource(sex);
		// 获取年龄
		int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis()));
		// The birthday is packed as yyyymmdd like today, so their difference divided by 10000 is
		// the age, which goes up on the birthday.
		int age = (today - infor.getBirthday())/10000;
		// Only a birthday of eight or more digits shows an age; seven digits or fewer, including
		// 0, leave the field empty.
		ageView.setText(infor.getBirthday() > 9999999 ? String.valueOf(age) : "");
		int ageColor = 0;
		if(infor.getGender() == 1){
			ageColor = getResources().getColor(R.color.white);
		}else{
			ageColor = getResources().getColor(R.color.red);
		}
		ageView.setTextColor(ageColor);
		// Only a profession id inside this inclusive range shows the career row; outside it, the
		// row keeps whatever visibility the layout gives it.
		if(infor.getProfession() >= 3145935 && infor.getProfession() <= 3145997){
			findViewById(R.id.career_layout).setVisibility(View.VISIBLE);
			careerView.setText(localDataManager.getNameById(infor.getProfession()));
			// The category index found from the career name picks both the tag text and its
			// background, so it must be valid for both arrays.
			careerTagView.setText(AppUtils.industryTags[AppUtils.findCategoryIndex(careerView.getText().toString())]);
			careerTagView.setBackgroundResource(AppUtils.carShapeIcons[AppUtils.findCategoryIndex(careerView.getText().toString())]);
		}
		String who = "";
		// Home decides which suffix is stripped: a nonzero second byte uses the admin-suffix rule,
		// otherwise a nonzero third byte uses the province rule. Both build the path with the
		// lowest byte cleared, and with neither byte set the text stays empty.
		if((infor.getHome() & 0xFF00) > 0){
			who = RegionNameUtil.stripAdminSuffix(localDataManager.buildPath(infor.getHome() & 0xFFFF00, "·")) + "人";
		}else if((infor.getHome() & 0xFF0000) > 0){
			who = RegionNameUtil.stripProvinceSuffix(localDataManager.buildPath(infor.getHome() & 0xFFFF00, "·")) + "人";
		}
		whoView.setText(who);
		// The address path is built the same way, with the lowest byte masked off.
		whereView.setText(localDataManager.buildPath(infor.getAddr() & 0xFFFF00, "·"));
		
		// 生日
		if(infor.getBirthday() > 9999999){
			// The eight digits split as four for the year, two for the month and two for the day.
			// The defaults above stay in place when the birthday is too short.
			birthYear = infor.getBirthday()/10000;
			birthMonth = (infor.getBirthday()%10000)/100;
			birthDay = (infor.getBirthday()%10000)%100;
			// A month or day below 10 gets a leading 0, so the text is always four, two and two
			// digits.
			birthdayView.setText(birthYear + "-" + (birthMonth < 10 ? "0"+birthMonth : birthMonth) + "-" + 
					(birthDay < 10 ? "0" +birthDay : birthDay));
			Drawable drawable = getResources().getDrawable(AddressUtil.getConstellation(birthMonth, birthDay).getResId());
			constellationImage.setImageDrawable(drawable);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.remarks_layout:
			// The dismiss listener is attached after show; it reacts when the user closes the
			// remark dialog.
			Dialog dialog = new RemarkDialog(this, R.style.InputDialog, userId);
			dialog.show();
			dialog.setOnDismissListener(new PersonalHomeDialogDismissListener(this));
			break;
		case R.id.addblack_layout:
			addToBlacklist();
			break;
		case R.id.report_layout:
			reportUser();
			break;
		case R.id.delet_layout://删除好友
			onDeleteClick();
			break;
		case R.id.head:
			// The viewer gets exactly one url, the head; headUrl is still null if showUserInfo has
			// not run yet.
			bigImageUrls.clear();
			bigImageUrls.add(headUrl);
			intent = new Intent(this, ImagesViewer.class);
			intent.putStringArrayListExtra("urllist", bigImageUrls);
			startActivity(intent);
			break;
		case R.id.addfriends_layout://加好友
			onAddFriendClick();
			break;
		case R.id.sendmsg_layout://发消息
			// Messaging yourself is refused by comparing with the session's user id.
			if(userId == UserSession.userId){
				Toast.makeText(this, "不能给自己发消息！", Toast.LENGTH_SHORT).show();
				return;
			}
			intent = new Intent(this,ChatActivity.class);
			intent.putExtra("UserId", String.valueOf(userId));
			intent.putExtra("ChatType", 1);
			startActivity(intent);
			break;
		case R.id.toblacklist:
			// The menu is inflated fresh on every click. Delete and remark are shown only to
			// friends, so a non-friend can only block or report.
			View popUpView = LayoutInflater.from(this)
					.inflate(R.layout.blacklistpopup, null);
			popUpView.findViewById(R.id.addblack_layout).setOnClickListener(this);
			popUpView.findViewById(R.id.report_layout).setOnClickListener(this);
			popUpView.findViewById(R.id.delet_layout).setOnClickListener(this);
			popUpView.findViewById(R.id.remarks_layout).setOnClickListener(this);
			if(isFriend){
				popUpView.findViewById(R.id.delet_layout).setVisibility(View.VISIBLE);
				popUpView.findViewById(R.id.remarks_layout).setVisibility(View.VISIBLE);
			}else{
				popUpView.findViewById(R.id.delet_layout).setVisibility(View.GONE);
				popUpView.findViewById(R.id.remarks_layout).setVisibility(View.GONE);
			}
			popupWindow = new PopupWindow(popUpView, DensityUtil.dipToPx(this,120f),
					 ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
			popupWindow.setAnimationStyle(R.style.MsgPopupAnim);
			// The offsets shift the 120dp-wide popup left by 122dp minus the button width and
			// raise it by a fifth of that width. For a 96 px button where dipToPx returns 244 for
			// 122, x is -148 and y is 19.
			int x = toBlacklistButton.getWidth()
					- DensityUtil.dipToPx(this,122f);
			int y = toBlacklistButton.getWidth() / 5;
			popupWindow.showAsDropDown(toBlacklistButton, x, -y);
			popupWindow.setOnDismissListener(new PersonalHomeRefreshListener(this));
			break;
		case R.id.dynamic_layout:
			intent = new Intent(this, PersonalPostListActivity.class);
			// The lowercase userid key is the one PersonalPostListActivity reads.
			intent.putExtra("userid", userId);
			startActivity(intent);
			break;
		}

	}
	
	private void reportUser() {
		PutUserPropReq.Builder request = PutUserPropReq.newBuilder();
		// Sends one property update for this user, pairing intwhat 31 with intuval 1, under
		// command 204; ReportResponseHandler handles the reply.
		request.addIntwhat(31);
		request.setId(userId);
		request.addIntuval(1);
		TcpClient.getInstance().send(204,
				request.build().toByteString(), new ReportResponseHandler(this));
	}
	
	/**
	 * 判断是否是好友
	 */
	private void checkIsFriend(){
		Map<String, ?> contactList = DialectApplication.getInstance().getChatParams();
		List<Integer> list = new ArrayList<Integer>();
		// A null or empty map means not a friend, and the method returns before building the list.
		if(contactList != null && !contactList.isEmpty()){
			Iterator<String> it = contactList.keySet().iterator();
			while(it.hasNext()){
				String str = it.next();
				// Empty keys are skipped; every other key is parsed as a decimal user id.
				if(!TextUtils.isEmpty(str)){
					list.add(Integer.parseInt(str));
				}
			}
		}else{
			isFriend = false;
			return;
		}
		// userId is autoboxed to Integer, so contains compares by value.
		if(list.contains(userId)){
			isFriend = true;
		}else
			isFriend = false;
	}
	/**
	 * 增加好友，如果本地已经是好友关系则只作提示
	 * 
	 */
	private void onAddFriendClick() {
		if (userId == UserSession.userId) {
			ViewUtils.showToast("自己不能添加自己");
			return;
		} else {
			Map<String, ?> contactList = DialectApplication.getInstance().getChatParams();
			// Here the friend test matches the string key directly, without parsing, and then
			// checks the chat library's blacklist.
			if (contactList != null && contactList.containsKey(String.valueOf(userId))) {
				List<String> blackListUsernames = EMContactManager.getInstance().getBlackListUsernames();
				// 已经是好友但在黑名单中
				if (blackListUsernames.contains(String.valueOf(userId))) {
					ViewUtils.showToast("此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可");
					return;
				} else
					ViewUtils.showToast("此用户已在好友列表中，无需添加");
				return;
			}else{
				// Only a user who is neither yourself nor already a contact gets an AddContactTask
				// queued.
				ImageTaskQueue.getInstance().enqueue(new AddContactTask(this));
			}
		}
	}
	/**
	 * 删除好友
	 */
	private void onDeleteClick() {
		// The removal task is queued straight away, with no confirmation step here.
		ImageTaskQueue.getInstance().enqueue(new RemoveContactTask(this));
	}
	
	/**
	 * 拉黑好友
	 */
	private void addToBlacklist() {
		// The blacklist task runs on its own new thread instead of the shared task queue.
		new Thread(new BlacklistTask(this)).start();
	}
	
	/**
	 * 获取用户的属性
	 */
	private void loadUserProps() {
		ListUserPropReq.Builder builder = ListUserPropReq.newBuilder();
		builder.setId(userId);
		builder.setIntmax(30);
		builder.setStrmax(8);
		// Property values come back through PersonalPropsResponseHandler; updatePersonalityTags
		// renders the personalityTags list.
		TcpClient.getInstance().send(205, builder.build().toByteString(), new PersonalPropsResponseHandler(this));
	}
	
	/**
	 * 更新性格标签
	 */
	public void updatePersonalityTags() {
		// Sizes 0 to 3 show that many tags in order. A larger list matches no case and leaves the
		// three views unchanged.
		switch(personalityTags.size()) {
			case 0: 
				personalityTag1.setVisibility(TextView.GONE);
				personalityTag2.setVisibility(TextView.GONE);
				personalityTag3.setVisibility(TextView.GONE);
				break;
			case 1:
				personalityTag1.setVisibility(TextView.VISIBLE);
				personalityTag2.setVisibility(TextView.GONE);
				personalityTag3.setVisibility(TextView.GONE);
				personalityTag1.setText(personalityTags.get(0));
				break;
			case 2:
				personalityTag1.setVisibility(TextView.VISIBLE);
				personalityTag2.setVisibility(TextView.VISIBLE);
				personalityTag3.setVisibility(TextView.GONE);
				personalityTag1.setText(personalityTags.get(0));
				personalityTag2.setText(personalityTags.get(1));
				break;
			case 3:
				personalityTag1.setVisibility(TextView.VISIBLE);
				personalityTag2.setVisibility(TextView.VISIBLE);
				personalityTag3.setVisibility(TextView.VISIBLE);
				personalityTag1.setText(personalityTags.get(0));
				personalityTag2.setText(personalityTags.get(1));
				personalityTag3.setText(personalityTags.get(2));
				break;
		}
		
	}
	
	private void loadPosts() {
		// Asks only for type 3 posts of this user; the loader reports on messageHandler.
		postLoader = new PostLoader(messageHandler);
		AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
		builder.addUserid(userId);
		builder.addType(3);
		postLoader.loadFind(builder);
	}
	
	public void loadPostPhotos() {
		ImageLoader loader = ImageLoader.getInstance();
		// i walks every loaded post and j counts the thumbnails filled. Posts of another type or
		// without images are skipped, and only the first image of each post is used.
		for(int i = 0, j = 0; i < postLoader.getOffset(); i++) {
			Long postId = postLoader.getId(i);
			PostLoader.PostEntry res = postLoader.getPost(postId);
			if((res != null) && (res.post != null) && (res.post.getType() == 3)) {
				if(res.post.getUrlimageCount() > 0) {
					loader.displayImage(res.post.getUrlimage(0), false, photoViews.get(j), loader.imageViewLoader);
					j++;
					// Stops once the three photo views are filled; with fewer matching posts, the
					// remaining views keep their earlier content.
					if(j == 3) {
						return;
					}
				}
			}
		}
	}
	
	/**
	 * 拉黑用户
	 */
	final void banUser() {
		AppUser.BanUserReq.Builder request = AppUser.BanUserReq.newBuilder();
		request.setId(userId);
		// Sent with a null callback, so no reply is handled for this ban request.
		TcpClient.getInstance().send(211,request.build().toByteString(), null);
	}
	
}
