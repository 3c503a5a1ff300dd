/*
 * Shows one post with its comment thread, and lets the user add text or voice comments, reply to
 * or delete comments, and share the post. onCreate reads the post id and audio extras from the
 * intent and sends a post request over TcpClient. initAdapter and addPostHeader are
 * package-visible, so they can be called once the post and its author are known; they build the
 * comment list and the header that renders the post. Input-bar changes (text, voice, emoticon) are
 * sent as handler message codes, mostly after an 80 ms timer delay, and handleMessage applies them
 * on the UI side. A press-and-hold on the record label records a .wav file, and releasing it sends
 * the comment through an upload followed by a create request.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CommentAdapter;
import com.sollero.toozoo.adapter.PostImageAdapter;
import com.sollero.toozoo.media.AudioRecorder;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.CustomGridView;
import com.sollero.toozoo.view.DeleteDialog;
import com.sollero.toozoo.view.MyPopupWindow;
import com.sollero.toozoo.xlist.XListView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the handler callback and as the click, touch, item-click and pull-load
 * listener, so each event is told apart by view id or message code.
 */
public class CommentActivity extends AnalyticsFragmentActivity implements Handler.Callback, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, XListView.OnLoadListener{
	
	private TextView titleText, backButton, contentText, contentText2;
	private TextView recordLayoutText;//录音布局
	private ImageView newInputView, playbutton, newSoundBtn, emoticonBtn;
	EditText inputEditText;
	private TextView sendButton;
	private ViewPager emoticonPager;
	private XListView listView;
	
	private MenuDatabase localDataCache;
	AudioRecorder recorder;
	String audioDir = AppEnvironment.audioDir;
	
	LinearLayout headsLayout;
	int userId, selectedPosition;
	int recordSeconds = 0;
	boolean sendable = true;
	String audioFileName = "";
	private String inputText = "";
	private InputMethodManager inputMethodManager;

	private TimerTask vibrateTask;
	Timer recordTimer;
	MyPopupWindow recordPopup ;
	
	long postId, audioLength = 0;
	private int audioType;
	
	PostLoader requestHelper;
	Dialog loadingDialog;
	private CommentAdapter adapter;
	private TextView commentCountText;
	AppPost.Post post;
	int audioTime;
	AppUser.User postAuthor;
	/**
	 * Six slots, filled by reflection from R.id.head1 to R.id.head6 in addPostHeader; openUserHome
	 * indexes userIds with the same 0 to 5 positions.
	 */
	ImageView[] headImages = new ImageView[6];
	/**
	 * Raw list of user ids; openUserHome casts each entry to Serializable for the intent, and the
	 * list is passed whole as the "ids" extra.
	 */
	ArrayList userIds = new ArrayList();
	ArrayList<AppUser.User> users = new ArrayList<AppUser.User>();
	private ArrayList<String> imageUrls = new ArrayList<String>();

	int replyUserId = 0;
	private String replyNick = "";
	/**
	 * Created with this activity as its callback, so every message sent to it is handled by
	 * handleMessage on the thread that constructed the activity.
	 */
	Handler handler = new Handler(this);
	/**
	 * Shared timer for the short delayed input-bar tasks; onDestroy cancels it, which drops any
	 * task still pending.
	 */
	private Timer timer = new Timer();
	
	private static final int UPDATE_LAYOUT = 102;
	private static final int UPDATE_EDITTEXT = 103;
	private static final int UPDATE_EXPAND = 104;
	long recordStartTime = 0;
	
	/**
	 * 1.设置界面布局
	 * 2.初始化界面组件，添加监听器
	 * 3.获取帖子详情
	 * 4.初始化表情页
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);//1.
		setContentView(R.layout.comment);
		localDataCache=MenuDatabase.getInstance(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Missing extras fall back to -1 for the post id and user id and 0 for the audio values,
		// and those defaults are used without further checks.
		postId = getIntent().getLongExtra("id", -1L);
		audioType = getIntent().getIntExtra("audio_type", 0);
		audioTime = getIntent().getIntExtra("audiotime", 0);
		requestHelper = PostLoader.getInstance("CommentActivity");
		userId = getIntent().getIntExtra("userid", -1);
		initViews();
		requestPostList();
		initViewPager();
	}

	/**
	 * Asks for exactly one post, this postId, under command 303; CommentPostCallback receives the
	 * reply with a reference to this activity.
	 */
	private void requestPostList() {
		AppPost.ListPostReq.Builder builder = AppPost.ListPostReq.newBuilder();
		builder.addId(postId);
		TcpClient.getInstance().send(303, builder.build().toByteString(), new CommentPostCallback(this));
	}

	private void initViewPager(){
		emoticonPager.setAdapter(new CommentPagerAdapter(this,getSupportFragmentManager()));
	}
	
	/**
	 * Needs listView from initViews. It must run before onRefresh or onLoadMore, because both read
	 * adapter.commentStore.
	 */
	final void initAdapter(){
		adapter = new CommentAdapter(this, new PostLoader(handler), postId);
		listView.setAdapter(adapter);
		onRefresh();
	}
	
	/**
	 * post and postAuthor must already be set, since both are dereferenced without null checks.
	 */
	final void addPostHeader(){
		View headerView = getLayoutInflater().inflate(R.layout.mycircle_item,	null);
		ImageView divider1 = (ImageView) headerView.findViewById(R.id.divider1);
		ImageView divider2 = (ImageView) headerView.findViewById(R.id.divider2);
		headerView.findViewById(R.id.arrow).setOnClickListener(this);
		LinearLayout textBody = (LinearLayout) headerView.findViewById(R.id.text_body);
		LinearLayout voiceBody = (LinearLayout) headerView.findViewById(R.id.voice_body);
		LinearLayout lexiconFooter = (LinearLayout) headerView.findViewById(R.id.lexicon_footer);
		headsLayout = (LinearLayout) headerView.findViewById(R.id.heads);
		TextView homeRegion = (TextView) headerView.findViewById(R.id.address);
		String regionName = "";
		// Region codes are tested byte by byte. With region 0x123456, 0x3456 & 0xff00 is nonzero,
		// so the name of 0x123400 gets its admin suffix stripped. With 0x120056 only the 0xff0000
		// test passes, and the province suffix is stripped from the name of 0x120000. If neither
		// test passes, regionName stays empty.
		if((post.getRegion() & 0xff00) > 0){
			regionName = RegionNameUtil.stripAdminSuffix(localDataCache.getNameById(post.getRegion() & 0xffff00));
		}else if((post.getRegion() & 0xff0000) > 0){
			regionName = RegionNameUtil.stripProvinceSuffix(localDataCache.getNameById(post.getRegion() & 0xffff00));
		}
		homeRegion.setText(regionName + "方言");
		CustomGridView imageGrid = (CustomGridView) headerView.findViewById(R.id.gridview);
		headsLayout.setVisibility(View.VISIBLE);
		headsLayout.setOnClickListener(this);
		for(int i = 0; i < headImages.length; i++){
			try {
				// Builds the names "head1" to "head6" from i+1. If a lookup fails, the exception
				// is printed and that slot stays null.
				Field field = R.id.class.getField("head" + (i+1));//必读！！！：此处字段名文本不要写错，否则会出现异常.
				headImages[i] = (ImageView) headerView.findViewById(field.getInt(null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		commentCountText = (TextView) headerView.findViewById(R.id.commentCount);
		headerView.findViewById(R.id.praise).setOnClickListener(new LikeClickListener(this));
		headerView.findViewById(R.id.share).setOnClickListener(new ShareClickListener(this));
		headerView.findViewById(R.id.more).setOnClickListener(new CollectClickListener(this));
		// Type 0 shows the voice body and type 3 shows the text-and-image body. For any other
		// type, the body views keep their layout defaults.
		switch(post.getType()){
		case 0:
			divider1.setVisibility(View.GONE);
			textBody.setVisibility(View.GONE);
			voiceBody.setVisibility(View.VISIBLE);
			divider2.setVisibility(View.GONE);
			lexiconFooter.setVisibility(View.GONE);
			playbutton = (ImageView) headerView.findViewById(R.id.playorpause);
			playbutton.setOnClickListener(this);
			TextView audioCategory = (TextView) headerView.findViewById(R.id.entry);
			// Wraps the category name in hash marks. A referid of 7 whose name is "x" shows as
			// "#x#".
			audioCategory.setText("#" + localDataCache.getNameById(post.getReferid()) + "#");
			contentText2 = (TextView) headerView.findViewById(R.id.content2);
			ViewUtils.setRichTextLarge(contentText2, 4, post.getStrtext());
			TextView audioTimeText = (TextView) headerView.findViewById(R.id.audioTime);
			audioTimeText.setText(audioTime + "s");
			// Stores the audio URL on the button so onClick can pass it to AppUtils.togglePlay.
			playbutton.setTag(post.getUrlaudio());
			if(audioType != 0){
				playbutton.setImageResource(R.drawable.change_left_play3);
			}else{
				playbutton.setImageResource(R.drawable.playanim_s);
			}
			break;
		case 3:
			divider1.setVisibility(View.VISIBLE);
			textBody.setVisibility(View.VISIBLE);
			voiceBody.setVisibility(View.GONE);
			divider2.setVisibility(View.GONE);
			lexiconFooter.setVisibility(View.GONE);
			contentText = (TextView) headerView.findViewById(R.id.content);
			// The text may be JSON. {"desc":"hi"} shows "hi". Plain text such as "hello" throws
			// JSONException and is shown as it is. JSON without a "desc" key leaves contentText
			// unchanged.
			String image_text =post.getStrtext().toString().trim();
			if(TextUtils.isEmpty(image_text)){
				contentText.setVisibility(View.GONE);
			}else{
		        try {
		        	JSONObject jsonObject=new JSONObject(image_text);
		        	if(jsonObject.has("desc")){
						String desc = jsonObject.getString("desc");
						ViewUtils.setRichTextLarge(contentText, 4, desc);
		        	}
				} catch (JSONException e) {
					ViewUtils.setRichTextLarge(contentText, 4, image_text);
				}
			}
			if(post.getUrlimageCount() > 0){
				imageGrid.setVisibility(View.VISIBLE);
				PostImageAdapter imgAdapter = new PostImageAdapter(this);
				imgAdapter.setPost(post);
				// A single image fills one column; two or more images go in a three-column grid.
				if(post.getUrlimageCount() == 1){
					imageGrid.setNumColumns(1);
				}else{
					imageGrid.setNumColumns(3);
				}
				imageGrid.setVisibility(View.VISIBLE);
				imageGrid.setAdapter(imgAdapter);
				imageGrid.setOnItemClickListener(this);
			}else{
				imageGrid.setVisibility(View.GONE);
			}
			break;
		default: 
		}
		ImageView userHeadImg = (ImageView) headerView.findViewById(R.id.userHeader);
		userHeadImg.setOnClickListener(this);
		TextView usernameText = (TextView) headerView.findViewById(R.id.userName);
		TextView postTime = (TextView)headerView.findViewById(R.id.posttime);
		TextView homeText = (TextView) headerView.findViewById(R.id.home);
		TextView addrText = (TextView) headerView.findViewById(R.id.addr);
		ImageLoader imgloader=ImageLoader.getInstance();
		imgloader.displayImage(postAuthor.getHead(), true, userHeadImg, imgloader.imageViewLoader);
		String remarkName = null;
		// Shows the saved remark name when MarkStore has one, and falls back to the author's nick
		// when the store is null or its name is null.
		MarkStore _markStore=MarkStore.getInstance().load(post.getUserid());
		if(_markStore!=null){
			remarkName=_markStore.getName();
			if(remarkName==null){
				remarkName=postAuthor.getNick();
			}
		}else{
			remarkName=postAuthor.getNick();
		}
		usernameText.setText(remarkName);
		postTime.setText(ViewUtils.formatRelativeTime(post.getTime()));
		String home = "";
		// Uses the same byte tests as the post region, applied to the author's home code, with "人"
		// appended; addrText always masks with 0xffff00 and has no test.
		if((postAuthor.getHome() & 0xff00) > 0){
			home = RegionNameUtil.stripAdminSuffix(localDataCache.getNameById(postAuthor.getHome() & 0xffff00)) + "人";
		}else if((postAuthor.getHome() & 0xff0000) > 0){
			home = RegionNameUtil.stripProvinceSuffix(localDataCache.getNameById(postAuthor.getHome() & 0xffff00)) + "人";
		}
		homeText.setText(home);
		addrText.setText(localDataCache.getNameById(postAuthor.getAddr() & 0xffff00));
		listView.addHeaderView(headerView);
	}
	private void initViews(){
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText("评论");
		backButton = (TextView) findViewById(R.id.back);
		Drawable difImg = getResources().getDrawable(R.drawable.backbtn);			
		difImg.setBounds(0, 0, difImg.getMinimumWidth(), difImg.getMinimumHeight());
		backButton.setCompoundDrawables(difImg, null, null, null);
		backButton.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);
		newSoundBtn = (ImageView) findViewById(R.id.newsound);
		newInputView = (ImageView) findViewById(R.id.newInput);
		recordLayoutText=(TextView)findViewById(R.id.recLayout);
		emoticonBtn = (ImageView) findViewById(R.id.exp);
		inputEditText = (EditText) findViewById(R.id.input);
		sendButton = (TextView) findViewById(R.id.send);
		emoticonPager=(ViewPager) findViewById(R.id.vPager);
		newSoundBtn.setOnClickListener(this);
		newInputView.setOnClickListener(this);
		emoticonBtn.setOnClickListener(this);
		inputEditText.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		recordLayoutText.setOnTouchListener(this);
	}

	/**
	 * 1.重置无更多.重新从服务器获得评论数据.
	 * 2.显示进度条
	 */
	@Override
	public void onRefresh() {
		// Load-more stays off until message -10000 decides, from commentStore.hasMore, whether to
		// turn it back on.
		listView.setLoadMoreEnabled(false);//1
		AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
		// Comments are fetched as type 2 posts whose referid is this post, the same type and
		// referid that sendComment writes.
		builder.addType(2);
		builder.setReferid(postId);
		adapter.commentStore.loadFind(builder);
		requestPostTags();
		loadingDialog = ViewUtils.createDialog(loadingDialog, this);//2
	}

	final void requestPostTags(){
		AppPost.ListPostTagReq.Builder builder = AppPost.ListPostTagReq.newBuilder();
		builder.setId(postId);
		builder.setOffset(0);
		// Requests only the first 20 rows from offset 0; TagLoadCallback handles the reply.
		builder.setRowcnt(20);
		builder.setWhat(4);
		TcpClient.getInstance().send(307, builder.build().toByteString(), new TagLoadCallback(this));
	}
	
	/**
	 * The list must hold user ids accepted by addAllId; the reply goes to CommentUsersHandler
	 * under command 201.
	 */
	public void requestUsers(List needLoadUserList){
		AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
		builder.addAllId(needLoadUserList);
		TcpClient.getInstance().send(201, builder.build().toByteString(), new CommentUsersHandler(this));
	}
	
	@Override
	public void onLoadMore() {
		// Does nothing once the store reports no more batches, so no extra dialog or request is
		// made.
		if(adapter.commentStore.hasMore()){//还有更多
			adapter.commentStore.loadNextBatch();//获取下一批数据.
			loadingDialog = ViewUtils.createDialog(loadingDialog, this);
		}
	}

	final void sendComment(){
		AppPost.CreatePostReq.Builder builder = AppPost.CreatePostReq.newBuilder();
		builder.setType(2);
		builder.setReferid(postId);
		inputText = inputEditText.getText().toString().trim();
		contentToSend = ViewUtils.identityText(inputText);
		// Typed text takes precedence in text mode. A pending recording is sent in voice mode or
		// when the trimmed input is empty. contentToSend is set before the empty check, so it also
		// holds the converted text on the fallback paths.
		if(!TextUtils.isEmpty(inputText) && recordLayoutText.getVisibility() != View.VISIBLE){
			try {
				JSONObject json = new JSONObject();
				json.put("content", contentToSend);
				// This is com.sollero.toozoo.net.UserSession, a different class from the imported
				// localdata UserSession. The nick is added only for a reply to someone other than
				// the current user, for example {"content":"ok","nick":"Li"}.
				if(replyUserId != 0 && (replyUserId != com.sollero.toozoo.net.UserSession.userId)){
					json.put("nick", replyNick);
				}
				builder.setStrtext(json.toString());
			} catch (JSONException e) { e.printStackTrace(); }
			sendCreatePost(builder);
		}else if(!TextUtils.isEmpty(audioFileName)){
			// The voice branch replaces the converted text with a fixed label before the upload
			// starts.
			contentToSend = "语音评论";
			uploadVoiceThenSend(builder);
		}else{
			ViewUtils.showToast("评论内容不能为空");
		}
	}

	/**
	 * 点击评论：回复他人的评论或删除自己的评论；点击图片：查看大图.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch(parent.getId()){
		case R.id.listView:
			// The first two list positions are not comments, so position 2 maps to comment index
			// 0.
			if(position >= 2){
				replyUserId = adapter.getComment(position - 2).post.getUserid();
				// Tapping someone else's comment sets a reply target. Tapping one's own comment,
				// or any comment while com.sollero.toozoo.net.UserSession.userId is 10000, opens the delete dialog
				// instead. selectedPosition keeps the comment index for message 351.
				if(replyUserId != com.sollero.toozoo.net.UserSession.userId && com.sollero.toozoo.net.UserSession.userId != 10000){//操作他人.
					replyNick=adapter.commentStore.getUser(replyUserId).getNick().toString().trim();//评论人昵称.
					inputEditText.setHint("回复" + replyNick + ":");// 做出回复.
				}else{
					selectedPosition =position -2;
					new DeleteDialog(this,handler).show();
				}
			}
			break;
		case R.id.gridview:
			// Refilled on each tap so the viewer gets the current post's URLs; the tapped grid
			// position becomes the starting index.
			imageUrls.clear();
			imageUrls.addAll(post.getUrlimageList());
			Intent intent = new Intent(this, ImagesViewer.class);
			intent.putStringArrayListExtra("urllist", imageUrls);
			intent.putExtra("position", position);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.userHeader:
			Intent intent = new Intent(this, PersonalHomePagerActivity.class);
			intent.putExtra("UserId", post.getUserid());
			startActivity(intent);
			break;
		case R.id.send:
			if(emoticonPager.getVisibility()==View.VISIBLE){
				emoticonPager.setVisibility(View.GONE);
			}
			// Hides the soft keyboard before sendComment reads and sends the input.
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			sendComment();
			break;
		case R.id.newsound:
		case R.id.newInput:
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			// The newsound and newInput buttons share one handler; UPDATE_LAYOUT checks which of
			// them is visible and switches to the other mode.
			postDelayedMessage(UPDATE_LAYOUT);
			break;
		case R.id.exp:
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			// Opens the emoticon pager only when it is hidden, and only after the 80 ms delay.
			if(emoticonPager.getVisibility()==View.GONE){//显示表情
				postDelayedMessage(UPDATE_EXPAND);
			}
			break;
		case R.id.input://收起表情键盘,进入编辑模式.
			if(emoticonPager.getVisibility()==View.VISIBLE){
				emoticonPager.setVisibility(View.GONE);
			}
			// Sent at once, with no delay, so the edit field and keyboard come back as soon as the
			// field is tapped.
			handler.sendEmptyMessage(UPDATE_EDITTEXT);
			break;
		case R.id.playorpause:
			AppUtils.togglePlay((String)v.getTag(),playbutton,audioType);
			break;
		case R.id.arrow:
		case R.id.heads:
			intent = new Intent(this, SginUpActivity.class);
			intent.putExtra("type", 0x8c);
			intent.putExtra("users",users);
			intent.putExtra("ids",userIds);
			startActivity(intent);
			break;
		case R.id.head1:
			openUserHome(0);
			break;
		case R.id.head2:
			openUserHome(1);
			break;
		case R.id.head3:
			openUserHome(2);
			break;
		case R.id.head4:
			openUserHome(3);
			break;
		case R.id.head5:
			openUserHome(4);
			break;
		case R.id.head6:
			openUserHome(5);
			break;
		}
	}
	
	String contentToSend = "";
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			params.alpha = 0.6f;
			getWindow().setAttributes(params);
			// The pattern waits 0 ms, vibrates 100 ms, and the repeat index -1 stops after one
			// pass.
			long[] pattern = {0, 100};
			vibrator.vibrate(pattern, -1);
			recordStartTime = System.currentTimeMillis();
			
			recorder = AudioRecorder.create(false);
			// The stored name has no extension and the recorder writes name + ".wav". With start
			// time 1000, the file is audioDir + "1000.wav", and uploadVoiceThenSend appends ".wav"
			// again to find it.
			audioFileName = audioDir + String.valueOf(recordStartTime);
			recorder.start(audioDir, String.valueOf(recordStartTime) + ".wav");
			recordPopup = new MyPopupWindow(this);
			recordPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			recordTimer = new Timer();
			vibrateTask = new VibrateTimerTask(this, vibrator);//为了在timer里可以访问到vibrator.
			// Runs VibrateTimerTask at once and then every 1000 ms until release or cancel stops
			// recordTimer.
			recordTimer.schedule(vibrateTask,0,1000);
			break;
		case MotionEvent.ACTION_UP:
			pattern = new long[] {0, 100};
			vibrator.vibrate(pattern, -1);
			if(recordTimer != null){
				recordTimer.cancel();
				recordSeconds = 0;
			}
			// Integer division truncates: 999 ms gives 0 and is rejected, 1999 ms gives 1 and is
			// sent, 60999 ms gives 60 and is sent, and 61000 ms gives 61 and is rejected.
			int reallyRecordSeconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
			recorder.stop();
			if(reallyRecordSeconds < 1 || reallyRecordSeconds > 60){
				audioFileName = "";
				Toast.makeText(this, "录音时间太短，请重新录音", Toast.LENGTH_SHORT).show();
			}else{
				audioLength = reallyRecordSeconds;
				// The record label is visible in voice mode, so sendComment skips the text branch
				// and uploads the recording named in audioFileName.
				sendComment();
			}
			recordPopup.dismiss();
			break;
		case MotionEvent.ACTION_CANCEL:
			if(recordTimer != null){
				recordTimer.cancel();
				recordSeconds = 0;
			}
			recorder.stop();
			// Clearing the name keeps a cancelled recording from being sent by a later
			// sendComment.
			audioFileName = "";
			recordPopup.dismiss();
			break;
		}
		// Runs after every touch action, not only after ACTION_DOWN, and relies on a popup already
		// created by a down event.
		recordPopup.setOnDismissListener(new PopupDismissListener( this, params));
		
		// Returning true consumes the whole gesture, so the record label goes on getting the move,
		// up and cancel events.
		return true;
	}
	
	private void uploadVoiceThenSend(AppPost.CreatePostReq.Builder builder) {
		// The callback keeps the request builder so the create request can be completed after the
		// local file is loaded.
		ImageLoader.getInstance().loadLocalFile(audioFileName + ".wav", new CommentUploadCallback(this, builder));
	}
	
	/**
	 * Every comment, text or voice, is created under command 300, and CommentSubmitCallback
	 * handles the result.
	 */
	final void sendCreatePost(AppPost.CreatePostReq.Builder builder){
		TcpClient.getInstance().send(300, builder.build().toByteString(), new CommentSubmitCallback(this));
	}
	
	private void postDelayedMessage(int index){
		// Reuses the vibrateTask field for the UI task; the message code travels in
		// CommentRefreshTask and fires 80 ms later on the shared timer.
		vibrateTask = new CommentRefreshTask(this, index);
		timer.schedule(vibrateTask, 80);
	}

	
	public void openUserHome(int i){
		Intent intent = new Intent(this, PersonalHomePagerActivity.class);
		// userIds must hold at least i+1 entries, otherwise get throws IndexOutOfBoundsException.
		intent.putExtra("UserId", (Serializable) userIds.get(i));
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// An open emoticon pager is closed first. Skipping super keeps that back press from
		// reaching the default back handling, so the activity stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && emoticonPager.getVisibility() == View.VISIBLE){
			emoticonPager.setVisibility(View.GONE);
		}else{
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		// Ends the refresh and loading dialog. Load-more is enabled only when the store has
		// another batch, and the comment count is taken from adapter.getCount().
		case -10000:
			ViewUtils.finishRefresh(listView, loadingDialog);
			if(adapter.commentStore.hasMore()){//还有更多
				listView.setLoadMoreEnabled(true);
			}else{//加载完毕，没有更多
				listView.setLoadMoreEnabled(false);
			}
			commentCountText.setText("评论 " + adapter.getCount());
			adapter.notifyDataSetChanged();
			if(adapter.getCount() == 0){
				ViewUtils.showToast("暂无评论");
			}
			break;
		case -10001:
			adapter.notifyDataSetChanged();
			break;
		case UPDATE_LAYOUT:
			emoticonPager.setVisibility(View.GONE);
			System.out.println("GONE");
			if(newSoundBtn.getVisibility()==View.VISIBLE){
				sendButton.setVisibility(View.GONE);	
				newSoundBtn.setVisibility(View.GONE);
				newInputView.setVisibility(View.VISIBLE);
				inputEditText.setVisibility(View.GONE);
				recordLayoutText.setVisibility(View.VISIBLE);
			}else{
				newInputView.setVisibility(View.GONE);
				newSoundBtn.setVisibility(View.VISIBLE);
				inputEditText.setVisibility(View.VISIBLE);
				recordLayoutText.setVisibility(View.GONE);
				sendButton.setVisibility(View.VISIBLE);
			}
			break;
		case UPDATE_EDITTEXT:
			newInputView.setVisibility(View.GONE);
			newSoundBtn.setVisibility(View.VISIBLE);
			inputEditText.setVisibility(View.VISIBLE);
			recordLayoutText.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
			inputMethodManager.showSoftInput(inputEditText, 0);
			break;
		case UPDATE_EXPAND:
			// Toggles the pager and always leaves the text input mode showing, with focus on the
			// edit field.
			if(emoticonPager.getVisibility()==View.VISIBLE){//展开状态
				emoticonPager.setVisibility(View.GONE);
				System.out.println("GONE");
			}else if(emoticonPager.getVisibility()==View.GONE){
				emoticonPager.setVisibility(View.VISIBLE);
				System.out.println("VISIBLE");
			}		
			newInputView.setVisibility(View.GONE);
			newSoundBtn.setVisibility(View.VISIBLE);
			inputEditText.setVisibility(View.VISIBLE);
			inputEditText.setFocusable(true);
			inputEditText.requestFocus();
			inputEditText.findFocus();
			recordLayoutText.setVisibility(View.GONE);
			sendButton.setVisibility(View.VISIBLE);
			break;	
		case 13500:
			ShareHelper helper=new ShareHelper(this,post,postId);
			helper.shareToWeixin(false);
			break;
		case 165600:
			helper=new ShareHelper(this,post,postId);
			helper.shareToWeixin(true);
			break;
		case 16100:
			ShareHelper helper1=new ShareHelper(this,post,postId);
			helper1.shareToWeibo(MainActivity.instance,MainActivity.instance.weiboApi);
			break;
		case 156600:
			Intent intent = new Intent(this, ContactsActivity.class);
			intent.putExtra("post", post);
			if(post != null){
				intent.putExtra("postid", postId);  
				intent.putExtra("audiotime", audioTime);  
				intent.putExtra("Manager", "ShareDialog");
			}
			this.startActivity(intent);
			break;
		case 351://删除
			// Deletes the comment index saved in onItemClick just before the DeleteDialog was
			// shown.
			adapter.commentStore.deletePost(selectedPosition);
			break;
		}
		return true;
	}
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	final void sendCmdMessage(String userid,String postid,String content,int length,int addr,int home){
		//发消息			
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmdMsg.setChatType(EMMessage.ChatType.Chat);
		// Head and nick come from the current user's own profile; the target user id is both the
		// receipt and the "userid" attribute.
		AppUser.User user = UserSession.getInstance().getProfileBuilder().build();
		CmdMessageBody cmdBody = new CmdMessageBody("1");
		cmdMsg.setReceipt(userid);
		cmdMsg.setAttribute("userid", userid);
		cmdMsg.setAttribute("head", user.getHead());
		cmdMsg.setAttribute("nick", user.getNick());
		cmdMsg.setAttribute("id", postid);
		cmdMsg.setAttribute("content",content);
		cmdMsg.setAttribute("length", length);
		cmdMsg.setAttribute("addr", addr);
		cmdMsg.setAttribute("home", home);
		// Time is in whole seconds: 1234567 ms becomes 1234.
		cmdMsg.setAttribute("time", (int) (System.currentTimeMillis() / 1000L));
		cmdMsg.addBody(cmdBody);
		EMChatManager.getInstance().sendMessage(cmdMsg, null);
	}
}
