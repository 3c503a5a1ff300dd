/*
 * Hosts a two-page ViewPager of dialect content under a tab bar, a location label, a record button
 * and an audio player bar. The label starts from the profile's home region, or "[全部]" for guests.
 * A city picked in CityDialog comes back as message 5503, which rewrites the label and broadcasts
 * "CreateDialect" with the chosen id. playAudio plays a clip into the player bar, or pauses or
 * resumes it when the same path is requested again. Any other path replaces the AudioPlayer, which
 * is static and so shared by every instance. A successful return from RecordActivity also
 * broadcasts "CreateDialect".
 */
package com.sollero.toozoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollero.proto.AppUser;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.ui.RecordActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.RegionNameUtil;
import com.sollero.toozoo.view.CityDialog;
import com.sollero.toozoo.view.GuideDialog;

/**
 * @ClassName: DialectFragment
 */
public class DialectFragment extends TrackedFragment implements Handler.Callback, ViewPager.OnPageChangeListener, View.OnClickListener
{
	/**
	 * viewpager布局
	 */
	private ViewPager viewPager;
	private TextView locView;
	private TextView descView;
	private ProgressBar progressBar;
	private View[] tabLines = new View[2];
	private TextView[] tabViews = new TextView[2];
	private ImageView currentImage;
	private int currentTab;
	ImageView playButton;
	LinearLayout playLayout;
	/**
	 * Static, and assigned in playAudio just before a new AudioPlayer is created, so it always
	 * refers to the progress bar of the fragment that started the latest clip.
	 */
	public static ProgressBar currentProgressBar;

	private int locationId;
	private Handler handler = new Handler(this);
	private MenuDatabase dialectDataSource;
	private AnimationDrawable playAnimation;
	public static AudioPlayer audioPlayer;

	@Override
	public boolean handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case 5503:
				// 5503 is the code given to CityDialog in onClick, so this case carries the picked
				// location: its id in arg1 and its display name in obj.
				this.locationId = msg.arg1;
				String location = (String)msg.obj;
				// Only the text after the first '·' is kept. For example, "A·B" becomes "B", while
				// a name without '·' is shown unchanged.
				if(location.contains("·"))
				{
					int startInt = location.indexOf('·') + 1;
					int endInt = location.length();
					location = location.substring(startInt, endInt);
				}
				locView.setText("[" + location + "]");
				Intent intent = new Intent();
				// Receivers of "CreateDialect" get the new id under "location_id". The broadcast
				// sent from onActivityResult carries no such extra.
				intent.putExtra("location_id", this.locationId);
				intent.setAction("CreateDialect");
				getActivity().sendBroadcast(intent);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Runs only while the "LexiconFragment" first-run flag is set and the user is not a guest.
		// The flag is cleared and committed right away, so the guide is shown once.
		if(AppUtils.isFirstRun("LexiconFragment") && !com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
		{
			AppUtils.preferences.edit().putBoolean("LexiconFragment", false).commit();
			GuideDialog dlg = new GuideDialog(this.getActivity());
			dlg.show();
		}

		dialectDataSource = MenuDatabase.getInstance(getActivity());

		View rootView = inflater.inflate(R.layout.dialect, null);
		// 处理手势触摸事件的监听
		View touchView = rootView.findViewById(R.id.title);
		touchView.setOnTouchListener(new DialectTouchListener(this));
		// 初始化视图
		this.viewPager = (ViewPager)rootView.findViewById(R.id.vPager);
		rootView.findViewById(R.id.confirm).setOnClickListener(this);
		this.progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		playLayout = (LinearLayout)rootView.findViewById(R.id.playlayout);
		playButton = (ImageView)rootView.findViewById(R.id.play);
		playButton.setOnClickListener(this);
		descView = (TextView)rootView.findViewById(R.id.desc);
		locView = (TextView)rootView.findViewById(R.id.loc);
		locView.setOnClickListener(this);
		if(!com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
		{
			String home = "";
			AppUser.User user = com.sollero.toozoo.localdata.UserSession.getInstance().getProfileBuilder().build();
			// Both branches look up the same masked id, user.getHome() & 0xFFFF00; they differ
			// only in which suffix is stripped. For example, 0x123400 has a non-zero 0xFF00 part
			// and takes the region branch. 0x120000 has a zero 0xFF00 part but a non-zero 0xFF0000
			// part, so it takes the province branch. If neither part is set, home stays "" and the
			// label reads "[]".
			if((user.getHome() & 0xFF00) > 0) // 地区不为空时
			{
				home = dialectDataSource.getNameById(user.getHome() & 0xFFFF00);
				home = RegionNameUtil.stripAdminSuffix(home);
			}
			else if((user.getHome() & 0xFF0000) > 0) // 省不为空时
			{
				home = dialectDataSource.getNameById(user.getHome() & 0xFFFF00);
				home = RegionNameUtil.stripProvinceSuffix(home);
			}
			locView.setText("[" + home + "]");
		}
		else
		{
			locView.setText("[全部]");
		}

		for(int i = 0; i < this.tabLines.length; i++)
		{
			try
			{
				// The ids tab1/tab2 and line1/line2 are read by reflection from R.id. If a lookup
				// throws, only the stack trace is printed and that array slot stays null.
				this.tabViews[i] = (TextView)rootView.findViewById(R.id.class.getField("tab" + (i + 1)).getInt(null));
				this.tabLines[i] = rootView.findViewById(R.id.class.getField("line" + (i + 1)).getInt(null));
				this.tabViews[i].setOnClickListener(this);
			}
			catch(IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch(NoSuchFieldException e)
			{
				e.printStackTrace();
			}
		}

		setupViewPager();

		return rootView;
	}

	/**
	 * 设置ViewPager <br>
	 */
	private void setupViewPager()
	{
		// Own pager id: stands in for the child fragment manager r7 lacks (page tags, container)
		this.viewPager.setId(View.generateViewId());
		this.viewPager.setAdapter(new DialectPagerAdapter(this, getFragmentManager()));
		this.viewPager.setOnPageChangeListener(this);
	}

	public void playAudio(String path, ImageView audioView, String desc, int flag)
	{

		// Saved before anything else so that the play button in onClick acts on the view tapped
		// most recently.
		currentImage = audioView;

		if(audioPlayer != null)
		{
			switch(audioPlayer.getState())
			{
				case 1:
				case 3:
					// In states 1 and 3, a different path stops the old player, resets the
					// progress bar, and falls through to create a new player. The same path pauses
					// instead and returns.
					if(!TextUtils.equals(audioPlayer.getUrl(), path))
					{
						audioPlayer.stop();
						progressBar.setProgress(0);
					}
					else
					{
						audioPlayer.pause();
						playButton.setImageResource(R.drawable.new_play);
						// A non-zero flag selects the left-facing resources. Flag 0 selects the
						// default ones. The same choice is made below when playback resumes or
						// starts.
						if(flag != 0)
							audioView.setImageResource(R.drawable.change_left_play3);
						else
							audioView.setImageResource(R.drawable.playanim_s);
						audioView.setTag(null);
						return;
					}
					break;
				case 2:
					// In state 2, the same path resumes and returns. A different path stops the
					// old player without resetting the progress bar, then falls through.
					if(TextUtils.equals(audioPlayer.getUrl(), path))
					{
						playButton.setImageResource(R.drawable.new_pause);
						if(flag != 0)
							audioView.setImageResource(R.anim.changeplayanimleft);
						else
							audioView.setImageResource(R.drawable.playanim);
						playAnimation = (AnimationDrawable)audioView.getDrawable();
						playAnimation.start();
						audioPlayer.resume();
						return;
					}
					else
					{
						audioPlayer.stop();
					}
					break;
			}
		}

		currentProgressBar = progressBar;
		// Reached when there is no player yet, when its state is not 1, 2 or 3, or when a
		// different path was requested. The new player replaces the static one for all instances.
		audioPlayer = new AudioPlayer(path, false);
		descView.setText(desc);
		if(flag != 0)
			audioView.setImageResource(R.anim.changeplayanimleft);
		else
			audioView.setImageResource(R.drawable.playanim);
		playAnimation = (AnimationDrawable)audioView.getDrawable();
		playAnimation.start();
		playLayout.setVisibility(View.VISIBLE);
		playButton.setImageResource(R.drawable.new_pause);
		// The listener receives the flag and the view so it can act on the same animation later.
		audioPlayer.setListener(new DialectPlayerListener(this, flag, audioView));
	}



	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.tab1:
				this.viewPager.setCurrentItem(0);
				break;
			case R.id.tab2:
				this.viewPager.setCurrentItem(1);
				break;
			case R.id.loc:
				CityDialog dlg = new CityDialog(this.getActivity(), this.handler, 5503, false);
				dlg.show();
				break;
			case R.id.confirm:
				if(com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
				{
					startActivity(new Intent(getActivity(), UnLoginActivity.class));
				}
				else
				{
					Intent intent = new Intent(getActivity(), RecordActivity.class);
					startActivityForResult(intent, 1001);
				}
				break;
			case R.id.play:
				// The play button does nothing until playAudio has created a player. It uses
				// currentImage and always the playanim_s/playanim resources, whatever flag was
				// used to start the clip.
				if(audioPlayer == null)
				{
					return;
				}

				switch(audioPlayer.getState())
				{
					case 1:
				
					case 3:
						audioPlayer.pause();
						playButton.setImageResource(R.drawable.new_play);
						currentImage.setImageResource(R.drawable.playanim_s);
						currentImage.setTag(null);
						break;
					case 2:
						playButton.setImageResource(R.drawable.new_pause);
						currentImage.setImageResource(R.drawable.playanim);
						playAnimation = (AnimationDrawable)currentImage.getDrawable();
						playAnimation.start();
						audioPlayer.resume();
						break;
				}
			default:
				break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 matches the request started by the confirm button for RecordActivity. Only
		// RESULT_OK triggers the refresh broadcast.
		if((requestCode == 1001))
		{
			if(resultCode == Activity.RESULT_OK)
			{					
				Intent updateIntent = new Intent();
				updateIntent.setAction("CreateDialect");
				getActivity().sendBroadcast(updateIntent);				
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		updateTabSelection(position);
	}

	private void updateTabSelection(int index)
	{
		// currentTab starts at 0. For example, selecting page 1 highlights tab 1 and shows its
		// line, then greys tab 0 and hides its line with GONE.
		if(this.currentTab != index)
		{
			this.tabViews[index].setTextColor(getResources().getColor(R.color.bule));
			this.tabLines[index].setVisibility(View.VISIBLE);
			this.tabViews[this.currentTab].setTextColor(getResources().getColor(R.color.deep_gray));
			this.tabLines[this.currentTab].setVisibility(View.GONE);
		}
		this.currentTab = index;
	}
}
