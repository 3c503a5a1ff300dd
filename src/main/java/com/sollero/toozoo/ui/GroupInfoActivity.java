/*
 * Shows one chat group's details and lets the current user join, leave, dissolve, share, report or
 * manage it. onCreate binds the views and then calls loadGroup, which fetches the group from the
 * EaseMob server on a worker thread. Back on the main thread it fills the header and sends
 * TcpClient requests for the member profiles and the group's post. It then sets the controls by
 * the user's role: owner, member or outsider. Most click handlers read group and memberIds and
 * assume that load has finished. ShareDialog reports the user's share choice through the shared
 * handler to handleMessage.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.GroupMembersAdapter;
import com.sollero.toozoo.cache.GroupDao;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.SettingConfig;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.PostLoader;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.CopyDialog;
import com.sollero.toozoo.view.ReportDialog;
import com.sollero.toozoo.view.ShareDialog;
import com.sollero.toozoo.wxapi.WXEntryActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @info 部落信息
 * */
public class GroupInfoActivity extends AnalyticsFragmentActivity implements Handler.Callback, View.OnClickListener {
	private ImageView backButton, shareButton;
	ImageView groupPic, ownerHead;
	private TextView joinButton, groupNameText, userNumText;
	TextView groupIdText;
	TextView founderText, whereText, describeText, memberStatusText;
	RelativeLayout manageLayout, toggleLayout, deleteLayout, getMsgLayout, reportLayout;
	TextView operaButton;
	LinearLayout inGroupLayout;
	GridView memberGrid;
	// 通知栏与群聊信息设置
	SettingConfig settingConfig = SettingConfig.get();
	MenuDatabase localGroupHelper;
	// 加入部落，让用户等待
	Dialog pendingDialog;
	/**
	 * Counts member-profile batches sent by loadMemberInfos. Only incremented in the code shown.
	 */
	int pendingRequests = 0;
	/**
	 * Cleared by loadMemberInfos before a reload with a non-empty member list.
	 */
	Map userMap = new HashMap();
	// 群信息
	private GroupDao groupCache;
	EMGroup group;
	/**
	 * Null until loadGroup's success path assigns it. updateMemberState and the groupopera click
	 * call contains on it.
	 */
	private List memberIds = null;
	AppPost.Post post;
	GroupMembersAdapter memberAdapter;
	String groupId, groupPicUrl;
	/**
	 * Reused for the image viewer and cleared on each click, so it holds exactly one URL when
	 * sent.
	 */
	ArrayList imageUrls = new ArrayList();
	// 点击分享时分享的json数据
	JSONObject shareData;
	/**
	 * Built with this as its Callback, so messages posted by ShareDialog arrive in handleMessage.
	 */
	Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_info_layout);
		// Parsed with Long.valueOf and Long.parseLong in several places, so the extra must be a
		// numeric string.
		groupId = getIntent().getStringExtra("GroupId");
		localGroupHelper = MenuDatabase.getInstance(this);
		bindViews();
		// The group is fetched from the server on a worker thread. bindViews must run first
		// because refreshGroupInfo writes into the views.
		loadGroup();
	}
	
	public void onResume() {
		super.onResume();
		// WXEntryActivity leaves the WeChat share result in a static field. It is consumed here
		// once: a toast per error code, and ShareHelper's loading dialog is dismissed.
		if (WXEntryActivity.pendingResp != null) {
			switch (WXEntryActivity.pendingResp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					ViewUtils.showToast("分享被拒绝");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					ViewUtils.showToast("分享取消");
					break;
				case BaseResp.ErrCode.ERR_OK:
					ViewUtils.showToast("分享成功");
					break;
				default:
					ViewUtils.showToast("分享返回");
			}
			// Cleared so a later resume does not report the same share again.
			WXEntryActivity.pendingResp = null;
			if (ShareHelper.loadingDialog != null && ShareHelper.loadingDialog.isShowing()) {
				ShareHelper.loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Fetches the group on a worker thread, then fills the screen on the main thread.
	 * updateMemberState runs last because it reads group and memberIds; when no group came back
	 * it closes the screen.
	 */
	public void loadGroup() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// Blocking server call, which is why loadGroup runs on its own thread. The
					// result is also written to the SDK's local group store.
					final EMGroup fetched = EMGroupManager.getInstance().getGroupFromServer(groupId);
					EMGroupManager.getInstance().createOrUpdateLocalGroup(fetched);
					runOnUiThread(new Runnable() {
						public void run() {
							// Assigned on the UI thread, so click handlers, which run on the same
							// thread, never see a half-updated state.
							group = fetched;
							setGroupUval(Long.valueOf(groupId), group.getAffiliationsCount());
							refreshGroupInfo();
							memberIds = group.getMembers();
							loadMemberInfos(memberIds);
							loadPostInfo(Long.valueOf(groupId));
							updateMemberState();
						}
					});
				} catch (EaseMobException e) {
					// A failed fetch is treated as a dissolved group. If the launcher passed a
					// list "position", that item is removed from the "TribeFragment" PostLoader;
					// its handler is detached first, then it is unregistered. On a first load
					// group is still null here, so updateMemberState closes the screen.
					runOnUiThread(new Runnable() {
						public void run() {
							// 查询不到群作为已解散
							int deletePos = getIntent().getIntExtra("position", -1);
							if (deletePos != -1) {
								PostLoader loadGroup = PostLoader.getInstance("TribeFragment");
								if (loadGroup != null) {
									loadGroup.setHandler((Handler) null);
									loadGroup.deletePost(deletePos);
									PostLoader.unregister("TribeFragment");
								}
							}
							updateMemberState();
						}
					});
				}
			}
		}).start();
	}

	// 修改部落人数
	public void setGroupUval(long groupId, int uval) {
		// Sent as command 305 with no callback, so the server's reply is never observed.
		AppPost.PutPostIntReq.Builder req = AppPost.PutPostIntReq.newBuilder();
		req.setUval(uval);
		req.setId(groupId);
		req.setWhat(65);
		TcpClient.getInstance().send(305, req.build().toByteString(), null);
	}

	/* 更新群组成员信息 */
	private void updateMemberState() {
		if (group == null) {
			finish();
		} else {
			// 创建者拥有管理权限
			if (Integer.parseInt(group.getOwner()) == UserSession.userId) {
				inGroupLayout.setVisibility(View.VISIBLE);
				manageLayout.setVisibility(View.VISIBLE);
				reportLayout.setVisibility(View.GONE);
				memberStatusText.setBackgroundResource(R.drawable.shape_bule);
				memberStatusText.setText("创立者");
				operaButton.setText("解散部落");
			} else if (!memberIds.contains(String.valueOf(UserSession.userId))) {
				inGroupLayout.setVisibility(View.GONE);
				joinButton.setVisibility(View.VISIBLE);
				operaButton.setVisibility(View.GONE);
				operaButton.setText("加入部落");
			} else {
				inGroupLayout.setVisibility(View.VISIBLE);
				manageLayout.setVisibility(View.GONE);
				reportLayout.setVisibility(View.VISIBLE);
				memberStatusText.setBackgroundResource(R.drawable.shape_red);
				memberStatusText.setText("成员");
				operaButton.setText("退出部落");
			}
			// 设置通知状态
			if (group.getOwner().equals(String.valueOf(UserSession.userId))) {
				updateNotifyToggle(getMsgLayout);
			} else {
				if (group.getMsgBlocked())
					ViewUtils.setToggleState(toggleLayout, 0, false);
				else
					ViewUtils.setToggleState(toggleLayout, 0, true);
			}
			refreshGroupInfo();
		}
	}

	/* 刷新群信息 */
	private void refreshGroupInfo() {
		// The avatar URL comes from the local "groups" cache. On a miss, the post list is
		// requested (command 303) and LoadPostImageCallback handles the reply. The count and name
		// lines below dereference group, so it must already be set.
		groupCache = new GroupDao(this, "groups");
		groupPicUrl = groupCache.getGroupHead(Long.parseLong(groupId));
		if(groupPicUrl != null) {
			loadImage(groupPic, groupPicUrl);
		}else{
			// 加载部落头像
			AppPost.ListPostReq.Builder req = AppPost.ListPostReq.newBuilder();
			req.addId(Long.parseLong(groupId));
			TcpClient.getInstance().send(303, req.build().toByteString(), new LoadPostImageCallback(GroupInfoActivity.this));
		}
		// 刷新部落数
		if (userNumText != null)
			userNumText.setText(group.getAffiliationsCount() + "/"+group.getMaxUsers());
		// 刷新部落名称
		if (groupNameText != null) {
			groupNameText.setText(ViewUtils.identityValue(group.getGroupName()));
		}
		// 刷新部落ID
		if (groupIdText != null) {
			groupIdText.setText("ID:" + groupId);
		}
	}

	final void loadImage(ImageView imageView, String url) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(url, true, imageView, imageLoader.imageViewLoader);
	}

	/* 获取部落成员信息 */
	private void loadMemberInfos(List memberIds) {
		// 加载信息
		GroupMembersCallback callback = new GroupMembersCallback(this, memberIds);
		AppUser.ListUserReq.Builder req = AppUser.ListUserReq.newBuilder();
		if (memberIds.size() > 0)
			userMap.clear();
		for (int i = 0; i < memberIds.size(); i++) {
			req.addId(Integer.parseInt((String) memberIds.get(i)));
			// The builder is built each pass only to count its IDs. clear() empties it after each
			// full batch.
			if (req.build().getIdCount() == 20) {
				pendingRequests++;
				TcpClient.getInstance().send(201, req.build().toByteString(), callback);
				req.clear();
			}
		}
		// Sends the leftover IDs that did not fill a batch of 20.
		if (req.build().getIdCount() > 0) {
			pendingRequests++;
			TcpClient.getInstance().send(201, req.build().toByteString(), callback);
		}
	}

	// 绑定视图点击事件
	private void bindViews() {
		// Must run before loadGroup, since the UI-thread callbacks write into these views. The
		// member grid gets a touch listener rather than a click listener.
		backButton = (ImageView) findViewById(R.id.back);
		shareButton = (ImageView) findViewById(R.id.share);
		joinButton = (TextView) findViewById(R.id.jointibe);
		groupPic = (ImageView) findViewById(R.id.prisePic);
		groupNameText = (TextView) findViewById(R.id.groupName);
		userNumText = (TextView) findViewById(R.id.userNum);
		LinearLayout groupIdLayout = (LinearLayout) findViewById(R.id.groupId_layout);
		groupIdText = (TextView) findViewById(R.id.groupId);

		memberGrid = (GridView) findViewById(R.id.gridView);
		founderText = (TextView) findViewById(R.id.founder);
		ownerHead = (ImageView) findViewById(R.id.ownerhead);
		whereText = (TextView) findViewById(R.id.where_value);
		describeText = (TextView) findViewById(R.id.describe_value);
		memberStatusText = (TextView) findViewById(R.id.ismember);

		manageLayout = (RelativeLayout) findViewById(R.id.manage_layout);
		deleteLayout = (RelativeLayout) findViewById(R.id.delet_layout);
		getMsgLayout = (RelativeLayout) findViewById(R.id.getmsg_layout);
		toggleLayout = (RelativeLayout) findViewById(R.id.toggle_layout);
		reportLayout = (RelativeLayout) findViewById(R.id.report_layout);
		operaButton = (TextView) findViewById(R.id.groupopera);
		
		inGroupLayout = (LinearLayout) findViewById(R.id.ingroup);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		groupPic.setOnClickListener(this);
		groupIdLayout.setOnClickListener(this);
		ownerHead.setOnClickListener(this);

		manageLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		getMsgLayout.setOnClickListener(this);
		reportLayout.setOnClickListener(this);
		operaButton.setOnClickListener(this);
		memberGrid.setOnTouchListener(new GroupInfoTouchListener(this));
	}
	
	/* 更新IM通知状态 */
	private void updateNotifyToggle(View v) {
		SettingConfig config = SettingConfig.get();
		try {
			// Only getmsg_layout is handled. notifyMsg is read by reflection. If a reflection
			// exception occurs, the trace is printed and the toggle is left as it was.
			switch (v.getId()) {
				case R.id.getmsg_layout:
					Log.e("getmsg_layout -->>", settingConfig.notifyMsg() + "");
					ViewUtils.setToggleState(v, 0, (Boolean) (config.getClass().getDeclaredMethod("notifyMsg").invoke(config)));
					break;
				default:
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.report_layout:
				/* 举报 */
				new ReportDialog(GroupInfoActivity.this, Long.parseLong(groupId)).show();
				break;
			case R.id.delet_layout: {
				/* 清空聊天记录 */
				Dialog dialog = new Dialog(GroupInfoActivity.this, R.style.InputDialog);
				dialog.setContentView(R.layout.deletedialog);
				dialog.findViewById(R.id.cancel).setOnClickListener(new GroupInfoDismissListener(GroupInfoActivity.this, dialog));
				dialog.findViewById(R.id.infirm).setOnClickListener(new ClearHistoryListener(GroupInfoActivity.this, dialog));
				dialog.show();
				break;
			}
			case R.id.prisePic:
				/* 部落头像 */
				imageUrls.clear();
				imageUrls.add(groupPicUrl);
				Intent viewImage = new Intent(this, ImagesViewer.class);
				viewImage.putStringArrayListExtra("urllist", imageUrls);
				startActivity(viewImage);
				break;
			case R.id.groupopera:
			case R.id.jointibe: {
				// 加入部落
				Dialog dialog = new Dialog(GroupInfoActivity.this, R.style.InputDialog);
				dialog.setContentView(R.layout.deletedialog);
				TextView deleteDialogTitleView = (TextView) dialog.findViewById(R.id.deletedialog_title);
				TextView dialogConfirmView = (TextView) dialog.findViewById(R.id.infirm);
				// The dialog is shown before the role check. Owners get the dissolve action
				// (LeaveGroupListener), members the leave action (RemoveMemberListener). Outsiders
				// reach neither branch, and updateMemberState hides this button for them.
				if (view.getId() == R.id.groupopera) {
					dialog.show();
					// 创建者解散部落
					if (UserSession.userId == Integer.parseInt(group.getOwner())) {
						deleteDialogTitleView.setText("要解散部落吗？");
						dialogConfirmView.setText("确定");
						dialogConfirmView.setOnClickListener(new LeaveGroupListener(this, dialog));
					} else if (UserSession.userId != Integer.parseInt(group.getOwner()) && memberIds.contains(String.valueOf(UserSession.userId))) {
						// 成员退出部落
						deleteDialogTitleView.setText("再给一次机会，退不退？");
						dialogConfirmView.setText("确定");
						dialogConfirmView.setOnClickListener(new RemoveMemberListener(this, dialog));
					}
				} else if (view.getId() == R.id.jointibe) {
					// 加入部落
					if (group.isMembersOnly()) {
						dialog.show();
						deleteDialogTitleView.setText("确定要申请加入该部落吗？");
						dialogConfirmView.setText("确定");
						dialogConfirmView.setOnClickListener(new JoinClickListener(this, dialog));
					} else {
						try {
							EMGroupManager.getInstance().joinGroup(groupId);
							runOnUiThread(new EnterGroupRunnable(this));
						} catch (EaseMobException e) {
							e.printStackTrace();
						}
					}
				}
				// The cancel listener is attached on every path, including the direct join, where
				// the dialog is never shown.
				dialog.findViewById(R.id.cancel).setOnClickListener(new CloseClickListener(this, dialog));
				break;
			}
			case R.id.share:
				/* 分享 */
				shareData = new JSONObject();
				try {
					// Filled only once the post has loaded; otherwise shareData stays an empty
					// object. The member count is always written over 50.
					if(post != null && post.getStrtext() != null){
						JSONObject strtextJsonObj = new JSONObject(post.getStrtext());
						shareData.put("groupname", group.getGroupName());
						if (strtextJsonObj.has("desc")) 
							shareData.put("desc", strtextJsonObj.getString("desc"));
						shareData.put("groupid", post.getReferid());
						shareData.put("who", post.getUrlimageCount() > 0 ? post.getUrlimage(0) : "");
						shareData.put("members",group.getAffiliationsCount()+"/50");
						// The mask keeps the middle two bytes of the region: 0x12345678 & 0xffff00
						// gives 0x345600. That value is passed to buildPath with "▪" as separator.
						shareData.put("where", localGroupHelper.buildPath((post.getRegion() & 0xffff00), "▪"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The user's choice comes back as a message to handleMessage through handler.
				new ShareDialog(this, handler).show();
				break;
			case R.id.ownerhead:
				Intent userInfoIntent = new Intent(this, PersonalHomePagerActivity.class);
				userInfoIntent.putExtra("UserId", Integer.parseInt(group.getOwner()));
				startActivity(userInfoIntent);
				break;
			case R.id.manage_layout:
				Intent manageIntent = new Intent(this, GroupManageActivity.class);
				manageIntent.putExtra("GroupId", group.getGroupId());
				manageIntent.putExtra("GroupName", group.getGroupName());
				// Request code 100 makes onActivityResult reload the group when the result is
				// RESULT_OK.
				this.startActivityForResult(manageIntent, 100);
				break;
			case R.id.getmsg_layout:
				try {
					// 创建者切换通知设置
					if (group.getOwner().equals(String.valueOf(UserSession.userId))) {
						try {
							// A null tag counts as off, so the first tap turns it on. After the
							// toggle, the value is read back from the tag, stored through
							// SettingConfig both reflectively and directly, and saved.
							ViewUtils.setToggleState(getMsgLayout, 100, getMsgLayout.getTag() == null ? true : !((Boolean) getMsgLayout.getTag()).booleanValue());
							SettingConfig.class.getMethod("setMsg", new Class[] { Boolean.TYPE }).invoke(settingConfig, new Object[] { (Boolean) view.getTag() });
							settingConfig.setMsg((Boolean) view.getTag());
							settingConfig.save();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// 被屏蔽
						if (group.getMsgBlocked()) {
							// The server call runs on ImageTaskQueue. The local flag and the
							// toggle flip immediately, without waiting for it.
							ImageTaskQueue.getInstance().enqueue(new UnblockGroupRunnable(this));
							group.setMsgBlocked(false);
							ViewUtils.setToggleState(toggleLayout, 100, true);
						} else {
							// 屏蔽
							ImageTaskQueue.getInstance().enqueue(new BlockGroupRunnable(this));
							group.setMsgBlocked(true);
							ViewUtils.setToggleState(toggleLayout, 100, false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.groupId_layout:
				// Uses the legacy text ClipboardManager, which stores plain text only.
				clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(groupId);
				CopyDialog copyDialog = new CopyDialog(this, R.style.ClearCacheDialog);
				copyDialog.setMessage("部落ID已被复制到剪贴板");
				copyDialog.show();
				break;
		}

	}

	private ClipboardManager clipboardManager;

	private void loadPostInfo(long groupId) {
		AppPost.ListPostReq.Builder req = AppPost.ListPostReq.newBuilder();
		req.addId(groupId);
		// The post is needed by handleMessage; until it arrives, only the friend-recommendation
		// choice is acted on.
		TcpClient.getInstance().send(303, req.build().toByteString(), new LoadGroupPostCallback(this));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:
					// loadGroup returns before its fetch finishes, so the name set next comes from
					// the previously loaded group. refreshGroupInfo writes the fetched name later.
					loadGroup();
					groupNameText.setText(group.getGroupName());
					break;
				case 1:
					Toast.makeText(this, "添加好友成功", Toast.LENGTH_SHORT).show();
					loadGroup();
					break;
			}
		}
	}

	protected void onDestroy() {
		// 去除群组信息界面控制单个成员的显示
		super.onDestroy();
		// removeMode is static on GroupMembersAdapter. Resetting it keeps the next screen that
		// uses the adapter out of removal mode.
		GroupMembersAdapter.removeMode = false;
	}

	public void deletePost(long postid) {
		// 退出部落
		AppPost.DeletePostReq.Builder req = AppPost.DeletePostReq.newBuilder();
		req.setId(postid);
		// Command 301. ExitGroupCallback receives the post id so it can act on the same post.
		TcpClient.getInstance().send(301, req.build().toByteString(), new ExitGroupCallback(this, postid));
	}

	protected void loadPostAsync(long postListItemId) {
		// These helpers only enqueue runnables on ImageTaskQueue's background queue; the work and
		// any UI update happen inside the runnables.
		ImageTaskQueue.getInstance().enqueue(new ExitGroupRunnable(this, postListItemId));
	}

	public void refreshMemberAsync(String username) {
		ImageTaskQueue.getInstance().enqueue(new ExitFromGroupRunnable(this, username));
	}

	public void checkMemberAsync(String userid) {
		ImageTaskQueue.getInstance().enqueue(new ApplyJoinGroupRunnable(this, userid));
	}

	final void sendNewMemberMessage(String memberId) {
		// Builds a group-chat text message flagged newMember, with the current user's id and
		// avatar. memberId serves both as conversation id and as receiver. It is sent without a
		// callback and added to the local conversation.
		EMConversation conversation = EMChatManager.getInstance().getConversation(memberId);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("newMember", true);
		message.setAttribute("userid", UserSession.userId);
		message.setAttribute("header", com.sollero.toozoo.localdata.UserSession.getInstance().getProfileBuilder().getHead());
		message.setReceipt(memberId);
		message.addBody(new TextMessageBody(message.getFrom()));
		EMChatManager.getInstance().sendMessage(message, null);
		conversation.addMessage(message);
	}

	/**
	 * 分享反馈
	 */
	public boolean handleMessage(Message msg) {
		// Until the post has loaded, every choice except 156600 is dropped. Every path returns
		// true, so the message always counts as handled.
		if (post == null && msg.what != 156600)
			return true;
		switch (msg.what) {
			// 友加推荐
			case 156600:
				// Opens ContactsActivity in "RecommGroup" mode with the post and the shareData
				// JSON built when the share button was pressed.
				Intent friendRecom = new Intent(this, ContactsActivity.class);
				friendRecom.putExtra("post", post);
				friendRecom.putExtra("jspost", shareData.toString());
				friendRecom.putExtra("Manager", "RecommGroup");
				startActivity(friendRecom);
				break;

			case 13500:
				// 13500 and 165600 both share to WeChat and differ only in the boolean passed to
				// shareToWeixin.
				ShareHelper helper = new ShareHelper(this, post, post.getReferid());
				helper.shareToWeixin(false);
				break;

			case 165600:
				ShareHelper helper_ = new ShareHelper(this, post, post.getReferid());
				helper_.shareToWeixin(true);
				break;

			case 16100:
				ShareHelper weiboHelper = new ShareHelper(this, post, post.getReferid());
				// Weibo sharing goes through the static MainActivity.instance and its weiboApi.
				weiboHelper.shareToWeibo(MainActivity.instance, MainActivity.instance.weiboApi);
				break;

		}
		return true;
	}

}
