/*
 * Hosts a ViewPager of hometown pages, with two tab headers and an action label. The label reads
 * "筛选" on page 0 and opens filtering; on any other page it reads "创建" and starts group creation.
 * On the first run for a non-guest user, it adds a welcome message to the local conversation with
 * "10000" and shows a HintDialog. A receiver for the "ActivityChanged" broadcast is registered on
 * the first view creation and unregistered in onDestroy. Guests who tap filter, create or search
 * are sent to UnLoginActivity instead.
 */
package com.sollero.toozoo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sollero.toozoo.R;
import com.sollero.toozoo.chat.ChatHelper;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.UserSession;
import com.sollero.toozoo.ui.FilterActivity;
import com.sollero.toozoo.ui.GroupCreateActivity;
import com.sollero.toozoo.ui.UnLoginActivity;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.HintDialog;
import com.sollero.toozoo.view.SearchDialog;

public class FindhometownFragment extends TrackedFragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{
	private TextView[] contactTabs = new TextView[2];
	private View[] contactViews = new View[2];
	FileObjectStore nativesCache = new FileObjectStore("NativesFragment", null);
	int currentTab = 0;
	public ViewPager viewPager;
	private TextView filterView;
	private ActivityChangedReceiver activityReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.newfindhometown, null);

		// The first-run flag is cleared even when sendWelcomeMessage returns early because chat is
		// not logged in, so the welcome message is not retried on a later visit.
		if(AppUtils.isFirstRun("FindhometownFragment") && !com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
		{
			this.sendWelcomeMessage();
			SharedPreferences.Editor editor = AppUtils.preferences.edit();
			editor.putBoolean("FindhometownFragment", false);
			editor.commit();
			
			HintDialog hintDialog = new HintDialog(this.getActivity());
			hintDialog.show();
		}

		// The null check keeps a second onCreateView on the same instance, for example after its
		// view is recreated, from registering the receiver twice.
		if(activityReceiver == null)
		{
			activityReceiver = new ActivityChangedReceiver();
			IntentFilter filter = new IntentFilter("ActivityChanged");
			// Registered once per fragment instance and unregistered in onDestroy(). The receiver moves the pager
			// to index 2.
			getActivity().registerReceiver(activityReceiver, filter);
		}

		this.initViews(rootView);
		this.setupViewPager();

		return rootView;
	}

	private void initViews(View parent)
	{

		View touchView = parent.findViewById(R.id.title);
		touchView.setOnTouchListener(new FindhometownTouchListener(this));

		View tabTouch = parent.findViewById(R.id.tablayout);
		// The tab area gets its own listener, FindhometownTouchBlocker, separate from the title's
		// FindhometownTouchListener.
		tabTouch.setOnTouchListener(new FindhometownTouchBlocker(this));

		parent.findViewById(R.id.tribe).setOnClickListener(this);
		parent.findViewById(R.id.search).setOnClickListener(this);
		parent.findViewById(R.id.natives).setOnClickListener(this);

		this.viewPager = (ViewPager)parent.findViewById(R.id.vPager);

		this.filterView = (TextView)parent.findViewById(R.id.filter);
		this.filterView.setText("筛选");
		this.filterView.setOnClickListener(this);

		for(int i = 0; i < this.contactTabs.length; i++)
		{
			try
			{
				// The ids contacts_t1/contacts_t2 and contacts_v1/contacts_v2 are read by
				// reflection from R.id. If a lookup fails, the stack trace is printed and that
				// slot stays null.
				this.contactTabs[i] = (TextView)parent.findViewById(R.id.class.getField("contacts_t" + (i + 1)).getInt(null));
				this.contactViews[i] = parent.findViewById(R.id.class.getField("contacts_v" + (i + 1)).getInt(null));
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
	}

	private void setupViewPager()
	{
		// Own pager id: stands in for the child fragment manager r7 lacks (page tags, container)
		this.viewPager.setId(View.generateViewId());
		this.viewPager.setAdapter(new FindhometownPagerAdapter(this, getFragmentManager()));
		this.viewPager.setOnPageChangeListener(this);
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
		this.updateTabSelection(position);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.natives:
				this.viewPager.setCurrentItem(0);
				break;
			case R.id.tribe:
				this.viewPager.setCurrentItem(1);
				break;
			case R.id.filter:
				if(com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
				{
					startActivity(new Intent(getActivity(), UnLoginActivity.class));
				}
				else
				{
					// The page index decides the action: page 0 opens FilterActivity, and any
					// other page goes to group creation.
					int pos = this.viewPager.getCurrentItem();
					if(pos == 0)
					{
						startActivity(new Intent(this.getActivity(), FilterActivity.class));
					}
					else
					{
						// A non-zero getTribeOwned() blocks creation with a toast, so a user can
						// own at most one tribe from this entry point.
						if(com.sollero.toozoo.localdata.UserSession.getInstance().getTribeOwned() != 0)
						{
							ViewUtils.showToast("您已拥有部落，不能重复创建");
							return;
						}
						Intent intent = new Intent(this.getActivity(), GroupCreateActivity.class);
						// Started on the activity rather than the fragment, so the result with
						// request code 1 goes to the activity's onActivityResult, not this
						// fragment's.
						getActivity().startActivityForResult(intent, 1);
					}
				}
				break;
			case R.id.search:
				if(com.sollero.toozoo.net.UserSession.loginType.equals("GUEST"))
				{
					startActivity(new Intent(getActivity(), UnLoginActivity.class));
				}
				else
				{
					SearchDialog dialog = new SearchDialog(this.getActivity(), R.style.PullinBlakListDialog);
					dialog.show();
				}
		}

	}

	private void updateTabSelection(int index)
	{
		// currentTab changes only when the page actually changes, and the old underline uses
		// INVISIBLE, so it keeps its space. For example, moving from 0 to 1 shows contacts_v2,
		// turns contacts_t2 blue, and hides contacts_v1. The label text below is set on every
		// call.
		if(index != this.currentTab)
		{
			this.contactViews[index].setVisibility(View.VISIBLE);
			this.contactTabs[index].setTextColor(getResources().getColor(R.color.bule));
			this.contactViews[this.currentTab].setVisibility(View.INVISIBLE);
			this.contactTabs[this.currentTab].setTextColor(getResources().getColor(R.color.deep_gray));
			this.currentTab = index;
		}

		if(index == 0)
		{
			this.filterView.setText("筛选");
		}
		else
		{
			this.filterView.setText("创建");
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (this.activityReceiver != null) {
			// Unregistered through the host activity, the same one it was registered on in
			// onCreateView.
			getActivity().unregisterReceiver(activityReceiver);
		}
	}

	/**
	 * 展示欢迎语
	 */
	private void sendWelcomeMessage()
	{
		// Without a logged-in chat session, no welcome message is created.
		if(!ChatHelper.getInstance().isLoggedIn())
		{
			return;
		}

		EMConversation currentConversation = EMChatManager.getInstance().getConversation("10000");
		EMMessage welcome = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The message is built as a send message but marked RECEIVE and sent from "10000", so it
		// shows up as an incoming message in that conversation. It is added to the local
		// conversation object and is not passed to any send call.
		welcome.direct = EMMessage.Direct.RECEIVE;
		welcome.setChatType(EMMessage.ChatType.Chat);
		welcome.setFrom("10000");
		// Setting follows to 1 is a side effect of the welcome path only.
		UserSession.getInstance().setFollows(1);
		welcome.setReceipt(String.valueOf(com.sollero.toozoo.net.UserSession.userId));
		welcome.addBody(new TextMessageBody("欢迎来到浮客，有任何心事都可以和我沟通噢！"));
		currentConversation.addMessage(welcome);
	}

	private class ActivityChangedReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Runs on the main thread for every "ActivityChanged" broadcast while this fragment is
			// registered.
			viewPager.setCurrentItem(2);
		}
	}

}
