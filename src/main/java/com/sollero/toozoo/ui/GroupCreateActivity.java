/*
 * Collects a new group's avatar, name, introduction and region, then creates the group and offers
 * sharing afterwards. The avatar comes back from CropImageActivity and the region from a
 * CityDialog message. The create button checks the inputs and asks for confirmation. createGroup
 * encodes the text and queues a GroupCreateTask, and createPost sends the post request with a
 * GroupCreateCallback. The shared fields group, post and shareJson must be set before createPost,
 * showShareDialog or the share messages in handleMessage read them. handleMessage handles both the
 * region choice and the share targets picked in the dialog.
 */
package com.sollero.toozoo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.R;
import com.sollero.toozoo.cache.GroupDao;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.SettingConfig;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.CityDialog;
import com.sollero.toozoo.view.LoadingDialog;
import com.sollero.toozoo.wxapi.WXEntryActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateActivity extends AnalyticsFragmentActivity implements
		Handler.Callback, TextWatcher, View.OnClickListener {
	ImageView backButton;
	ImageView headerImage;
	private TextView addrText;
	private EditText nameEdit;
	RelativeLayout addrLayout;
	RelativeLayout operaLayout;
	RelativeLayout examineLayout;
	RelativeLayout toggleLayout;
	Bitmap headerBitmap;
	MenuDatabase regionHelper;
	LoadingDialog loadingDialog;
	/**
	 * Sentinel -1 means no region chosen yet; the create button refuses to proceed while it holds,
	 * and createPost omits the region field.
	 */
	int region = -1;
	EditText introEdit;
	int maxLength = 1000;
	EMGroup group = null;
	int maxMembers = 50;
	SettingConfig settings = SettingConfig.get();
	boolean auditFlag = false;
	SettingConfig localConfig = new SettingConfig();

	/**
	 * Routes messages sent to it, such as the city choice from CityDialog, into handleMessage on
	 * this activity.
	 */
	Handler handler = new Handler(this);
	/**
	 * Hold the encoded name and introduction from the last createGroup call, so later steps can
	 * read them after the text boxes change.
	 */
	String encodedName = "";
	String encodedIntro = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_create_layout);

		backButton = (ImageView) this.findViewById(R.id.back);
		headerImage = (ImageView) this.findViewById(R.id.addHeader);
		addrLayout = (RelativeLayout) this.findViewById(R.id.groupaddr_layout);
		addrText = (TextView) this.findViewById(R.id.groupaddr);
		operaLayout = (RelativeLayout) this
				.findViewById(R.id.groupopera_layout);
		nameEdit = (EditText) this.findViewById(R.id.groupname_value);
		introEdit = (EditText) this.findViewById(R.id.crecampintr_value);
		examineLayout = (RelativeLayout) this
				.findViewById(R.id.examine_layout);
		toggleLayout = (RelativeLayout) this
				.findViewById(R.id.toggle_layout);
		updateToggle(toggleLayout);
		backButton.setOnClickListener(this);
		headerImage.setOnClickListener(this);
		addrLayout.setOnClickListener(this);
		operaLayout.setOnClickListener(this);
		// 初始化整合地域信息的类
		regionHelper = MenuDatabase.getInstance(this);

		nameEdit.addTextChangedListener(this);
		introEdit.addTextChangedListener(this);
		examineLayout.setOnClickListener(this);
		toggleLayout.setOnClickListener(this);
		// A second watcher on the introduction box, separate from this activity's own
		// hint-restoring watcher.
		introEdit.addTextChangedListener(new IntroLengthWatcher(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The result is kept in a static field and read here, then cleared, so each share result
		// shows one toast only.
		BaseResp resp = WXEntryActivity.pendingResp;
		if (resp != null) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				ViewUtils.showToast("分享取消");
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				ViewUtils.showToast("分享被拒绝");
				break;
			case BaseResp.ErrCode.ERR_OK:
				ViewUtils.showToast("分享成功");
				break;
			default:
				ViewUtils.showToast("分享返回");
				break;
			}
			WXEntryActivity.pendingResp = null;
			// Shares a static loading dialog with ShareHelper; it is closed only if it still
			// exists and is showing.
			if (ShareHelper.loadingDialog != null
					&& ShareHelper.loadingDialog.isShowing()) {
				ShareHelper.loadingDialog.dismiss();
			}
		}
	}

	// 更新切换按钮状态
	private void updateToggle(View view) {
		SettingConfig settingConfig = SettingConfig.get();
		try {
			switch (view.getId()) {
			case R.id.toggle_layout:
				Class<?> clazz2 = settingConfig.getClass();
				// getDeclaredMethod searches only SettingConfig itself, not its superclasses; any
				// reflection failure is printed and the toggle keeps its layout default.
				Method method2 = clazz2.getDeclaredMethod("notifyAudit",
						(Class[]) null);
				Boolean audit = (Boolean) method2.invoke(settingConfig,
						(Object[]) null);
				ViewUtils.setToggleState(view, 0, audit);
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

	// 处理组件的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			GroupCreateActivity.this.finish();
			break;
		case R.id.addHeader:
			startActivityForResult(new Intent(GroupCreateActivity.this,
					CropImageActivity.class), 201);
			break;
		case R.id.toggle_layout:
			try {
				// A null or false tag both count as off, so a fresh toggle flips to on.
				Boolean audit = toggleLayout.getTag() != null
						&& ((Boolean) toggleLayout.getTag()) == true ? true
						: false;
				// 更新切换按钮的动画效果
				ViewUtils.setToggleState(toggleLayout, 100, !audit);
				Class<?> clazz = SettingConfig.class;
				Method method = clazz.getMethod("setAudit", boolean.class);
				// Any exception here, including a null or non-Boolean tag, is only printed,
				// leaving the toggle drawn but the setting unchanged.
				method.invoke(settings, (Boolean) v.getTag());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.groupaddr_layout:
			new CityDialog(GroupCreateActivity.this, handler, false).show();
			break;
		case R.id.groupopera_layout:
			// Checks run in order and only the first missing item is reported; for example, a name
			// of "  " trims to empty and shows the name toast even if no region is set.
			if (headerBitmap == null) {
				Toast.makeText(GroupCreateActivity.this, "请上传头像",
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
				Toast.makeText(GroupCreateActivity.this, "请填写部落名称",
						Toast.LENGTH_SHORT).show();
			} else if (region == -1) {
				Toast.makeText(GroupCreateActivity.this, "请选择部落建立地",
						Toast.LENGTH_SHORT).show();
			} else {
				final Dialog dialog = new Dialog(GroupCreateActivity.this,
						R.style.InputDialog);
				dialog.setContentView(R.layout.deletedialog);
				TextView title = (TextView) dialog
						.findViewById(R.id.deletedialog_title);
				TextView confirm = (TextView) dialog.findViewById(R.id.infirm);
				title.setText("您当前只有一次创建部落的机会\n是否创建？");
				confirm.setText("确定");
				dialog.findViewById(R.id.cancel).setOnClickListener(
						new DismissDialogClickListener(this, dialog));
				confirm.setOnClickListener(new UploadClickListener(this, dialog));
				dialog.show();
			}
		}
	}

	// 处理界面跳转
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 201 matches the request code used to open CropImageActivity; the cropped bitmap is
		// passed through that activity's static field, not the Intent.
		if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
			headerBitmap = CropImageActivity.sharedBitmap;
			headerImage.setImageBitmap(headerBitmap);
		}
		// On an OK result for request 203, passes OK on to this activity's own caller and closes.
		if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	// 创建部落
	protected void createGroup(String imgUrl) {
		String groupName = nameEdit.getText().toString().trim();
		String groupIntro = introEdit.getText().toString().trim();
		// 对部落名称进行编码
		encodedName = ViewUtils.identityText(groupName);
		// 对部落介绍进行编码
		encodedIntro = ViewUtils.identityText(groupIntro);
		// The activity itself goes to the task, so the task can reach its fields and methods.
		ImageTaskQueue.getInstance().enqueue(
				new GroupCreateTask(this, imgUrl));

	}

	/**
	 * 创建部落接口
	 * 
	 * @param pubImgUrl
	 * @param groupName
	 * @param desc
	 */
	void createPost(String pubImgUrl, String groupName, String desc) {
		AppPost.CreatePostReq.Builder req = AppPost.CreatePostReq.newBuilder();
		req.setType(4);
		// group must already be set; Long.parseLong throws if the group id is not a plain decimal
		// number.
		req.setReferid(Long.parseLong(group.getGroupId()));
		if (!TextUtils.isEmpty(pubImgUrl))
			req.addUrlimage(pubImgUrl);
		// The text is sent as JSON only when a name exists, and desc only when non-empty; for
		// example, name "Hikers" with empty desc gives {"name":"Hikers"}.
		if (!TextUtils.isEmpty(groupName)) {

			try {
				JSONObject obj = new JSONObject();
				obj.put("name", groupName);
				if (!TextUtils.isEmpty(desc)) {
					obj.put("desc", desc);
				}
				req.setStrtext(obj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (region != -1)
			req.setRegion(region);
		// The callback gets the builder and original arguments, so it can use the request after
		// the reply.
		TcpClient.getInstance().send(300, req.build().toByteString(),
				new GroupCreateCallback(this, pubImgUrl, groupName, desc, req));
	}

	/**
	 * Set outside the shown methods; showShareDialog and the share cases in handleMessage read it
	 * without null checks.
	 */
	AppPost.Post post;
	JSONObject shareJson;

	/**
	 * 分享对话框
	 */
	final void showShareDialog() {

		// 初始化自定义对话框
		final Dialog dialog = new Dialog(GroupCreateActivity.this,
				R.style.InputDialog);
		dialog.setContentView(R.layout.qrcodedialog);
		((TextView) dialog.findViewById(R.id.groupName)).setText(ViewUtils
				.identityValue(group.getGroupName()));
		((TextView) dialog.findViewById(R.id.groupId)).setText("ID:"
				+ group.getGroupId());

		ImageView picView = (ImageView) dialog.findViewById(R.id.prisePic);
		// The avatar is loaded only when the post carries at least one image URL.
		if (post.getUrlimageCount() > 0) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(post.getUrlimage(0), true, picView,
					imageLoader.imageViewLoader);
		}
		shareJson = new JSONObject();
		try {
			// A JSON failure stops filling the remaining keys, but the dialog is still shown with
			// whatever was added.
			JSONObject jsonObj = new JSONObject(post.getStrtext());
			shareJson.put("groupname", group.getGroupName());
			if (jsonObj.has("desc"))
				shareJson.put("desc", jsonObj.getString("desc"));
			shareJson.put("groupid", post.getReferid());
			shareJson.put("who", post.getUrlimage(0));
			shareJson.put("members", "1/50");
			// The mask keeps bits 8 to 23 and clears the rest; for example, region 0x0A0B0C
			// becomes 0x0A0B00 before the path is built with a "▪" separator.
			shareJson.put("where", regionHelper.buildPath((post.getRegion() & 0xffff00), "▪"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog.findViewById(R.id.dialog_share).setOnClickListener(
				new InviteDialogClickListener(this, dialog));
		dialog.findViewById(R.id.dialog_invite).setOnClickListener(
				new AddFriendsClickListener(this, dialog));
		dialog.findViewById(R.id.cancel).setOnClickListener(
				new FinishClickListener(this, dialog));
		dialog.show();
		// The guide shows once for non-guest users: the flag is written false before the guide
		// opens, so later calls skip it.
		if (AppUtils.isFirstRun("GroupCreateActivity") && UserSession.loginType.equals("GUEST") == false) {
			System.out.println("true");
			SharedPreferences.Editor editor = AppUtils.preferences.edit(); // 获取编辑器
			editor.putBoolean("GroupCreateActivity", false);
			editor.commit();
			// get screen height and width
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int mScreenWidth = dm.widthPixels;
			int mScreenHeight = dm.heightPixels;

			final Dialog mPlaningDialog = new Dialog(GroupCreateActivity.this, R.style.GuideDialog);
			LayoutInflater mInflater = getLayoutInflater();
			View mView = mInflater.inflate(R.layout.create_guide, null);
			mPlaningDialog.setContentView(mView);
			WindowManager.LayoutParams params = mPlaningDialog.getWindow().getAttributes();
			// Sizes the guide dialog to the full screen in pixels, taken from the display metrics
			// above.
			params.width = mScreenWidth;
			params.height = mScreenHeight;
			mPlaningDialog.getWindow().setAttributes(params);
			mPlaningDialog.setCanceledOnTouchOutside(true);
			
			ImageView guide1 = (ImageView) mView.findViewById(R.id.guide1);
			ImageView guide2 = (ImageView) mView.findViewById(R.id.guide2);
			
			// Clicks anywhere on the guide root go to ClearImagesClickListener with both guide
			// images and the dialog.
			mView.setOnClickListener(
					new ClearImagesClickListener(this, guide1, guide2, mPlaningDialog));

			mPlaningDialog.show();
		}
	}

	final void shareGroupInfo(long inviteID, String pubTitle, String picUrl,
			String location, int region) {
		// The region parameter shadows the field, so the value saved is the caller's, not the
		// chosen region.
		GroupDao dao = new GroupDao(this, "groups");
		dao.saveGroup(inviteID, pubTitle, picUrl, location, region);
	}

	// 向新建的部落会话发送提示消息
	final void sendWelcomeMessage(String key) {
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(key);
		// A text message to the group conversation named by key, flagged with the "pmorpt"
		// attribute.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.GroupChat);
		message.setAttribute("pmorpt", true);
		message.setReceipt(key);
		message.addBody(new TextMessageBody("您创建了一个全新的部落，快拉好友加入吧！"));
		EMChatManager.getInstance().sendMessage(message, null);
		// Sent with no callback, so send failures are not handled here; the message is also added
		// to the local conversation.
		conversation.addMessage(message);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both boxes share this watcher, so editing either one restores the hint on whichever is
		// blank.
		if (nameEdit.getText().toString().trim().equals(""))
			nameEdit.setHint("请输入部落名称");
		if (introEdit.getText().toString().trim().equals(""))
			introEdit.setHint("介绍您的部落");
	}

	// 处理地址选择和分享相关的消息
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 处理CityDialog关闭的消息
		case 5503:
			addrText.setTextColor(getResources().getColor(R.color.deep_gray));
			addrText.setText((String) msg.obj);
			// arg1 carries the region code; storing it clears the -1 sentinel, so the region check
			// on create now passes.
			region = msg.arg1;
			break;
		case 13500:
			// Each share case builds a fresh ShareHelper from post; the three cases differ only in
			// the target and the flag passed.
			ShareHelper shareHelper = new ShareHelper(this, post,
					post.getReferid());
			shareHelper.shareToWeixin(false);
			break;
		case 165600:
			ShareHelper shareHelper2 = new ShareHelper(this, post,
					post.getReferid());
			shareHelper2.shareToWeixin(true);
			break;
		case 16100:
			ShareHelper shareHelper3 = new ShareHelper(this, post,
					post.getReferid());
			// Relies on the static MainActivity.instance and its weiboApi being non-null.
			shareHelper3.shareToWeibo(MainActivity.instance,
					MainActivity.instance.weiboApi);
			break;

		case 156600:
			Intent intent = new Intent(this, ContactsActivity.class);
			intent.putExtra("post", post);
			// shareJson exists only after showShareDialog has built it; the contacts screen gets
			// both the post and this JSON.
			intent.putExtra("jspost", shareJson.toString());
			intent.putExtra("Manager", "RecommGroup");
			startActivity(intent);
			break;
		default:
			break;
		}
		// Returns true for every message, including unknown codes, so none fall through to another
		// handler.
		return true;
	}

	public void putPostInt(long postId, int value) {
		AppPost.PutPostIntReq.Builder req = AppPost.PutPostIntReq.newBuilder();
		req.setUval(value);
		req.setId(postId);
		req.setWhat(66);
		// Sent with a null callback, so no reply is handled and failures are not reported.
		TcpClient.getInstance().send(305, req.build().toByteString(), null);
	}
}
