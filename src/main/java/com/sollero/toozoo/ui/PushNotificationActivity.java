/*
 * Shows the push-notification settings screen: a column of on/off rows for notification types,
 * sound and vibration, plus a quiet period with start and end times. initViews finds every view
 * and calls initToggle on each row, which reads the current value from SettingConfig and draws the
 * row in that state. onClick flips a row and writes the new value back to the same config object,
 * mostly through reflective setter calls. The config is written out only in onStop. The chosen
 * quiet-period times live in the start/end fields and are shown as HH:mm text.
 */
package com.sollero.toozoo.ui;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.SettingConfig;
import com.sollero.toozoo.util.ViewUtils;

import java.lang.reflect.InvocationTargetException;

/**
 * 推送通知设置
 */

public class PushNotificationActivity extends AnalyticsActivity implements View.OnClickListener
{

	ScrollView scrollView;

	/**
	 * Each toggle row keeps its current Boolean state in its view tag; onClick reads the tag back
	 * right after ViewUtils.setToggleState, so the code relies on that call storing the new state
	 * there.
	 */
	RelativeLayout commentToggle;
	RelativeLayout likeToggle;
	RelativeLayout giftToggle;
	RelativeLayout fanToggle;
	RelativeLayout msgToggle;

	RelativeLayout silentToggle;
	RelativeLayout ringToggle;
	RelativeLayout vibrateToggle;
	RelativeLayout headsetToggle;

	/**
	 * Holds the start/end time rows; it is visible only while the silent-in-period toggle is on,
	 * both at startup and after each flip.
	 */
	LinearLayout timeLayout;

	RelativeLayout startTimeLayout;
	RelativeLayout endTimeLayout;

	TextView startTimeText;
	TextView endTimeText;

	ImageView backButton;

	/**
	 * Field initializers run in declaration order, so config must stay above the time fields that
	 * read from it; referring to it before its declaration would not compile.
	 */
	SettingConfig config = SettingConfig.get();

	/**
	 * Working copy of the quiet-period times, seeded from config, changed by the time-set
	 * listeners and used as the picker's initial values.
	 */
	int startHour = config.notifystarthour();
	int startMinute = config.notifystartminute();
	int endHour = config.notifyendhour();
	int endMinute = config.notifyendminute();

	/**
	 * Picker callback for the start time: stores the picked hour and minute and refreshes the
	 * start label right away.
	 */
	class StartTimeSetListener2 implements TimePickerDialog.OnTimeSetListener
	{

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute)
		{
			startHour = hour;
			startMinute = minute;

			startTimeText.setText(formatTime(startHour, startMinute));
		}

	}

	/**
	 * Picker callback for the end time, mirroring the start listener with the end fields and
	 * label.
	 */
	class EndTimeSetListener2 implements TimePickerDialog.OnTimeSetListener
	{

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute)
		{
			endHour = hour;
			endMinute = minute;

			endTimeText.setText(formatTime(endHour, endMinute));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, because findViewById finds nothing without it.
		setContentView(R.layout.newpushnotification);

		initViews();

		// This runs after initViews, because initToggle is what puts the Boolean state on
		// silentToggle's tag; unboxing a null tag here would throw.
		if ((Boolean) silentToggle.getTag())
			timeLayout.setVisibility(View.VISIBLE);
		else
			timeLayout.setVisibility(View.GONE);
		
		// Every row routes to the single onClick below; the back button is wired inside initViews.
		commentToggle.setOnClickListener(this);
		likeToggle.setOnClickListener(this);
		giftToggle.setOnClickListener(this);
		fanToggle.setOnClickListener(this);
		msgToggle.setOnClickListener(this);
		silentToggle.setOnClickListener(this);
		
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		ringToggle.setOnClickListener(this);
		vibrateToggle.setOnClickListener(this);
		headsetToggle.setOnClickListener(this);
	}

	private void initViews()
	{
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.push_noti);

		commentToggle = (RelativeLayout) findViewById(R.id.push_noti_comment);
		initToggle(commentToggle);
		likeToggle = (RelativeLayout) findViewById(R.id.push_noti_like);
		initToggle(likeToggle);
		giftToggle = (RelativeLayout) findViewById(R.id.push_noti_gift);
		initToggle(giftToggle);
		fanToggle = (RelativeLayout) findViewById(R.id.push_noti_fan);
		initToggle(fanToggle);
		msgToggle = (RelativeLayout) findViewById(R.id.push_noti_msg);
		initToggle(msgToggle);

		silentToggle = (RelativeLayout) findViewById(R.id.push_noti_silentinperiod);
		initToggle(silentToggle);
		timeLayout = (LinearLayout) findViewById(R.id.push_noti_settime);

		startTimeLayout = (RelativeLayout) findViewById(R.id.starttime_layout);
		startTimeText = (TextView) findViewById(R.id.starttime);
		startTimeText.setText(formatTime(startHour, startMinute));

		endTimeLayout = (RelativeLayout) findViewById(R.id.endtime_layout);
		endTimeText = (TextView) findViewById(R.id.endtime);
		endTimeText.setText(formatTime(endHour, endMinute));
		

		ringToggle = (RelativeLayout) findViewById(R.id.push_noti_ring);
		initToggle(ringToggle);

		vibrateToggle = (RelativeLayout) findViewById(R.id.push_noti_vibrate);
		initToggle(vibrateToggle);

		headsetToggle = (RelativeLayout) findViewById(R.id.push_noti_receiver);
		initToggle(headsetToggle);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
			case R.id.back:
				finish();
				break;

			case R.id.push_noti_comment:

				// Flips the stored state: a null or false tag becomes true, and true becomes
				// false. A row that starts with no tag therefore turns on with its first tap.
				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				// The setter is looked up by name at run time. If the lookup or the call fails,
				// one of the catch blocks below prints the error, and the row stays flipped on
				// screen while config keeps the old value.
				SettingConfig.class.getMethod("setComment", boolean.class).invoke(config, (Boolean) v.getTag());

				break;

			case R.id.push_noti_like:

				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				SettingConfig.class.getMethod("setLike", boolean.class).invoke(config, (Boolean) v.getTag());

				break;

			case R.id.push_noti_gift:

				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				SettingConfig.class.getMethod("setGift", boolean.class).invoke(config, (Boolean) v.getTag());

				break;

			case R.id.push_noti_fan:

				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				SettingConfig.class.getMethod("setFan", boolean.class).invoke(config, (Boolean) v.getTag());

				break;

			case R.id.push_noti_msg:

				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				SettingConfig.class.getMethod("setMsg", boolean.class).invoke(config, (Boolean) v.getTag());

				break;

			case R.id.push_noti_silentinperiod:

				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				SettingConfig.class.getMethod("setSilentInPeriod", boolean.class).invoke(config,
						(Boolean) v.getTag());

				// The silent row also shows or hides the time rows, so they match the new state at
				// once.
				if ((Boolean) v.getTag())
					timeLayout.setVisibility(View.VISIBLE);
				else
					timeLayout.setVisibility(View.GONE);

				break;

			case R.id.starttime_layout:

				// Time pickers open only while the quiet period is enabled. The final true
				// argument asks for a 24-hour picker, so hours range from 0 to 23.
				if ((Boolean) silentToggle.getTag())
				{
					new TimePickerDialog(this, new com.sollero.toozoo.ui.StartTimeSetListener2(this), startHour, startMinute, true).show();
				}
				break;

			case R.id.endtime_layout:

				if ((Boolean) silentToggle.getTag())
				{
					new TimePickerDialog(this, new com.sollero.toozoo.ui.EndTimeSetListener2(this), endHour, endMinute, true).show();
				}
				break;

			case R.id.push_noti_ring:

				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				SettingConfig.class.getMethod("setRing", boolean.class).invoke(config, (Boolean) v.getTag());

				break;

			case R.id.push_noti_vibrate:

				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				SettingConfig.class.getMethod("setVibrate", boolean.class).invoke(config, (Boolean) v.getTag());

				break;

			case R.id.push_noti_receiver:

				ViewUtils.setToggleState(v, 100, v.getTag() == null || !((Boolean) v.getTag()) ? true : false);
				// The headset setting is the one row written by a direct call rather than a
				// reflective lookup.
				config.setHeadSet((Boolean) v.getTag());

				break;

			}
		}
		catch (IllegalAccessException e)
		{
			// Every reflection failure is only printed; the click returns normally and the screen
			// stays open.
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the zero-padded clock text, for example 9 and 5 give "09:05", and 14 and 30 give
	 * "14:30".
	 */
	public String formatTime(int hour, int minute)
	
	{
		String hour2, minute2;
		hour2 = twoDigits(hour);
		minute2 = twoDigits(minute);
		return hour2 + ":" + minute2;
	}

	public String twoDigits(int n)
	{
		// Pads a single digit with a leading zero, so 7 becomes "07" and 12 stays "12".
		String s = "" + n;
		if (n < 10)
			s = "0" + n;
		return s;
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// Toggle and setter changes only touch the in-memory config until this point, so leaving
		// the screen by any route persists them here.
		config.save();
		System.out.println("config.save()++++++++++config.save()config.save()");

	}

	/**
	 * Draws one toggle row in its saved state, picking the getter by the view's id; an id not
	 * listed leaves the view untouched.
	 */
	public void initToggle(View v)
	{
		// This local config shadows the field of the same name inside initToggle.
		SettingConfig config = SettingConfig.get();

		try
		{
			switch (v.getId())
			{
			case R.id.push_noti_comment:

				// getDeclaredMethod finds only methods declared on the config's own class, not
				// inherited ones. The Object result is cast to Boolean before it is passed on.
				ViewUtils.setToggleState(v, 0,
						(Boolean) (config.getClass().getDeclaredMethod("notifyComment").invoke(config)));

				break;

			case R.id.push_noti_like:

				ViewUtils.setToggleState(v, 0,
						(Boolean) (config.getClass().getDeclaredMethod("notifyLike").invoke(config)));

				break;

			case R.id.push_noti_gift:

				ViewUtils.setToggleState(v, 0,
						(Boolean) (config.getClass().getDeclaredMethod("notifyGift").invoke(config)));

				break;

			case R.id.push_noti_fan:

				ViewUtils.setToggleState(v, 0,
						(Boolean) (config.getClass().getDeclaredMethod("notifyFan").invoke(config)));

				break;

			case R.id.push_noti_msg:

				ViewUtils.setToggleState(v, 0,
						(Boolean) (config.getClass().getDeclaredMethod("notifyMsg").invoke(config)));

				break;

			case R.id.push_noti_silentinperiod:

				ViewUtils.setToggleState(v, 0,
						(Boolean) (config.getClass().getDeclaredMethod("notifySilentInPeriod").invoke(config)));

				break;

			case R.id.push_noti_ring:

				ViewUtils.setToggleState(v, 0,
						(Boolean) (config.getClass().getDeclaredMethod("notifyRing").invoke(config)));

				break;

			case R.id.push_noti_vibrate:

				ViewUtils.setToggleState(v, 0,
						(Boolean) (config.getClass().getDeclaredMethod("notifyVibrate").invoke(config)));

				break;

			case R.id.push_noti_receiver:

				// The headset state is read directly, matching the direct setter used in onClick.
				ViewUtils.setToggleState(v, 0, config.isHeadSet());

				break;

			}
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
	}
}
