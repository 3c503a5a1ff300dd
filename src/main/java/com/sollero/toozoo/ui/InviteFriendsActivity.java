/*
 * Offers ways to invite friends: phone contacts, Weibo, a WeChat share and a search dialog.
 * onCreate reads the device contacts, then loadBindTypes asks the server on a worker thread which
 * account types the user has bound and handles the reply on the UI thread. If a phone is bound and
 * there are contacts, matchContacts sends their phone numbers to the server, records the matched
 * user ids, updates a new-count badge against a stored count, sorts the contacts and requests the
 * user records over TCP. A WeChat share result is picked up in onResume from a static field on
 * WXEntryActivity.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.ItemInfo;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LoadingDialog;
import com.sollero.toozoo.view.SearchDialog;
import com.sollero.toozoo.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsActivity extends AnalyticsFragmentActivity implements Handler.Callback,View.OnClickListener {

	private ImageView backButton;
	/**
	 * Holds the account types the user has bound, filled from the listbind reply. It starts empty,
	 * so clicks made before the reply arrives go to the bind prompt.
	 */
	List bindTypes = new ArrayList();
	ArrayList contacts;
	/**
	 * Holds the server ids of matched contacts, in contact order. They are sent as the userids
	 * extra and in the TCP user request.
	 */
	ArrayList contactIds = new ArrayList();
	/**
	 * Sent as the users extra; the contact list screen pairs its entries by index with contactIds.
	 */
	ArrayList contactsWithIds = new ArrayList();
	RelativeLayout contactsLayout,sinaLayout,wechatLayout,qqLayout,numLayout;
	EditText searchEdit;
	Handler handler = new Handler(this);
	LoadingDialog loadingDialog;
	TextView numText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.invitefriends);
		contacts = AppUtils.getContacts(this);
		initViews();
		
	}

	@Override
	public void onResume(){
		super.onResume();
		// The WeChat reply is kept in a static field and cleared after one toast, so returning to
		// this screen again shows nothing. The loading dialog opened by the WeChat click is closed
		// here.
		if(WXEntryActivity.pendingResp!=null){
			switch (WXEntryActivity.pendingResp.errCode) {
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
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Case 5 shows the string in msg.obj as a toast; every message is reported as handled.
		case 5:
			String tip = (String) msg.obj;
			ViewUtils.showToast(tip);
			break;
		}
		return true;
	}
	

	private void initViews() {
		backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(this);

		contactsLayout = (RelativeLayout) this.findViewById(R.id.contactsfriends_layout);
		sinaLayout = (RelativeLayout) this.findViewById(R.id.sinafriends_layout);
		wechatLayout = (RelativeLayout) this.findViewById(R.id.wechatfriends_layout);
		qqLayout = (RelativeLayout) this.findViewById(R.id.qqfriends_layout);
		numLayout = (RelativeLayout) this.findViewById(R.id.numlayout);
		searchEdit =(EditText) findViewById(R.id.ssedit);
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		numText = (TextView) this.findViewById(R.id.num);
		
		contactsLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		
		loadBindTypes();
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 返回
		case R.id.back:
			finish();
			break;
		case R.id.ssedit:
			SearchDialog sDialog = new SearchDialog(this,R.style.PullinBlakListDialog);
			sDialog.show();
			break;
		case R.id.contactsfriends_layout:
			// Without a bound phone the user is sent to the bind prompt with Type 100. Once a
			// phone is bound, the device contacts and the matched ids and users go to the contact
			// list.
			if(!bindTypes.contains("phone")){
				intent = new Intent(this, BindPmorptActivity.class);
				intent.putExtra("Type", 100);
				startActivity(intent);
			}else{
				intent = new Intent(this, InviteContactFriendsActivity.class);
				intent.putExtra("list", contacts);
				intent.putExtra("users", contactsWithIds);
				intent.putIntegerArrayListExtra("userids", contactIds);
				startActivity(intent);
			}
			break;
		case R.id.sinafriends_layout:
			// Same check for Weibo, with Type 101.
			if(!bindTypes.contains("weibo")){
				intent = new Intent(this, BindPmorptActivity.class);
				intent.putExtra("Type", 101);
				startActivity(intent);
			}else{
				intent = new Intent(this, InviteSinaFriendsActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.wechatfriends_layout:
			// The dialog stays open until onResume sees the share result, or until the WeChat
			// client is found to be missing.
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			shareToWeChat();
			break;
		default:
			break;
		}
	}

	private void shareToWeChat(){
		
		// The API is registered with the app id before isWXAppInstalled and sendReq are used.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		iwxapi.registerApp("YOUR_WECHAT_APP_ID");
		if(!iwxapi.isWXAppInstalled()){
			loadingDialog.dismiss();
			ViewUtils.showToast("未安装微信客户端");
			return;
		}
		
		String downloadUrl = getString(R.string.download_url);
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl =downloadUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = webpageObject;
		msg.title = "【浮客-同乡方言部落】";
		msg.description = "你的漂泊，如我一样";
		//set logo
		new Thread(new Runnable() {
			public void run() {
				Bitmap logoBmp = AppUtils.downloadAvatar("http://www.app.example/file/sys/icon.png/100");
				runOnUiThread(new Runnable() {
					public void run() {
						msg.thumbData = AppUtils.bitmapToPngBytes(logoBmp, true);
						//send
						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// A timestamped transaction tag identifies this request in the reply.
						req.transaction = AppUtils.appendTimestamp("webpage");
						req.message = msg;
						// WXSceneSession sends the page to a chat rather than to the moments feed.
						req.scene = SendMessageToWX.Req.WXSceneSession;
						iwxapi.sendReq(req);
					}
				});
			}
		}).start();
		
		
	}
	private void loadBindTypes(){
		Map<String,String> postParams = new HashMap<String, String>();
		// The session token identifies the user to listbind.
		postParams.put("token", UserSession.token);
		new Thread(new Runnable() {
			public void run() {
				JSONObject responseJson = AppUtils.postFormData(postParams, "https://www.app.example/html/main.php?q=listbind");
				runOnUiThread(new Runnable() {
					public void run() {
						// With no response, nothing is added and contact matching does not start.
						if (responseJson == null) {
							return;
						}
						try {
							String status = responseJson.getString("status");
							// Each reply entry adds its type string; any other status is shown as
							// a toast exactly as received.
							if(status.equals("ok")){
								JSONArray reply = responseJson.getJSONArray("reply");
								for(int i=0;i<reply.length();i++){
									JSONObject obj = reply.getJSONObject(i);
									String type =obj.getString("type");
									bindTypes.add(type);
								}
							}else{
								Toast.makeText(InviteFriendsActivity.this, status, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// needs the bind types, so it waits for the reply
						if(bindTypes.contains("phone")&&!contacts.isEmpty()){
							loadingDialog = new LoadingDialog(InviteFriendsActivity.this);
							loadingDialog.show();
							matchContacts();
						}
					}
				});
			}
		}).start();
	}
	private void matchContacts(){
		Map<String,String> postParams = new HashMap<String, String>();
		// The phone numbers of all contacts are joined into one account parameter.
		postParams.put("account", AppUtils.joinContactPhones(contacts));
		new Thread(new Runnable() {
			public void run() {
				JSONObject responseJson = AppUtils.postFormData(postParams, "http://www.app.example/html/main.php?q=list_account");
				runOnUiThread(new Runnable() {
					public void run() {
						if (responseJson == null) {
							loadingDialog.dismiss();
							return;
						}
						try {
							String status = responseJson.getString("status");
							// The reply maps phone strings to user ids. Each contact whose remark
							// is a key gets that id, both in contactIds and on its item.
							if(status.equals("ok")){
								JSONObject obj = responseJson.getJSONObject("reply");
								for(int i=0;i<contacts.size();i++){
									String phone = 	((ItemInfo)contacts.get(i)).getRemark();
									if(obj.has(phone)){
										contactIds.add(obj.getInt(phone));
										((ItemInfo)contacts.get(i)).setId(obj.getInt(phone));
									}
								}
								// Example: 3 contacts with 2 matched give contactIds size 2. A
								// stored size of 1 shows a badge of 1, and a stored size of 2 or
								// more hides the badge. With nothing stored, the badge is left
								// unchanged.
								FileObjectStore sizeStore = new FileObjectStore("ContactFriendsSize", null);
								if(sizeStore.load()!=null){
									int size = (Integer) sizeStore.load();
									int num = contactIds.size()-size;
									if(num>0){
										numLayout.setVisibility(View.VISIBLE);
										numText.setText(String.valueOf(num));
									}else{
										numLayout.setVisibility(View.GONE);
									}
								}
								// Sorting happens after the ids are set on the items.
								Collections.sort(contacts, new ContactEntryComparator(InviteFriendsActivity.this));
								// With no matches, no user request is sent and the dialog is
								// closed here.
								if (contactIds.size()==0){
									loadingDialog.dismiss();
									return;
								}
								 AppUser.ListUserReq.Builder builder =AppUser.ListUserReq.newBuilder();
								 builder.addAllId(contactIds);
								 // Command 201 asks for the user records of all matched ids;
								 // InviteFriendsLoadCallback handles the reply.
								 TcpClient.getInstance().send(201, builder.build().toByteString(),new InviteFriendsLoadCallback(InviteFriendsActivity.this));
				
							}
							// The dialog closes here right after sending, or when the status is
							// not ok; it does not wait for the user reply.
							loadingDialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}
}
