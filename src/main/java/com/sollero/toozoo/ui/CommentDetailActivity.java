/*
 * Shows one voice item in detail, with a header view, the list of users who praised it and a paged
 * list of comments. From here the user can praise, comment, reply, delete their own comment and
 * share. The intent supplies the parallel voices, users and tags lists and an index into them. If
 * no voices arrive but a voice id does, the voice info is requested with command 1022 instead.
 * Once the header is set up, praise users (command 1073) and comments (command 1026) are
 * requested; both loaders share one offset field. Taps on the list, the input bar and the buttons
 * go through replyMode and replyIndex to build the comment, reply or delete request.
 */
package com.sollero.toozoo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.VoiceDetailAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.localdata.LocalDataManager;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.BitFlags;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.ItemLayout;
import com.sollero.toozoo.view.ShareDialog;
import com.sollero.toozoo.view.VoteGuessItemLayout;
import com.sollero.toozoo.xlist.XListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommentDetailActivity extends AnalyticsFragmentActivity implements Handler.Callback,View.OnClickListener,AdapterView.OnItemClickListener,XListView.OnLoadListener{
	
	XListView commentList;
	VoiceDetailAdapter adapter;
	/**
	 * Parallel lists indexed by position: voices holds ClientProtos.VoiceInfo, and tags holds
	 * Integer bit flags in which bit 0 marks that the voice is praised.
	 */
	ArrayList voices,users,tags;
	EditText inputEdit;
	/**
	 * Index into voices, users and tags; it is -1 when the intent carries no "Pisition" extra, so
	 * the key must match the sender's spelling exactly.
	 */
	int position;
	/**
	 * Runs the delayed show and hide input tasks 100 ms after a tap, on the timer's own thread; it
	 * is cancelled in onDestroy.
	 */
	private Timer timer=new Timer();
	private ImageView sendButton,expButton;
 	private LinearLayout inputLayout;
 	private ViewPager viewPager;
	private TextView praiseText,commentText,shareText;
	InputMethodManager inm;
	
	String voteType;
	private ItemLayout itemLayout;
	
	/**
	 * Starts empty, and is then set to "Comment" or "Reply"; only "Reply" makes the send button
	 * address userList at replyIndex.
	 */
	private String replyMode="";
	LinkedList queue=new LinkedList();
	
	Dialog dialog;
	
	/**
	 * Created in a field initializer with this activity as its callback, so its messages reach
	 * handleMessage on the thread that builds the activity.
	 */
	Handler handler=new Handler(this);
	
	private int type;
	private String entryName;
	private ClientProtos.Caption caption;
	
	@Override
	public boolean handleMessage(Message msg) {
		// what 0 shows the emoji pager and what 1 shows the keyboard; any other value is ignored
		// but still reported as handled by returning true.
		switch(msg.what)
		{
		// 显示ViewPager
		case 0:
			viewPager.setVisibility(View.VISIBLE);
			break;

		// 显示键盘
		case 1:
			inm.showSoftInput(inputEdit, 0);
			break;
		}
		return true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentdetails);

		inm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		users=(ArrayList)getIntent().getSerializableExtra("Users");
		voices=(ArrayList)getIntent().getSerializableExtra("Voices");
		tags=(ArrayList)getIntent().getSerializableExtra("Tag");
		position = getIntent().getIntExtra("Pisition", -1);
		
		
		//历史页面从网络加载声音时，用户信息，标签等均为空
		if (voices == null) {
			users = new ArrayList();
			voices = new ArrayList();
			tags = new ArrayList();
		}else
		{
			// comments, userList and praisers are field initializers declared further down, but
			// they run before onCreate, so the adapter gets non-null lists; in the branch above,
			// adapter stays null.
			adapter = new VoiceDetailAdapter(this, comments, userList,
					praisers, (ClientProtos.VoiceInfo) voices.get(position));
		}
		
		// A missing "Type" extra gives -1, and a missing "id" gives -1, which skips the network
		// fetch below.
		type =Integer.valueOf(getIntent().getIntExtra("Type", -1));
		long voiceId = getIntent().getLongExtra("id", -1);
		voteType = getIntent().getStringExtra("Isvoteguess");
		entryName = getIntent().getStringExtra("EntryName");
		caption = (ClientProtos.Caption) getIntent().getSerializableExtra("Caption");
		
		initViews();
		
		setupViewPager();
		
		setupListView();
		
		// voices cannot be null here because of the branch above. With items, the header is built
		// from local data; with an empty list and a positive id, VoiceInfoCallback receives the
		// fetched voice; with neither, nothing is loaded.
		if(voices != null && !voices.isEmpty()){
			setupHeader();
		}else if(voiceId > 0){
			ClientProtos.GetVoiceInfoReq.Builder infoReqBuilder =
					ClientProtos.GetVoiceInfoReq.newBuilder();
			infoReqBuilder.setVoiceID(voiceId);
			ClientProtos.Proto_t.Builder builder=ClientProtos.Proto_t.newBuilder();
			builder.setCmd(1022);
			builder.setMsg(infoReqBuilder.build().toByteString());
			RequestSender.send(new ProtoRequest(builder.build(), new VoiceInfoCallback(this)));
		}
		
		// Registers a ChatListener with LocalDataManager under the key "ChatActivity".
		LocalDataManager.getInstance(this).addListener("ChatActivity", new ChatListener(this));
	}

	private void initViews() {
		commentList = (XListView) findViewById(R.id.listView);
		// 输入框
		inputLayout = (LinearLayout) findViewById(R.id.inputLayout);

		expButton = (ImageView) findViewById(R.id.exp);
		sendButton = (ImageView) findViewById(R.id.send);

		inputEdit = (EditText) findViewById(R.id.input);
		
		
		// 点赞，分享，留言
		praiseText = (TextView) findViewById(R.id.praise);
		commentText = (TextView) findViewById(R.id.comment);
		shareText = (TextView) findViewById(R.id.share);
		
		viewPager=(ViewPager)findViewById(R.id.viewPager);

		TextView title = (TextView) findViewById(R.id.newtitleText);
		title.setText("评论详情");
		findViewById(R.id.back).setOnClickListener(this);

		expButton.setOnClickListener(this);
		
		inputEdit.setOnClickListener(this);
		
		sendButton.setOnClickListener(this);

		// 下面两部分为监听点、评、分
		praiseText.setOnClickListener(this);
		commentText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		

	}
	/**
	 * Needs voices and tags to hold an entry at position. Vote and Guess types get a
	 * VoteGuessItemLayout header; any other voteType, including null, gets an ItemLayout. The
	 * header is added before setAdapter, which older ListView versions require.
	 */
	final void setupHeader() {
		//投票页面
		if (voteType != null
				&& (voteType.equals("Vote") || voteType.equals("Guess"))) {
			View v = getLayoutInflater().inflate(R.layout.voteguessdetail, null);
			commentList.addHeaderView(v);
			VoteGuessItemLayout header = (VoteGuessItemLayout) v
					.findViewById(R.id.header);
			header.initViews();
			
			if (voteType.equals("Vote")) {
				header.setData(this, voices, null, users, tags, position, "Vote");
			} else if (voteType.equals("Guess")) {
				header.setData(this, voices, null, users, tags, position, "Guess");
			}
		} else {
			
			
			View headView = getLayoutInflater().inflate(
					R.layout.commentdetailcontent, null);
			commentList.addHeaderView(headView);
			itemLayout = (ItemLayout) headView.findViewById(R.id.voiceContent);
			
			itemLayout.findViews();
			itemLayout.bind(voices, this, users, voteType, type, position);
		}
		commentList.setAdapter(adapter);


		// 更新赞的颜色
		int tag = (Integer) tags.get(position);
		if ((tag & 1) == 1) {
			praiseText.setTextColor(getResources().getColor(
					R.color.text_new_bule));
		} else {
			praiseText.setTextColor(getResources().getColor(
					R.color.text_little_shallow));
		}

		// 载入所有点赞用户
		loadVoiceUsers(1);
		// 载入评论
		loadComments(1);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer drops any pending show or hide task so that none runs after the
		// activity is gone.
		timer.cancel();
		super.onDestroy();
	}


	private void setupViewPager() {
		viewPager.setAdapter(new DetailPagerAdapter(this, getSupportFragmentManager()));
	}

	private void setupListView() {
		// Load-more starts switched off; pull-to-refresh and item clicks report back to this
		// activity.
		commentList.setLoadMoreEnabled(false);
		commentList.setOnLoadListener(this);
		commentList.setOnItemClickListener(this);
	}

	/**
	 * Shared by loadVoiceUsers and loadComments. Mode 1 resets it to 0, and mode 2 reuses whatever
	 * value it holds, so a reset by either loader also moves the other's page start.
	 */
	int offset = 0;
	List userList = new ArrayList();
	ArrayList praisers = new ArrayList();

	/**
	 * Requests up to 20 users who set tag 1 (praise) on the current voice; VoiceUsersCallback
	 * receives the reply along with the mode.
	 */
	final void loadVoiceUsers(int mode) {
		if(mode == 1) {
			offset = 0;
		}
		
        ClientProtos.GetVoiceUserByTagReq.Builder builder=ClientProtos.GetVoiceUserByTagReq.newBuilder();
		builder.setOffset(offset);
		builder.setRowCnt(20);
		builder.setTag(1);
		builder.setVoiceID(((ClientProtos.VoiceInfo)voices.get(position)).getVoiceID());
		ClientProtos.Proto_t.Builder proto=ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1073);
		proto.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(),
				new VoiceUsersCallback(this, mode)));
	}
	
	List comments = new ArrayList();
	/**
	 * Mode 1 is refresh and starts at offset 0; mode 2 is load more and continues from the current
	 * offset. Each page asks for 20 comments of the current voice.
	 */
	final void loadComments(int mode) {
		System.out.println("requestComments==================");
		ClientProtos.VoiceInfo i=(ClientProtos.VoiceInfo)voices.get(position);
		if(mode == 1) {
			offset = 0;
		} 
		
		ClientProtos.GetVoiceCommentListReq.Builder builder=ClientProtos.GetVoiceCommentListReq.newBuilder();
		builder.setOffset(offset);
		builder.setRowCnt(20);
		builder.setVoiceID(i.getVoiceID());
		ClientProtos.Proto_t.Builder proto=ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1026);
		proto.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(),
				new CommentsCallback(this, mode)));
	}
	
	/**
	 * Ends both the refresh and the load-more indicators, whichever one was running.
	 */
	final void stopRefresh() {
		commentList.stopRefresh();
		commentList.stopLoadMore();
		commentList.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		loadComments(1);
	}

	@Override
	public void onLoadMore() {
		loadComments(2);
	}
	/**
	 * Index into comments and userList, which the list treats as parallel; it is set by
	 * onItemClick and read when sending a reply or deleting.
	 */
	int replyIndex = 0;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表前3项不是评论，所以评论位置是position-3
		if (position < 3) {
			return;
		}
		// Subtracts the three non-comment rows; for example, a tap on list position 5 selects
		// comment 2.
		replyIndex = position - 3;
		//删除评论
		if(((ClientProtos.UserSimple)userList.get(replyIndex)).getUserID() == UserSession.userId) {
			new AlertDialog.Builder(CommentDetailActivity.this)
			.setMessage("删除")
			.setNegativeButton("确定", new DeleteConfirmListener(this))
			.setNeutralButton("取消", new CancelDeleteListener(this))
			.show();
		} else {
			inputLayout.setVisibility(View.VISIBLE);
			inputEdit.setHint("回复 "
					+ ((ClientProtos.UserSimple) userList.get(replyIndex)).getNick() + ":");
			inputEdit.setHighlightColor(getResources().getColor(R.color.text_shallow_gray));
			replyMode = "Reply";
		}
	}

	/**
	 * Looks up the comment at the given index and sends its ID with command 1074;
	 * DeleteCommentCallback handles the result.
	 */
	protected void deleteComment(int replyIndex2) {
		ClientProtos.DeleteCommentReq.Builder req
			= ClientProtos.DeleteCommentReq.newBuilder();
		ClientProtos.Comment comment = (ClientProtos.Comment)comments.get(replyIndex2);
		req.setID(comment.getID());
		ClientProtos.Proto_t.Builder builder=ClientProtos.Proto_t.newBuilder();
		builder.setCmd(1074);
		builder.setMsg(req.build().toByteString());
		RequestSender.send(new ProtoRequest(builder.build(),
				new DeleteCommentCallback(this)));
	}

	private TimerTask showTask;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 退出
		case R.id.back:
			finish();
			break;
		
		case R.id.send:
			
			// Text that is empty after trimming, for example only spaces, is rejected with a toast
			// and no request.
			if(TextUtils.isEmpty(inputEdit.getText().toString().trim()))
			{
				Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// In reply mode the target user id and nick come from userList at replyIndex;
			// otherwise -1 and null tell sendComment to leave the reply fields out.
			if(replyMode.equals("Reply"))
			{
				sendComment(v, ((ClientProtos.UserSimple) userList.get(replyIndex)).getUserID(), ((ClientProtos.UserSimple) userList.get(replyIndex)).getNick());
			}else{
				sendComment(v, -1, null);
			}
			// The input bar is hidden as soon as the request is sent, before any reply arrives.
			inputLayout.setVisibility(View.GONE);
			
			break;
		case R.id.input:
			
			// The pager is hidden first, and ShowInputTask is scheduled 100 ms later on the timer.
			if (viewPager.getVisibility() == View.VISIBLE) {
				viewPager.setVisibility(View.GONE);
			}
			showTask = new ShowInputTask(this);
			timer.schedule(showTask, 100);
			
			break;
		case R.id.exp:
			// If the pager is hidden, HideInputTask is scheduled 100 ms after the keyboard is
			// hidden; both tasks are stored in showTask.
			inm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 隐藏键盘
			
			if (viewPager.getVisibility() == View.GONE) {
					showTask = new HideInputTask(this);
				timer.schedule(showTask, 100);
			}
			break;
		case R.id.praise:
			// 获得tag 与1做与运算，看是否已点赞
			int tag = (Integer) tags.get(position);
			ClientProtos.VoiceInfo info = (ClientProtos.VoiceInfo) voices.get(position);
			int count = 0;
			ClientProtos.SetVoiceTagReq.Builder builder=ClientProtos.SetVoiceTagReq.newBuilder();
			builder.setVoiceID(((ClientProtos.VoiceInfo)voices.get(position)).getVoiceID());
			builder.setTag(1);
			if ((tag & 1) == 0) {// 未点赞
				count = info.getPraises();
				count++;
				tag = BitFlags.setBit(tag, 0);
				
				// 更新UI显示
				praiseText.setTextColor(getResources().getColor(
						R.color.text_new_bule));
				
				// VoiceInfo is an immutable protobuf message, so the updated count is written by
				// rebuilding the message and replacing it in the list.
				voices.set(position, info.toBuilder().setPraises(count).build());
				builder.setSet(1);
			} else {// 已点赞
				count = info.getPraises();
				count--;
				tag = BitFlags.clearBit(tag, 0);
				// 更新UI显示
				praiseText.setTextColor(getResources().getColor(
						R.color.text_little_shallow));
				
				builder.setSet(0);
				voices.set(position, info.toBuilder().setPraises(count).build());
			}
			// The boxed tag is written back so that later toggles and setupHeader read the new
			// state.
			tags.set(position, tag);
			
			ClientProtos.Proto_t.Builder proto=ClientProtos.Proto_t.newBuilder();
			proto.setCmd(1027);
			proto.setMsg(builder.build().toByteString());
			RequestSender.send(new ProtoRequest(proto.build(),
					new PraiseCallback(this)));
			break;
		case R.id.comment:
			inputLayout.setVisibility(View.VISIBLE);
			inputEdit.setHint("说点什么吧...");
			inputEdit.setHighlightColor(getResources().getColor(R.color.text_shallow_gray));
			replyMode = "Comment";
			break;
		case R.id.share:
			// The type, entry name and caption are passed to the dialog after show() has been
			// called.
			ShareDialog d = new ShareDialog(CommentDetailActivity.this,
					R.style.ShareDialog, (ClientProtos.VoiceInfo) voices.get(position));
			d.show();
			d.setType(voteType);
			d.setEntryName(entryName);
			d.setCaption(caption);
			break;
		}
	}
	
	/**
	 * Shows a progress dialog and sends a CommentVoiceReq of type 1 with command 1025. The
	 * optional reply target fields are set only when toUserId is not -1 and toName is not null.
	 */
	private void sendComment(View v, int toUserId, String toName) {
		dialog = ViewUtils.createDialog(dialog, CommentDetailActivity.this);
		
		ClientProtos.CommentVoiceReq.Builder builder=ClientProtos.CommentVoiceReq.newBuilder();
		builder.setText(inputEdit.getText().toString().trim());
		builder.setType(1);
		builder.setVoiceID(((ClientProtos.VoiceInfo)voices.get(position)).getVoiceID());
		if(toUserId != -1) {
			builder.setToUserID(toUserId);
		}
		if(toName != null) {
			builder.setToName(toName);
		}
		ClientProtos.Proto_t.Builder proto=ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1025);
		proto.setMsg(builder.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(),
				new SendCommentCallback(this, v)));
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back first closes an open input bar and consumes the key; only when the bar is hidden
		// does it reach the default handling that finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK ) { 
			if(inputLayout.getVisibility() == View.VISIBLE){
				inputLayout.setVisibility(View.GONE);
			}else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);  
	}
}
