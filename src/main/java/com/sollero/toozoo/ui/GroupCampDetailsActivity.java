/*
 * Shows one camp post, taken from the "postid" extra, with a header built from the post's JSON
 * text and a list of comment posts (type 2, referid = post id) below it. Two PostLoaders share one
 * handler: requestHelper loads the camp itself, and the adapter's loader loads comments. Either
 * one triggers the -10000 branch, which rebuilds the header from the cached post and asks the
 * server for tag data. Message codes 103–105 show or hide the emoji panel, and a single Timer runs
 * short delayed tasks after a send or an emoji click. Joining tags the post with 6 and re-requests
 * tags. sendCmdMessage sends a CMD chat message carrying post details.
 */
package com.sollero.toozoo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.CampDetailsAdapter;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCampDetailsActivity extends AnalyticsFragmentActivity
		implements Handler.Callback, View.OnClickListener, XListView.OnLoadListener {
	ImageView backButton;
	XListView detailsList;
	EditText editText;
	TextView sendButton;
	long postId;
	/**
	 * One Timer serves every delayed task. onDestroy cancels it so no task runs after the activity
	 * is gone.
	 */
	Timer timer = new Timer();
	/**
	 * Holds only the most recently scheduled task; earlier ones are not tracked.
	 */
	TimerTask pendingTask;
	ImageView expressionButton;
	LinearLayout emojiLayout;
	ViewPager viewPager;
	InputMethodManager inputMethodManager;
	Handler handler = new Handler(this);
	CampDetailsAdapter campAdapter;

	ArrayList items = new ArrayList();
	View headerView;

	ImageLoader imageLoader;
	private PostLoader requestHelper;
	PostLoader.PostEntry campInfo;
	RelativeLayout headerLayout;

	/**
	 * Filled in handleMessage from headerView, in the order given by headIds.
	 */
	ImageView[] headImages = new ImageView[5];
	private int[] headIds = { R.id.head1, R.id.head2, R.id.head3, R.id.head4,
			R.id.head5 };
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView addressView;
	private TextView introView;
	private TextView sponsorView;
	private TextView joinButton;
	private TextView nameView;
	TextView participantsView;

	/**
	 * Added to a comment's JSON only when userType passes the check in sendComment.
	 */
	String nick = "";
    int selectedPosition;
    int userType;
    
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Both loaders post -10000 to this handler, so finished comment loads also rebuild the
		// header. If the post is not cached yet, nothing changes.
		case -10000:

			campInfo = requestHelper.getPost(postId);
			if(campInfo != null && campInfo.post != null)
			{
				// The sponsor is read from the loader's user cache and may be null, which the nick
				// assignment below checks.
				sponsorUser = requestHelper.getUser(campInfo.post.getUserid());
				if (campInfo.post.getUrlimageCount() > 0) {
					ImageLoader loader = ImageLoader.getInstance();
					loader.displayImage(campInfo.post.getUrlimage(0),
							false, headerLayout, loader.backgroundLoader);
				}
	
				// The count shown is intValues entry 6 of the cached post.
				participantsView.setText(new StringBuilder("已有").append(
						campInfo.intValues.get(6)).append("报名").toString());
	
				for (int i = 0; i < headImages.length; ++i) {
					headImages[i] = (ImageView) headerView
							.findViewById(headIds[i]);
				}
				findViewById(R.id.moreperson).setOnClickListener(this);
				// The tag list is requested again on every -10000 message.
				requestTags();
				if (sponsorUser != null)
					sponsorView.setText(sponsorUser.getNick());
				try {
					// strtext is parsed as JSON. A missing key leaves its view unchanged, and
					// malformed JSON jumps to the catch, leaving all later fields unset.
					JSONObject json = new JSONObject(campInfo.post.getStrtext());
					if (json.has("name"))
						nameView.setText(json.getString("name"));
					if (json.has("start") && json.has("end")) {
						startTimeView.setText(json.getString("start"));
						endTimeView.setText(json.getString("end"));
						Log.e("endtime :", json.getString("end"));
						// The end time is in milliseconds, like currentTimeMillis. If end equals
						// now, the difference is 0 and the camp counts as ended.
						long endtime = ViewUtils.parseDateTime(json.getString("end"));
						long curr = System.currentTimeMillis();
						Log.e("endtime :" + endtime,"curr :" + curr);
						
						if (curr-endtime >= 0)
						{
							 joinButton.setText("活动已结束");
							 joinButton.setBackgroundDrawable(getResources().getDrawable(
									  R.drawable.shape_gray_type));
						}else{
							// tagBits[6] set means this user already holds tag 6. Only the
							// not-joined branch registers the click listener.
							if (campInfo.tagBits[6] ) {
							 joinButton.setText("已报名");
							 joinButton.setBackgroundDrawable(getResources().getDrawable(
									  R.drawable.shape_gray_type));
							}
							else
							{
								 joinButton.setText("我要报名");
								 joinButton.setOnClickListener(this);
								 joinButton.setBackgroundDrawable(getResources().getDrawable(
										  R.drawable.shape_bubble_type));
							}
						}
					}
					if (json.has("location")) {
						addressView.setText(json.getString("location"));
					}
								
					if (json.has("desc")) {
		
						introView.setText(json.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Removes the comment at selectedPosition from the adapter's list, if the adapter exists.
		case 351:
			if (campAdapter != null) {
				campAdapter.list.deletePost(selectedPosition);
			}
			break;
		// 103 and 105 only hide the emoji panel; 104 toggles it.
		case 103:
			if (emojiLayout.getVisibility() != View.GONE)
				emojiLayout.setVisibility(View.GONE);
			break;
		case 104:
			if (emojiLayout.getVisibility() == View.GONE)
				emojiLayout.setVisibility(View.VISIBLE);
			else
				emojiLayout.setVisibility(View.GONE);
			break;
		case 105:
			if (emojiLayout.getVisibility() != View.GONE)
				emojiLayout.setVisibility(View.GONE);

			break;

		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_campdetails_layout);
		// 0 when the intent has no "postid" extra.
		postId = getIntent().getLongExtra("postid", 0);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		backButton = (ImageView) findViewById(R.id.back);
		detailsList = (XListView) findViewById(R.id.details_list);
		detailsList.setOnLoadListener(this);
		detailsList.setLoadMoreEnabled(false);
		detailsList.setLoadMoreEnabled(false);
		// Comment rows are handled by ReplyItemClickListener, which is given this activity.
		detailsList.setOnItemClickListener(new ReplyItemClickListener(this));
		expressionButton = (ImageView) findViewById(R.id.expression);
		editText = (EditText) findViewById(R.id.edit);
		sendButton = (TextView) findViewById(R.id.send);
		emojiLayout = (LinearLayout) findViewById(R.id.vPager_layout);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		headerView = LayoutInflater.from(this).inflate(
				R.layout.groupcampdetailsheader, null);
		// The header is added before setAdapter, so it takes list position 0.
		detailsList.addHeaderView(headerView);
		headerLayout = (RelativeLayout) headerView
				.findViewById(R.id.addHeaderbg);
		startTimeView = (TextView) headerView.findViewById(R.id.stime_value);
		endTimeView = (TextView) headerView.findViewById(R.id.etime_value);
		addressView = (TextView) headerView.findViewById(R.id.campaddr_value);
		introView = (TextView) headerView.findViewById(R.id.campintr_value);
		sponsorView = (TextView) headerView.findViewById(R.id.sponsor_value);
		joinButton = (TextView) headerView.findViewById(R.id.isjoin);
		nameView = (TextView) headerView.findViewById(R.id.groupName);
		participantsView = (TextView) headerView.findViewById(R.id.parti_value);
		View footer = LayoutInflater.from(this).inflate(
				R.layout.separator, null);
		detailsList.addFooterView(footer);
		setupPager();
		campAdapter = new CampDetailsAdapter(this, new PostLoader(handler));
		detailsList.setAdapter(campAdapter);
		backButton.setOnClickListener(this);
		expressionButton.setOnClickListener(this);
		editText.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// A separate loader from the adapter's, used only for the camp post and its users.
		requestHelper = new PostLoader(handler);
		requestHelper.loadById(postId);
		// Starts the first comment load; results come back through handleMessage.
		onRefresh();
	}

	/**
	 * Asks the server, with command 307, for kind 6 tags on this post. PostTagHandler receives the
	 * reply.
	 */
	private void requestTags() {
		AppPost.ListPostTagReq.Builder builder = AppPost.ListPostTagReq.newBuilder();
		builder.setId(postId);
		builder.setWhat(6);
		TcpClient.getInstance().send(307,
				builder.build().toByteString(), new PostTagHandler(this));
	}

	
	ArrayList users = new ArrayList();
	ArrayList userIds =new ArrayList();
	AppUser.User sponsorUser;
	/**
	 * Returns without sending when there are no ids. Each element is cast to Integer before it is
	 * added to the request.
	 */
	final void loadUsers() {
		AppUser.ListUserReq.Builder builder =AppUser.ListUserReq.newBuilder();		
		if(userIds==null||userIds.isEmpty()) return ;
		for(int i=0;i<userIds.size();i++)
			builder.addId((Integer) userIds.get(i));	
		TcpClient.getInstance().send(201,
				builder.build().toByteString(), new CampUsersHandler(this));	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			// Tapping the text box hides the emoji panel.
			handler.sendEmptyMessage(103);
			break;
		case R.id.send:
			sendComment();
			// CampPollTask runs once, 120 ms after the comment request is sent.
			pendingTask = new CampPollTask(this);
			timer.schedule(pendingTask, 120);
			break;
		case R.id.expression:
			// The keyboard is hidden first, then CampRefreshTask runs 120 ms later.
			inputMethodManager.hideSoftInputFromWindow(v
					.getApplicationWindowToken(), 0);
			pendingTask = new CampRefreshTask(this);
			timer.schedule(pendingTask, 120);
			break;
		case R.id.isjoin:
			// Reachable only after the header attached this listener, so campInfo is loaded. The
			// button shows the joined state before any server reply.
			requestHelper.putPostTag(postId, campInfo, 6);
			 joinButton.setText("已报名");
			 joinButton.setBackgroundDrawable(getResources().getDrawable(
					  R.drawable.shape_gray_type));
			 
			 requestTags();
			break;
		case R.id.moreperson:
			// Passes the current users and userIds lists, with type 100.
			Intent intent = new Intent(this, SginUpActivity.class);
			intent.putExtra("type", 100);
			intent.putExtra("users", users);
			intent.putExtra("ids", userIds);
			startActivity(intent);
			break;
		}

	}

 
	private void setupPager() {
		CampPagerAdapter adapter = new CampPagerAdapter(this,
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first closes an open emoji panel. super is then skipped, so the activity stays
		// open.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& emojiLayout.getVisibility() != View.GONE) {
			emojiLayout.setVisibility(View.GONE);
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

 
	private void sendComment() {
		AppPost.CreatePostReq.Builder builder = AppPost.CreatePostReq.newBuilder();
		builder.setType(2);
		builder.setReferid(postId);
		String text = (editText.getText().toString()).toString().trim();
		// Text that is empty after trimming sends nothing.
		if (!text.equals("")) {
			try {
				JSONObject json = new JSONObject();
				json.put("content", text);
				// net.UserSession, written out in full, differs from the imported
				// localdata.UserSession. nick is added only when userType is non-zero and differs
				// from its userId.
				if (userType != 0 && userType != com.sollero.toozoo.net.UserSession.userId)
					json.put("nick", nick);
				builder.setStrtext(json.toString());
			} catch (JSONException e) {				
				e.printStackTrace();
			}
			// Command 300 carries the comment. CommentSubmitHandler receives the reply together
			// with the original text.
			TcpClient.getInstance().send(300, builder.build()
					.toByteString(), new CommentSubmitHandler(this, text));
		}		
	}

 
	/**
	 * Parameters map to attributes under other names: master→"id", name→"content",
	 * postId→"length", root→"addr", tips→"home". groupName is both the recipient and "userid", and
	 * "time" is in epoch seconds.
	 */
	final void sendCmdMessage(String groupName,String master,String name,int postId,int root,int tips) {	
		EMMessage  cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		cmdMsg.setChatType(EMMessage.ChatType.Chat);
		int  content =(int) (System.currentTimeMillis()/1000);
		// The sender's head and nick come from the profile in localdata.UserSession.
		AppUser.User mine = UserSession.getInstance().getProfileBuilder().build();		
		CmdMessageBody  cmd = new CmdMessageBody("1");
		cmdMsg.setReceipt(groupName);
	 
		cmdMsg.setAttribute("userid",groupName);
		cmdMsg.setAttribute("head",mine.getHead());		
		cmdMsg.setAttribute("nick",mine.getNick());
		
		cmdMsg.setAttribute("id",master);
		cmdMsg.setAttribute("content",name);
		cmdMsg.setAttribute("length",postId);			
		cmdMsg.setAttribute("addr",root);		
		cmdMsg.setAttribute("home",tips);					
		cmdMsg.setAttribute("time",content);
		
		cmdMsg.addBody(cmd);	
		EMChatManager.getInstance().sendMessage(cmdMsg, null);
	}

	@Override
	public void onRefresh() {
		 AppPost.FindPostReq.Builder builder = AppPost.FindPostReq.newBuilder();
		 builder.addType(2);
		 builder.setReferid(postId);
		 // The load is asynchronous, so the next line redraws the current list before any results
		 // arrive.
		 campAdapter.list.loadFind(builder);
		 campAdapter.notifyDataSetChanged();	
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled before super.onDestroy so pending tasks are dropped.
		timer.cancel();
		super.onDestroy();
	}
	 
}
