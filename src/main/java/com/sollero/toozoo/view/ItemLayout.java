/*
 * Renders one post row of a list and turns taps on it into actions. A caller first runs
 * bindToFragment or bindToContext, which cache the row's child views from the ItemViewHolder,
 * attach listeners and create the Handler. Then showItem(position) fetches the post entry from the
 * adapter's data source, sets the audio icon and bar width, and calls updateContent to fill in
 * text, images, region names and distance. onClick dispatches by view id to screens, the data
 * source or the host's audio player, and the share dialog reports its choice back through the
 * Handler to handleMessage. A second path, findViews() then bind, shows an older VoiceInfo record
 * and plays it through the static currentPlayer that all instances share.
 */
package com.sollero.toozoo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sollero.proto.AppPost;
import com.sollero.proto.ClientProtos;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.LexiconAdapter;
import com.sollero.toozoo.adapter.PostImageAdapter;
import com.sollero.toozoo.adapter2.ItemViewHolder;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.fragment.DialectFragment;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.ui.CommentActivity;
import com.sollero.toozoo.ui.ContactsActivity;
import com.sollero.toozoo.ui.ImagesViewer;
import com.sollero.toozoo.ui.LableClassActivity;
import com.sollero.toozoo.ui.MainActivity;
import com.sollero.toozoo.ui.MyCircleActivitys;
import com.sollero.toozoo.ui.PersonalHomePagerActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.AddressUtil;
import com.sollero.toozoo.util.RegionNameUtil;
import com.sollero.toozoo.util.ViewUtils;

import java.util.ArrayList;

/**
 * Serves as its own click, long-click, image-grid item-click listener and Handler callback, so
 * every action works on the post last bound by showItem.
 */
public class ItemLayout extends LinearLayout implements Handler.Callback,View.OnClickListener,View.OnLongClickListener,AdapterView.OnItemClickListener{
	/** The voice playing in a post list and its row; screens stop and clear it when they switch or close. */
	public static AudioPlayer currentPlayer;
	/**
	 * Row position of the voice held in currentPlayer, with -1 meaning none; playVoice compares it
	 * with position to choose between pause/resume and a fresh start.
	 */
	public static int playingPosition = -1;
	/**
	 * Row index last shown; deletion and the collect menu use it, while postId addresses the post
	 * itself.
	 */
	private int position;
	private long postId;
	private LexiconAdapter dataManager;
	private PostImageAdapter imageAdapter;
	private Fragment fragment;
	/**
	 * Read from the post's int values under key 67, or 0 when absent. Zero picks the plain play
	 * icons and any other value picks the "change" icon set; the value is also passed on to the
	 * audio players and CommentActivity.
	 */
	private int audioType;
	private Context context;
	/**
	 * Created in the bind methods with this as callback; ShareDialog posts to it, and
	 * handleMessage runs on the thread that created it.
	 */
	Handler handler;
	/**
	 * Holds a flag stored once the circle-screen tip has been shown, so updateContent shows the
	 * tip only while the store is empty.
	 */
	FileObjectStore settingsCache =
			new FileObjectStore(MyCircleActivitys.class.getSimpleName(),null);
	private com.sollero.toozoo.net.PostLoader.PostEntry postData;
	private RoundImageView userHeader;
	private TextView userNameText;
	private TextView postTimeText;
	private TextView deleteButton;
	private TextView seeAllText;
	private ImageView playIcon;
	TextView contentText;
	private TextView homeText;
	private TextView addrText;
	private TextView entryText;
	private TextView shareText;
	private TextView praiseText;
	private TextView commentText;
	private RelativeLayout reportLayout;
	private TextView audioTimeText;
	private CustomGridView gridView;
	private RelativeLayout playLayout;
	private RelativeLayout lexiconLayout;
	private LinearLayout contentLayout;
	private TextView postAddrText;
	private TextView distanceText;
	/**
	 * Whether long text is clamped to three lines. It is a field of the view, so a recycled row
	 * keeps its expanded or collapsed state until the toggle is tapped again.
	 */
	boolean ellipsizeEnabled = true;


	public ItemLayout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public ItemLayout(Context context,AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	public ItemLayout(Context context,AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Fragment variant: context comes from the fragment's activity, and the fragment is kept so
	 * onClick can route playback to its target fragment. It must run before showItem.
	 */
	public void bindToFragment(Fragment fragment, LexiconAdapter dataManager,ItemViewHolder vh){
		this.fragment = fragment;
		this.context = fragment.getActivity();
		this.dataManager = dataManager;
		handler = new Handler(this);
		findViews(vh);
	}

	/**
	 * Context variant for use outside fragments; onClick then picks the audio path by the
	 * context's activity type.
	 */
	public void bindToContext(Context context, LexiconAdapter dataManager,ItemViewHolder vh){
		this.context = context;
		this.dataManager = dataManager;
		handler = new Handler(this);
		findViews(vh);
	}

	/**
	 * Each lookup goes through the holder. The praise, comment, share and report views are
	 * null-checked because a layout may lack them, while the rest are assumed present.
	 */
	private void findViews(ItemViewHolder vh){
		userHeader = (RoundImageView) vh.findView(R.id.userHeader);
		userNameText = (TextView) vh.findView(R.id.userName);
		postTimeText = (TextView) vh.findView(R.id.posttime);
		deleteButton = (TextView) vh.findView(R.id.delet_post);
		seeAllText = (TextView) vh.findView(R.id.see_all);
		playIcon = (ImageView) vh.findView(R.id.playorpause);
		contentText = (TextView) vh.findView(R.id.content);
		homeText = (TextView) vh.findView(R.id.home);
		addrText = (TextView) vh.findView(R.id.addr);
		entryText = (TextView) vh.findView(R.id.entry);
		shareText = (TextView) vh.findView(R.id.shares);
		praiseText = (TextView) vh.findView(R.id.praises);
		commentText = (TextView) vh.findView(R.id.comments);
		reportLayout = (RelativeLayout) vh.findView(R.id.reportcollect);
		audioTimeText = (TextView) vh.findView(R.id.audioTime);
		gridView = (CustomGridView) vh.findView(R.id.gridview);
		playLayout = (RelativeLayout) vh.findView(R.id.playlayout);
		lexiconLayout = (RelativeLayout) vh.findView(R.id.lexicon_item);
		contentLayout = (LinearLayout) vh.findView(R.id.contentlayout);
		postAddrText = (TextView) vh.findView(R.id.postaddr);
		distanceText = (TextView) vh.findView(R.id.distance);

		contentLayout.setOnClickListener(this);
		userHeader.setOnClickListener(this);
		userNameText.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		seeAllText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ellipsizeEnabled) {
					contentText.setEllipsize(null);
					// Expanding sets the line count from the text length at 23 characters per
					// line; for example, 100 characters gives 100/23+1 = 5 lines.
					contentText.setLines(contentText.getText().toString().trim().length() / 23 + 1);
					seeAllText.setText("隐藏部分");

					ellipsizeEnabled = false;
				} else {
					contentText.setEllipsize(TextUtils.TruncateAt.END);
					contentText.setLines(3);
					seeAllText.setText("全部显示");
					ellipsizeEnabled = true;
				}

			}
		});
		if (praiseText != null) {
			praiseText.setOnClickListener(this);
		}
		if (commentText != null) {
			commentText.setOnClickListener(this);
		}
		if (shareText != null) {
			shareText.setOnClickListener(this);
		}
		if (reportLayout != null) {
			reportLayout.setOnClickListener(this);
		}
		playLayout.setOnClickListener(this);
		entryText.setOnClickListener(this);

		imageAdapter = new PostImageAdapter(context);
	}

	/**
	 * Clears the text and counters first, so a recycled row shows none of its previous post's data
	 * when the entry is missing.
	 */
	public void showItem(int position) {
		this.position = position;
		contentText.setText("");
		if (praiseText != null) praiseText.setText("0");
		if (commentText != null) commentText.setText("0");
		homeText.setText("");
		addrText.setText("");
		deleteButton.setVisibility(View.GONE);
		postId = dataManager.dataSource.getId(position);
		postData = dataManager.dataSource.getPost(Long.valueOf(postId));

		if (postData != null && postData.intValues != null) {
			audioType = postData.intValues.get(67, 0);
			// A play-icon tag equal to this position marks the row as the one playing, so its
			// frame animation is restarted after rebinding; every other row gets a still icon.
			if (playIcon.getTag() != null && (Integer) playIcon.getTag() == position) {
				if (audioType != 0) {
					playIcon.setImageResource(R.anim.changeplayanimleft);
				} else {
					playIcon.setImageResource(R.drawable.playanim);
				}
				AnimationDrawable ad = (AnimationDrawable) playIcon.getDrawable();
				ad.start();
			} else {
				if (audioType != 0) {
					playIcon.setImageResource(R.drawable.change_left_play3);
				} else {
					playIcon.setImageResource(R.drawable.playanim_s);
				}
			}
			// The play bar's width follows the audio length stored under key 64. Up to 80 the bar
			// is 165dp, from 81 to 119 it is length+80dp (100 gives 180dp), and from 120 on it is
			// 200dp.
			ViewGroup.LayoutParams lp = playLayout.getLayoutParams();
			int audioTime = postData.intValues.get(64);
			if (audioTime > 80) {
				if (audioTime < 120) {
					lp.width = com.sollero.toozoo.util.DensityUtil.dipToPx(context,(postData.intValues.get(64) + 80));
				} else {
					lp.width = com.sollero.toozoo.util.DensityUtil.dipToPx(context,200);
				}

			} else {
				lp.width = com.sollero.toozoo.util.DensityUtil.dipToPx(context,165);
			}
			playLayout.setLayoutParams(lp);
		}

		updateContent();
	}

	private void updateContent() {
		// The tip is shown once: only in MyCircleActivitys, at row 20, while the settings store is
		// still empty. Storing true keeps it from coming back.
		if((Activity)context instanceof MyCircleActivitys&&position==20
				&&settingsCache.get()==null){
			ViewUtils.showToast("双击圈子栏目返回顶部");

			settingsCache.put(true);

		}
		MenuDatabase dataSource = MenuDatabase.getInstance(context);
		if (postData != null && postData.post != null) {
			// Type 0 posts get a 45dp left margin instead of 10dp and, further down, the "#label#"
			// entry line.
			if(postData.post.getType()==0){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(com.sollero.toozoo.util.DensityUtil.dipToPx(context,45),
						com.sollero.toozoo.util.DensityUtil.dipToPx(context,10),
						com.sollero.toozoo.util.DensityUtil.dipToPx(context,10),0);
				lexiconLayout.setLayoutParams(lp);
			}else{
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(com.sollero.toozoo.util.DensityUtil.dipToPx(context,10),
						com.sollero.toozoo.util.DensityUtil.dipToPx(context,10),
						com.sollero.toozoo.util.DensityUtil.dipToPx(context,10),0);
				lexiconLayout.setLayoutParams(lp);
			}
			int userid = postData.post.getUserid();

			AppUser.User user = dataManager.dataSource.getUser(userid);
			if (user != null) {
				String name = user.getNick();
				// A locally saved mark name overrides the nick; a mark without a name falls back
				// to the nick.
				MarkStore mark = MarkStore.getInstance().load(userid);
				if (mark != null){
					name = mark.getName();
					if(name==null) {
						name = user.getNick();
					}
				}

				userNameText.setText(name);

				String tag = (String) userHeader.getTag();
				// The avatar URL is kept as the tag, so the image reloads only when the URL
				// changes, and the default avatar covers the load.
				if (tag == null || !tag.equals(user.getHead())) {
					userHeader.setImageResource(R.drawable.default_avatar);
					com.sollero.toozoo.net.ImageLoader imageLoader = com.sollero.toozoo.net.ImageLoader.getInstance();
					imageLoader.displayImage(user.getHead(), true, userHeader,
							imageLoader.imageViewLoader);
					userHeader.setTag(user.getHead());
				}

				String userHome = "";
				// Region codes are tested byte by byte. If the middle byte is set, the code with
				// its low byte cleared is looked up, e.g. 0x112233 → 0x112200, and the admin
				// suffix is stripped. Otherwise, if only the high byte is set, e.g. 0x110000, the
				// same lookup is made and the province suffix is stripped. When neither byte is
				// set, 地球人 is shown.
				if ((user.getHome() & 0xff00) > 0){
					userHome = RegionNameUtil.stripAdminSuffix( dataSource.getNameById(user.getHome() & 0xffff00))+"人";
				} else if ((user.getHome() & 0xff0000) > 0){
					userHome = RegionNameUtil.stripProvinceSuffix(dataSource.getNameById(user.getHome() & 0xffff00))+"人";
				}
				if(userHome.equals("")){
					homeText.setText("地球人");
				}else{
					homeText.setText(userHome);
				}
				String userAddr = "";
				// Uses the same byte test as the home code, but the name is shown unstripped, and
				// an empty result shows 浮客.
				if ((user.getAddr() & 0xff00) > 0){
					userAddr = dataSource.getNameById(user.getAddr() & 0xffff00);
				} else if ((user.getAddr() & 0xff0000) > 0){
					userAddr = dataSource.getNameById(user.getAddr() & 0xffff00);
				}
				if(userAddr.equals("")){
					addrText.setText("浮客");
				}else{
					addrText.setText(userAddr);
				}
			}
			// A long press on the text copies it through onLongClick.
			contentText.setOnLongClickListener(this);
			com.sollero.toozoo.util.ViewUtils.setRichText(contentText, 0x4, postData.post.getStrtext().trim());
			int wordCount = contentText.getText().toString().trim().length();
			// Text over 70 characters shows the toggle and is clamped to three lines unless it has
			// been expanded. Shorter text gets length/23+1 lines; for example, 46 characters gives
			// 3.
			if (wordCount>70){
				seeAllText.setVisibility(View.VISIBLE);
				if(ellipsizeEnabled) {
					contentText.setEllipsize( TextUtils.TruncateAt.END );
					contentText.setLines(3);
				}
			}else{
				contentText.setLines(wordCount/23+1);
				seeAllText.setVisibility(View.GONE);
			}
			postTimeText.setText(com.sollero.toozoo.util.ViewUtils.formatRelativeTime(postData.post.getTime()));

			// The delete control shows for the post's author, or when the session's userId equals
			// 10000.
			if (userid == com.sollero.toozoo.net.UserSession.userId|| com.sollero.toozoo.net.UserSession.userId==10000) {
				deleteButton.setVisibility(View.VISIBLE);
			} else {
				deleteButton.setVisibility(View.GONE);
			}
			if (commentText != null) commentText.setText(postData.replyCount + "");

			if(postData.post.getType()==0){
				entryText.setVisibility(View.VISIBLE);
				entryText.setText("#"+postData.post.getStrlabel()+"#");
			}else{
				entryText.setVisibility(View.GONE);
			}

			if (praiseText != null) {
				// Flag 4 of the post's tag bits selects the pressed like icon; the count shown
				// comes from int key 4.
				if (postData.tagBits[0x4]) {
					Drawable drawable= getResources().getDrawable(R.drawable.like_press);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					praiseText.setCompoundDrawables(drawable, null, null, null);
				} else {
					Drawable drawable= getResources().getDrawable(R.drawable.like);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					praiseText.setCompoundDrawables(drawable, null, null, null);
				}
			}

			// An empty audio URL hides the play bar. Otherwise the bar shows the length under key
			// 64 in seconds, plus the post's region name followed by 方言, using the same byte test
			// as the user codes.
			if(postData.post.getUrlaudio().equals("")){
				playLayout.setVisibility(View.GONE);
			}else{
				playLayout.setVisibility(View.VISIBLE);
				String postAddr = "";
				if ((postData.post.getRegion() & 0xff00) > 0) {//判断是否为市级
					postAddr = RegionNameUtil.stripAdminSuffix( dataSource.getNameById(postData.post.getRegion() & 0xffff00));
				} else if ((postData.post.getRegion() & 0xff0000) > 0) {
					postAddr = RegionNameUtil.stripProvinceSuffix( dataSource.getNameById(postData.post.getRegion() & 0xffff00));
				}
				audioTimeText.setText(postData.intValues.get(64)+"s");
				postAddrText.setText(postAddr+"方言");
			}
			if (postData.post.getUrlimageCount()>0) {
				imageAdapter.setPost(postData.post);
				// A single image fills one column and two or more use three columns; the adapter
				// is given the post so the grid reads its URL list.
				if(postData.post.getUrlimageCount()==1){
					gridView.setNumColumns(1);
				}else{
					gridView.setNumColumns(3);
				}
				gridView.setVisibility(VISIBLE);
				gridView.setAdapter(imageAdapter);
				gridView.setOnItemClickListener(this);
			}else{
				gridView.setVisibility(View.GONE);
			}
			if (praiseText != null) praiseText.setText(String.valueOf(postData.intValues.get(4)));

			// Distance stays 0 unless the post's longitude and latitude are in range, so
			// out-of-range coordinates show "0m" with the walk icon.
			int distance = 0;
			if(postData.post.getLongitude()>=-180.0f&&postData.post.getLongitude()<=180.0f
					&&postData.post.getLatitude()>=-90.0f&&postData.post.getLatitude()<=90.0f){
				double d=com.sollero.toozoo.util.ViewUtils.haversineDistance(postData.post.getLongitude(), postData.post.getLatitude(),
						com.sollero.toozoo.util.AppEnvironment.screenHeight, com.sollero.toozoo.util.AppEnvironment.screenWidth);
				distance = (int) d;
			}
			// Under 1000 the distance is shown in metres, up to 10,000,000 in whole kilometres
			// (2500 gives "2km"), and beyond that as 未知.
			if(distance<1000){
				distanceText.setText(distance+"m");
			}else if(distance>=1000&&distance<=10000000){
				distanceText.setText(distance/1000+"km");
			}else{
				distanceText.setText("未知");
			}

			Drawable drawable= null;
			// The icon follows the band: walk up to 5km, bike up to 20km, car up to 200km, train
			// up to 1200km and plane up to 10000km; beyond that no icon is set.
			if (distance>=0&&distance<=5000) {//步行
				drawable=getResources().getDrawable(R.drawable.ic_distance_walk);
			}else if(distance>5000&&distance<=20000){//自行车
				drawable=getResources().getDrawable(R.drawable.ic_distance_bike);
			}else if(distance>20000&&distance<=200000){//汽车
				drawable=getResources().getDrawable(R.drawable.ic_distance_car);
			}else if(distance>200000&&distance<=1200000){//火车
				drawable=getResources().getDrawable(R.drawable.ic_distance_train);
			}else if(distance>1200000&&distance<=10000000){//飞机
				drawable=getResources().getDrawable(R.drawable.ic_distance_phane);
			}else if(distance>10000000){//未知
				drawable= null;
			}
			if(drawable!=null){
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				distanceText.setCompoundDrawables(drawable, null, null, null);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Every action is skipped while no post is bound.
		if(postData!=null&&postData.post!=null){
			int userid = postData.post.getUserid();
			AppUser.User user = dataManager.dataSource.getUser(userid);
			switch (view.getId()) {
				case R.id.delet_post:
					// Deletion goes by row position, not by postId.
					dataManager.dataSource.deletePost(position);
					break;
				case R.id.playlayout:
					// Routing takes the first match: a bound fragment's target fragment, then
					// LableClassActivity, then MyCircleActivitys, and otherwise the shared
					// AppUtils toggle. Each one gets the URL, the play icon and audioType.
					view.setTag(position);
					if (fragment != null) {
						((DialectFragment)fragment.getTargetFragment()).playAudio(postData.post.getUrlaudio(), playIcon, postData.post.getStrtext(), audioType);
					} else if((Activity) context instanceof LableClassActivity){
						((LableClassActivity)context).togglePlay(postData.post.getUrlaudio(), playIcon, postData.post.getStrtext(), audioType);
					} else if((Activity) context instanceof MyCircleActivitys){
						((MyCircleActivitys)context).playAudio(postData.post.getUrlaudio(), playIcon, postData.post.getStrtext(), audioType);
					} else {
						com.sollero.toozoo.util.AppUtils.togglePlay(postData.post.getUrlaudio(), playIcon, audioType);
					}
					break;
				case R.id.entry:
					// Ignored inside LableClassActivity. Otherwise the "#label#" text has its
					// first and last characters cut, e.g. "#abc#" becomes "abc", and the label
					// screen opens with the post's refer id.
					if(!((Activity) context instanceof LableClassActivity)){
						String name=entryText.getText().toString().trim();
						String entryName = name.substring(1, name.length()-1);
						Intent intent = new Intent(context, LableClassActivity.class);
						intent.putExtra("EntryId", postData.post.getReferid());
						intent.putExtra("EntryName", entryName);
						context.startActivity(intent);
					}
					break;
				case R.id.comments:
				case R.id.contentlayout:
					// Guests are sent to UnLoginActivity; the same check repeats for comments,
					// profile, share, praise and collect.
					if (UserSession.loginType.equals("GUEST")) {
						context.startActivity(new Intent(context, UnLoginActivity.class));
					} else {	
						// The comment screen receives the user, audio length, post id, audio type
						// and author id.
						Intent intent = new Intent(context, CommentActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("audiotime", postData.intValues.get(64));
						intent.putExtra("id", postId);
						intent.putExtra("audio_type", audioType);
						intent.putExtra("userid", userid);
						dataManager.dataSource.register("CommentActivity");
						context.startActivity(intent);
					}
					break;
				case R.id.userName:
				case R.id.userHeader:{
					if (UserSession.loginType.equals("GUEST")) {
						context.startActivity(new Intent(context, UnLoginActivity.class));
					} else {
						Intent intent = new Intent(context, PersonalHomePagerActivity.class);
						intent.putExtra("UserId", userid);
						context.startActivity(intent);
					}
				}
					break;
				case R.id.shares:
					if (UserSession.loginType.equals("GUEST")) {
						context.startActivity(new Intent(context, UnLoginActivity.class));
					} else {	
						dataManager.dataSource.register("shares");
						// The dialog gets the handler, so the chosen target comes back to
						// handleMessage.
						ShareDialog dialog = new ShareDialog(context, handler);
						dialog.show();
					}
					break;
				case R.id.praises:
					if (UserSession.loginType.equals("GUEST")) {
						context.startActivity(new Intent(context, UnLoginActivity.class));
					} else {				
						// The icon is chosen from tagBits[4] as read after putPostTag. A set bit
						// shows the plain icon; a clear bit shows the pressed icon and, for
						// someone else's post, sends the author a CMD notice. notifyDataSetChanged
						// then rebinds the rows through showItem.
						dataManager.dataSource.putPostTag(postId, postData, 0x4);
						if (postData.tagBits[0x4]) {
							Drawable drawable= getResources().getDrawable(R.drawable.like);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							praiseText.setCompoundDrawables(drawable, null, null, null);
						} else {
							Drawable drawable= getResources().getDrawable(R.drawable.like_press);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							praiseText.setCompoundDrawables(drawable, null, null, null);
							if(userid != UserSession.userId){
								sendCmdMessage(String.valueOf(userid), String.valueOf(postId), String.valueOf(
										com.sollero.toozoo.net.UserSession.userId), postData.intValues.get(64), user != null ? user.getAddr() : 0, user != null ? user.getHome() : 0);
							}
						}
						dataManager.notifyDataSetChanged();
					}
					break;
				case R.id.reportcollect:
					if (UserSession.loginType.equals("GUEST")) {
						context.startActivity(new Intent(context, UnLoginActivity.class));
					} else {
						dataManager.dataSource.register("collect");
						// The collect menu receives the row position, not the post id.
						CollectMenuDialog dialog = new CollectMenuDialog(context, position);
						dialog.show();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
	                        long arg3) {
		ArrayList<String> imageUrl = new ArrayList<String>();
		imageUrl.clear();
		imageUrl.addAll(postData.post.getUrlimageList());
		Intent intent = new Intent(context,ImagesViewer.class);
		intent.putStringArrayListExtra("urllist",imageUrl);
		intent.putExtra("position",position);
		context.startActivity(intent);
	}

	/**
	 * Sends a chat CMD message to receiver. It carries the current user's head and nick from the
	 * local profile, plus the post id, sender id, audio length, address and home codes and the
	 * send time in whole seconds. An empty receiver sends nothing, and no send callback is given.
	 */
	private void sendCmdMessage(final String receiver,final String postId,String rece,int time,int addr,int home){
		if(!TextUtils.isEmpty(receiver)){
			EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
			cmdMsg.setChatType(EMMessage.ChatType.Chat);
			AppUser.User user = com.sollero.toozoo.localdata.UserSession.getInstance().getProfileBuilder().build();
			CmdMessageBody cmdBody = new CmdMessageBody("0");
			cmdMsg.setReceipt(receiver);
			cmdMsg.setAttribute("head", user.getHead());
			cmdMsg.setAttribute("nick", user.getNick());
			cmdMsg.setAttribute("id", postId);
			cmdMsg.setAttribute("content", rece);
			cmdMsg.setAttribute("length", time);
			cmdMsg.setAttribute("addr", addr);
			cmdMsg.setAttribute("home", home);
			cmdMsg.setAttribute("time", (int)(System.currentTimeMillis()/1000));
			cmdMsg.addBody(cmdBody);
			EMChatManager.getInstance().sendMessage(cmdMsg, null);
		}
	}

	@Override
	public boolean onLongClick(View arg0) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(contentText.getText().toString().trim());
		ViewUtils.showToast("内容已复制到剪贴板");
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		AppPost.Post post = postData.post;
		switch (msg.what) {
			case 13500:
				ShareHelper shareHelper = new ShareHelper(context, post, postId);
				shareHelper.shareToWeixin(false);
				break;
			case 16100:
				ShareHelper helper = new ShareHelper(context, post, postId);
				helper.shareToWeibo(MainActivity.instance, MainActivity.instance.weiboApi);
				break;
			case 156600:
				Intent intent = new Intent(context,ContactsActivity.class);
				intent.putExtra("post", postData.post);
				if(postData!=null){
					intent.putExtra("postid", postId);
					intent.putExtra("audiotime", postData.intValues.get(64));
					intent.putExtra("Manager", "ShareDialog");
				}
				context.startActivity(intent);
				break;
			case 165600:
				ShareHelper shareHelper2 = new ShareHelper(context, post, postId);
				shareHelper2.shareToWeixin(true);
				break;
		}
		return true;
	}

	/**
	 * 旧协议（VoiceInfo）的详情页头部：控件直接从本布局里取，之后用 bind 显示。
	 */
	public void findViews() {
		// No bind method runs on this path, so context is taken from the view, and no listeners or
		// handler are set here.
		context = getContext();
		userHeader = (RoundImageView) findViewById(R.id.userHeader);
		userNameText = (TextView) findViewById(R.id.userName);
		postTimeText = (TextView) findViewById(R.id.posttime);
		deleteButton = (TextView) findViewById(R.id.delet_post);
		seeAllText = (TextView) findViewById(R.id.see_all);
		playIcon = (ImageView) findViewById(R.id.playorpause);
		contentText = (TextView) findViewById(R.id.content);
		homeText = (TextView) findViewById(R.id.home);
		addrText = (TextView) findViewById(R.id.addr);
		entryText = (TextView) findViewById(R.id.entry);
		praiseText = (TextView) findViewById(R.id.praises);
		commentText = (TextView) findViewById(R.id.comments);
		audioTimeText = (TextView) findViewById(R.id.audioTime);
		gridView = (CustomGridView) findViewById(R.id.gridview);
		playLayout = (RelativeLayout) findViewById(R.id.playlayout);
	}

	/**
	 * 显示 voices[position]（ClientProtos.VoiceInfo），发布者为 users[position]（ClientProtos.UserSimple）；
	 * 点播放区播放这条声音。
	 */
	public void bind(java.util.List voices, Context context, java.util.List users, String voteType, int type, int position) {
		this.context = context;
		this.position = position;
		// voices and users are parallel lists read at the same position; their elements are cast,
		// so any other type throws ClassCastException.
		final ClientProtos.VoiceInfo voice = (ClientProtos.VoiceInfo) voices.get(position);
		ClientProtos.UserSimple user = (ClientProtos.UserSimple) users.get(position);
		userHeader.setImageResource(R.drawable.default_avatar);
		ImageLoader.loadImage(userHeader, user.getHeadPhotoID(), true);
		userNameText.setText(user.getNick());
		postTimeText.setText(ViewUtils.formatRelativeTime(voice.getTime()));
		contentText.setText(voice.getDescription());
		// a vote's or a guess's question and options, split as VoteGuessItemLayout splits them
		String[] text = voice.getDescription().split(";_;_");
		// For example, "Q;_;_x;_;_y" becomes "Q", "A、x" and "B、y" on separate lines; a description
		// without the separator stays as set above.
		if (text.length > 1) {
			StringBuilder content = new StringBuilder(text[0].trim());
			for (int i = 1; i < text.length; i++)
				content.append("\n").append((char) ('A' + i - 1)).append("、").append(text[i].trim());
			contentText.setText(content);
		}
		homeText.setText(AddressUtil.getAddress(user.getHomeProvID(), user.getHomeCityID(), -1));
		addrText.setText(AddressUtil.getAddress(user.getAddrProvID(), user.getAddrCityID(), -1));
		praiseText.setText(String.valueOf(voice.getPraises()));
		commentText.setText(String.valueOf(voice.getComments()));
		// Controls for which the older record has no data are hidden.
		deleteButton.setVisibility(View.GONE);
		seeAllText.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		entryText.setVisibility(View.GONE);
		audioTimeText.setVisibility(View.GONE);
		// An empty audio id hides both the bar and the icon. Otherwise the bar's listener resolves
		// the id to a file through ImageLoader and passes it to playVoice.
		if (TextUtils.isEmpty(voice.getAudioID())) {
			playLayout.setVisibility(View.GONE);
			playIcon.setVisibility(View.GONE);
		} else {
			playLayout.setVisibility(View.VISIBLE);
			playIcon.setVisibility(View.VISIBLE);
			playIcon.setImageResource(R.drawable.playanim_s);
			playLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoice(ImageLoader.getAudioFile(voice.getAudioID()));
				}
			});
		}
	}

	/**
	 * 同一段声音播放中则暂停、暂停中则继续；否则停掉正在放的，重新播放这一段。
	 */
	private void playVoice(String url) {
		// Toggles only when the shared player holds the same URL for this row: state 1 pauses and
		// state 2 resumes, while any other state falls through to a restart.
		if (currentPlayer != null && playingPosition == position && url.equals(currentPlayer.getUrl())) {
			if (currentPlayer.getState() == 1) {
				currentPlayer.pause();
				return;
			}
			if (currentPlayer.getState() == 2) {
				currentPlayer.resume();
				return;
			}
		}
		// Stops the previous voice, even one from another row, before the new player is created
		// and recorded.
		if (currentPlayer != null) {
			currentPlayer.stop();
		}
		playingPosition = position;
		currentPlayer = new AudioPlayer(url, false);
	}
}
