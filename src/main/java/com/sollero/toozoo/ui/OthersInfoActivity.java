/*
 * Shows another user's profile: a header with the nickname, a gender badge and a computed age,
 * above a list whose contents depend on the selected tab. onCreate reads the UserSimple from the
 * launching intent and requests the full user info as command 1001 through
 * OthersInfoUserInfoCallback. Tab 0 uses a UserInfoAdapter with paging and pull-refresh turned
 * off. Tab 1 uses a VoiceListAdapter fed by paged command-1023 voice requests, which
 * OthersInfoVoiceListCallback handles. Switching tabs clears the three voice lists, rebuilds the
 * adapter and slides the header indicator by half the screen width per tab.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.UserInfoAdapter;
import com.sollero.toozoo.adapter.VoiceListAdapter;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.xlist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 别人的信息界面
 * 
 */
public class OthersInfoActivity extends
		AnalyticsFragmentActivity
		implements View.OnClickListener
	,AdapterView.OnItemClickListener
,XListView.OnLoadListener
{
	private TextView nickText;
	private TextView ageText;
	private ImageView sexImage;
	/**
	 * Set once from the "User" intent extra. onCreate and onResume dereference it, so the extra
	 * must be present.
	 */
	ClientProtos.UserSimple user;
	ClientProtos.UserInfo userInfo;
	BaseAdapter adapter;
	LinearLayout sexAgeLayout;
	RelativeLayout pmOrPtLayout;
	Dialog progressDialog;
	XListView listView;

	/**
	 * Offset for the next voice page; loadType 1 resets it to 0.
	 */
	int offset=0;
	
	ArrayList voiceItems = new ArrayList();
	ArrayList entryItems = new ArrayList();
	ArrayList replyItems = new ArrayList();
	ArrayList photos=new ArrayList();
	
	/**
	 * Tab 0 is the homepage and tab 1 is the entry list; lastTab holds the tab drawn last.
	 */
	int tab=0;
	
	
	@Override
	public void onResume() {
		super.onResume();

		this.nickText.setText(this.user.getNick());
		// A gender value of 1 selects the male icon and background; any other value selects the
		// female ones.
		int genderImage = this.user.getGender() == 1 ? R.drawable.newmale
				: R.drawable.newfemale;

		if(user.getGender()==1){
			sexAgeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.maleshape));
		}else{
			sexAgeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.femaleshape));
		}
				
		
		
		// Birthday is stored in seconds, so it is multiplied by 1000 before formatting. Both dates
		// are formatted in the device's default time zone.
		this.sexImage.setImageResource(genderImage);
		// 年龄 = (今天 - 生日) / 10000，都按 yyyyMMdd，过了生日才加一岁
		this.ageText.setText(String.valueOf((Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(Long.valueOf(System.currentTimeMillis())))
				- Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(Long.valueOf(user.getBirthday() * 1000L)))) / 10000));
		
		System.out.println(user.getGender()+"<<<---OthersInfoActivity--->>>"+user.getBirthday());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.othersinfo);

		this.user = (ClientProtos.UserSimple) getIntent().getSerializableExtra("User");
		System.out.println("-----userId ----->>>>"+this.user.getUserID());
		this.initViews();

		this.loadUserInfo();
	}
	
	/**
	 * Only tabs 0 and 1 build a new adapter; other values keep the previous one. The null check
	 * skips setAdapter while no adapter exists yet.
	 */
	final void initAdapter() {
		switch (tab) {
		case 0: {
			// The homepage adapter receives userInfo as it stands at the moment of this call.
			adapter = new UserInfoAdapter(this, this.user, this.userInfo, photos);
			break;
		}
		case 1: {
			adapter = new VoiceListAdapter(this, voiceItems, replyItems, entryItems);
			break;
		}
		}
		if (this.adapter != null) {
			listView.setAdapter(this.adapter);
		}
	}

	private void initViews() {
		listView = (XListView)findViewById(R.id.listView);
		
		pmOrPtLayout = (RelativeLayout) this.findViewById(R.id.pmorpt);
		
		listView.setOnItemClickListener(this);
		
		this.findViewById(R.id.back).setOnClickListener(new OthersInfoBackListener(this));
		
		this.findViewById(R.id.pullinblacklist).setOnClickListener(new OthersInfoBlacklistListener(this));

		sexAgeLayout=(LinearLayout)findViewById(R.id.sexage_layout);
		
		this.nickText = (TextView) findViewById(R.id.nick);
		this.sexImage = (ImageView) findViewById(R.id.sex);
		this.ageText = (TextView) findViewById(R.id.newage);
		
		listView.setOnLoadListener(this);
		
		

         // The header is added only once, here, so both tabs' rows sit below the same header.
         View header=LayoutInflater.from(this).inflate(R.layout.othersinfoheader, null);
         

         
        listView.addHeaderView(header);
        
        if(tab==0){
			listView.setLoadMoreEnabled(false);
			listView.setPullRefreshEnable(false);
		}
        
        headerPager = (ViewPager) header.findViewById(R.id.vPager);
        header.findViewById(R.id.homepage).setOnClickListener(this);
        header.findViewById(R.id.entry).setOnClickListener(this);
        this.sliderImage = (ImageView) header.findViewById(R.id.slider);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab is half the screen wide; on a 1080-pixel display tabWidth is 540.
		this.tabWidth = dm.widthPixels / 2;
	}
	
	  private ViewPager headerPager;
		int tabWidth = 0;
		int lastTab = 0;
		private ImageView sliderImage;
	 final void initHeaderPager() {
			this.headerPager.setAdapter(new OthersInfoPagerAdapter(this, getSupportFragmentManager()));
		}
	 
		// loadType 为 1 时从头加载
		private void loadVoices(int loadType) {
			// The progress dialog is shown on every voice load, including load-more.
			progressDialog = ViewUtils.createDialog(this.progressDialog, this);
			if (loadType == 1) {
				offset = 0;
			}
			ClientProtos.GetVoiceListReq.Builder req = ClientProtos.GetVoiceListReq
					.newBuilder();
			req.setOffset(offset);
			req.setRowCnt(20);
			// The entry tab asks for categories 4, 0, 1, 2 and 3, and the request is then limited
			// to this user's ID.
			if (tab == 1) {
				req.addCategory(4);
				req.addCategory(0);
				req.addCategory(1);
				req.addCategory(2);
				req.addCategory(3);
			}
			req.setUserID(this.user.getUserID());
			ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
			proto.setCmd(1023);
			proto.setMsg(req.build().toByteString());
			RequestSender.send(new ProtoRequest(proto.build(), new OthersInfoVoiceListCallback(
					this, loadType)));
		}
		
	 
	 //加载用户信息
		private void loadUserInfo() {
		ClientProtos.GetUserInfoReq.Builder req = ClientProtos.GetUserInfoReq
					.newBuilder();
			System.out.println("----GetUserInfoReq-----"+this.user.getUserID());
			req.setUserID(this.user.getUserID());
			ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
			proto.setCmd(1001);
			proto.setMsg(req.build().toByteString());
			RequestSender.send(new ProtoRequest(proto.build(), new OthersInfoUserInfoCallback(
					this)));
		}
	 @Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.homepage: {
				tab = 0;
				break;
			}
			case R.id.entry: {
				// The entry tab starts a fresh load before updateTabs runs, so the three lists are
				// cleared after the request has been sent.
				tab = 1;
				loadVoices(1);
				break;
			}
			}
			
			updateTabs();
		}
	 
	 private void updateTabs() {
			if (tab == 0) {
				listView.setLoadMoreEnabled(false);
				listView.setPullRefreshEnable(false);
				pmOrPtLayout.setVisibility(View.GONE);
			}
			else {
				listView.setLoadMoreEnabled(true);
				listView.setPullRefreshEnable(false);
			}
		
			// The lists and the adapter are rebuilt only on a real tab change, so tapping the
			// current tab keeps its rows.
			if(this.lastTab!=tab){
				voiceItems.clear();
				replyItems.clear();
				entryItems.clear();
				initAdapter();
			}
	
			// Slides from lastTab to tab in steps of tabWidth. For example, going from tab 0 to
			// tab 1 with tabWidth 540 moves the slider from 0 to 540 pixels, and fill-after keeps
			// it at the end position.
			TranslateAnimation translate = new TranslateAnimation(
					this.lastTab * tabWidth, tab * tabWidth, 0f, 0f);
			translate.setDuration(300);
			translate.setFillAfter(true);
			sliderImage.startAnimation(translate);
			
			this.lastTab = tab;
		}

		@Override
		public void onRefresh() {
			// Only the entry tab reacts, because refresh and load-more are disabled on the
			// homepage tab.
			switch (tab) {
			case 1: {
				loadVoices(1);
				break;
			}
			}
		}

		@Override
		public void onLoadMore() {
			// Load-more uses type 2, which keeps the current offset.
			switch (tab) {
			case 1: {
				loadVoices(2);
				break;
			}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if(tab==0){
				// On the homepage tab, only the row at list position 8 opens the album, and it
				// passes the whole photos list.
				if(position==8){
					Intent intent=new Intent(this,PhotoAlbumActivity.class);
					intent.putExtra("photos", photos);
					startActivity(intent);
				}
			}
		}

		
		
}
