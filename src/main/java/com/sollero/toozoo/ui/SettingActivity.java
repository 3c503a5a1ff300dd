/*
 * Settings menu in which most rows open another activity. The log-out row asks for confirmation in
 * an AlertDialog, and the clear-cache row opens a ClearCacheDialog that holds this Handler. When
 * that dialog sends message 3503, the cache is emptied on the main thread and a CacheSizeThread is
 * started to recompute the size shown in cacheText. computeSize is a package-visible recursive
 * byte counter.
 */
package com.sollero.toozoo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.R;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.ClearCacheDialog;

import java.io.File;

public class SettingActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener{
	RelativeLayout notificationLayout;
	RelativeLayout safetyLayout;
	RelativeLayout clearCacheLayout;
	RelativeLayout accountLayout;
	RelativeLayout aboutUsLayout;
	RelativeLayout wechatLayout;
	RelativeLayout helpLayout;
	RelativeLayout sinaLayout;
	TextView cacheText;
	ActivityCollector appSession;
	private ImageView backButton;
	
	Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		appSession = ActivityCollector.getInstance();
		appSession.addActivity(this);
		initViews();
	}
	
	
	private void initViews(){
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		notificationLayout = (RelativeLayout)findViewById(R.id.notification_layout);
		safetyLayout = (RelativeLayout)findViewById(R.id.safety_layout);
		accountLayout = (RelativeLayout)findViewById(R.id.account_layout);
		helpLayout = (RelativeLayout)findViewById(R.id.help_layout);
		aboutUsLayout = (RelativeLayout)findViewById(R.id.aboutus_layout);
		clearCacheLayout = (RelativeLayout)findViewById(R.id.clearcache_layout);
		wechatLayout = (RelativeLayout)findViewById(R.id.wechat_layout);
		sinaLayout = (RelativeLayout)findViewById(R.id.sina_layout);
		findViewById(R.id.log_out).setOnClickListener(this);
		notificationLayout.setOnClickListener(this);
		safetyLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		cacheText = (TextView)findViewById(R.id.cache);
		// Shows the size once when the screen opens; the work happens on a separate thread, not
		// inside initViews.
		refreshCacheSize(cacheText);
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.notification_layout:
			startActivity(new Intent(this,PushNotificationActivity.class));
			break;
		case R.id.safety_layout:
			startActivity(new Intent(this,PrivateSafetyActivity.class));
			break;
		case R.id.account_layout:
			startActivity(new Intent(this,AccountBindActivity.class));
			break;
		case R.id.help_layout:
			startActivity(new Intent(this,HelpActivity.class));
			break;
		case R.id.aboutus_layout:
			startActivity(new Intent(this,AboutUsActivity.class));
			break;
		case R.id.clearcache_layout:
			// The dialog gets the handler, and 3503 is the message that handleMessage treats as
			// the order to clear.
			new ClearCacheDialog(this, handler).show();
			break;
		case R.id.wechat_layout:
			startActivity(new Intent(this,DefineWechatActivity.class));
			break;
		case R.id.sina_layout:
			ViewUtils.showToast("暂未开放");
			break;
		case R.id.log_out:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Confirming runs LogoutConfirmListener and cancelling runs DismissDialogListener.
			builder.setTitle("是否确定退出登陆？").setPositiveButton("确定",new LogoutConfirmListener(this)).setNegativeButton("取消", new DismissDialogListener(this));
			Dialog dialog = builder.create();
			dialog.show();
			break;
		}
		
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 3503:
			// Passing null makes deleteRecursively start at the external cache directory. Deletion
			// finishes before the refresh thread starts, so the new size is counted on the emptied
			// tree.
			deleteRecursively(null);
			refreshCacheSize(cacheText);
			break;
		}
		return true;
	}

	/**
	 * Deletes only files and keeps every directory, including the root, so an empty folder tree
	 * remains. A path that does not exist returns at once.
	 */
	private void deleteRecursively(File file){
		if(file==null){
			file = new File(AppEnvironment.externalCacheDir);
		}
		if(!file.exists()){
			return;
		}
		if(file.isDirectory()){
			File children[] = file.listFiles();
			for(int i=0;i<children.length;i++){
				File child = children[i];
				deleteRecursively(child);
			}
		}else{
			file.delete();
		}
	}
	

	//刷新cache size
	private void refreshCacheSize(TextView textView){
		// Each call starts a fresh CacheSizeThread with this activity and the target view.
		CacheSizeThread thread = new CacheSizeThread(this,textView);
		thread.start();
	}

	
	/**
	 * Sums file lengths in bytes down the tree. A folder with files of 100 and 250 bytes plus a
	 * subfolder holding 50 bytes gives 400; a missing path gives 0.
	 */
	final double computeSize(File file){
		if(!file.exists()){
			return 0;
		}
		long totalSize=0;
		if(file.isDirectory()){
			File children[] = file.listFiles();
			for(int i=0;i<children.length;i++){
				File child = children[i];
				// The double from the recursive call is added to a long through compound
				// assignment, so it is narrowed back to whole bytes.
				totalSize+=computeSize(child);
			}
		}else{
			totalSize+=file.length();
		}
		return totalSize;
	}
	
}
