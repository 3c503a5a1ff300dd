/*
 * Static view helpers shared across screens: relative time labels, text spans for gifts, emoticons
 * and voice messages, sizing lists and grids to their full content, a toggle animation, dialogs,
 * toasts, keyboard hiding and great-circle distance. Resources and assets come from the global
 * AppEnvironment rather than from a caller's context. The three setRichText shorthands funnel into
 * setRichTextWithSize, and formatRelativeTime relies on daysInMonth across month ends.
 */
package com.sollero.toozoo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.view.LoadingDialog;
import com.sollero.toozoo.xlist.XListView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * 视图工具类
 */
public class ViewUtils {

	/**
	 * mistime is in seconds and is scaled by 1000 throughout. Cases are tried in order: at or
	 * before the end of last year gives the full date, more than 72 hours ago gives month and day,
	 * and otherwise the calendar-day difference picks HH:mm, 昨天, 前天 or month and day.
	 */
	public static String formatRelativeTime(long mistime) {
		long nowTime = System.currentTimeMillis();
		Calendar nowCal = Calendar.getInstance();
		Calendar misCal = Calendar.getInstance();
		nowCal.setTimeInMillis(System.currentTimeMillis());
		misCal.setTimeInMillis(mistime * 1000);

		Calendar lastYearCal = Calendar.getInstance();
		// Month index 11 is December, so this marks 23:59:59 on the previous year's last day; set
		// leaves the millisecond field as it was.
		lastYearCal.set(nowCal.get(Calendar.YEAR) - 1, 11, 31, 23, 59, 59);
		String desc = ""; 
		if (mistime * 1000 <= lastYearCal.getTimeInMillis()) {// 今年以前
			desc = new SimpleDateFormat("yyyy年MM月dd日").format(mistime*1000);
		} else if (nowTime - mistime*1000 > 3*24*60*60*1000) {// 3天前
			desc = new SimpleDateFormat("MM月dd日").format(mistime* 1000);
		} else {
			int days = -1;
			// Across a month boundary the count is the days left in the older month plus today's
			// day of month. Example: now 2 March, sent 28 February of a non-leap year gives
			// daysInMonth 28, so 2 + 28 - 28 = 2, shown as 前天.
			if(nowCal.get(Calendar.MONTH) != misCal.get(Calendar.MONTH)) {// 跨月
				// Calendar.MONTH从0开始，daysInMonth需要1-12的月份
				days = daysInMonth(misCal.get(Calendar.MONTH) + 1, misCal.get(Calendar.YEAR));
				days = nowCal.get(Calendar.DAY_OF_MONTH) + days - misCal.get(Calendar.DAY_OF_MONTH);
			} else {
				// Counts calendar days, not elapsed hours: 23:50 yesterday and 00:10 today give 1.
				days = nowCal.get(Calendar.DAY_OF_MONTH)-misCal.get(Calendar.DAY_OF_MONTH);
			}
			if (days == 0) {
				SimpleDateFormat df = new SimpleDateFormat("HH:mm");
				desc = df.format(mistime*1000);
			} else if(days == 1) {
				desc = "昨天"; 
			} else if(days == 2) { 
				desc = "前天";
			} else {
				desc = new SimpleDateFormat("MM月dd日").format(mistime * 1000); 
			}
		}
		return desc; 
	}
	
	/**
	 * month runs 1 to 12. February uses the Gregorian leap rule, so 2000 gives 29 and 1900 gives
	 * 28. Odd months up to July and even months from August get 31 and the rest 30, so July and
	 * August both have 31.
	 */
	public static int daysInMonth(int month, int year) { 
		int days = 31; 
		boolean isLeap = ((year % 400 == 0) || (year % 100 != 0 && year % 4 == 0));
		if (month == 2) { 
			days = isLeap ? 29 : 28; 
		}else if(month <= 7){ 
			days = (month % 2 != 0) ? 31 : 30;
		} else { 
			days = (month % 2 != 0) ? 30 : 31; 
		} 
		return days; 
	}
	
	/***
	 * 设置文本的富内容
	 * @param textView
	 * @param type 显示内容的类型 0为礼物 3为静态表情 4为动态表情 6-语音类型 
	 * @param text 礼物时作为tag，静态表情为assets中的路径，动态表情为含/a001等标记的文本，语音为以;_;_分隔的内容
	 * @param textSize 字号 使用dip为单位
	 */
	public static void setRichTextWithSize(TextView textView , int type  ,String text , int textSize){
		// inputStream is shared by the emoticon and voice cases and closed in their finally
		// blocks. When open throws, it stays null and the NullPointerException from close is
		// caught and printed. Types other than 0, 3, 4 and 6 leave the view unchanged.
		InputStream inputStream = null;
		switch(type){
			case 0 : 	//礼物
				SpannableString spanstr = new SpannableString(" 送你一个礼物，打开看看吧！");
				Drawable d = new BitmapDrawable(AppEnvironment.appContext.getResources() , 
						BitmapFactory.decodeResource( AppEnvironment.appContext.getResources(),R.drawable.gift_folded));
				// Only size 15, the setRichText default, shrinks the gift image to two thirds,
				// e.g. 90 by 90 becomes 60 by 60; other sizes keep its minimum size. The passed
				// text is not displayed but kept as the view's tag.
				if(textSize == 15){ d.setBounds(0, 0, d.getMinimumWidth()*2/3, d.getMinimumHeight()*2/3);
				}else{ d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight()); }
				ImageSpan imgSpan = new ImageSpan(d);
				spanstr.setSpan(imgSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(spanstr);
				textView.setTag(text);
				break;
				
			case 3: //静态表情
				// A single space carries the animated span; StaticGifCallback redraws the view on
				// each frame, and start begins the animation at once.
				SpannableString emojStr = new SpannableString(" ");
				try {
					inputStream = AppEnvironment.assets.open(text);
					GifAnimationDrawable gifAnimationDrawable = new GifAnimationDrawable(inputStream , new StaticGifCallback(textView));
					AnimatedImageSpan imageSpan = new AnimatedImageSpan(gifAnimationDrawable);
					imageSpan.start();
					emojStr.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(emojStr);
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					try { inputStream.close();
					} catch (Exception e) { e.printStackTrace(); }
				}
				break;
			case 4:	//动态表情  /a001这样的标记表示一个动态表情
				// Each match is a slash, a lowercase a and exactly three digits, and dropping the
				// slash gives the R.drawable field name, so "/a001" looks up field a001. In
				// "hi/a001" a square image of textSize dip covers indices 2 to 5. A name with no
				// drawable field ends the loop with NoSuchFieldException, keeping spans already
				// set, and the text is still shown.
				Pattern pattern = Pattern.compile("/a\\d{3}");
				Matcher matcher = pattern.matcher(text);
				SpannableString spanble = new SpannableString(text);
				Drawable emotionDrawable = null;
				try {
					while(matcher.find()){
						String key = matcher.group();
						Field field = R.drawable.class.getField(key.substring(1));									
						emotionDrawable = AppEnvironment.appContext.getResources().getDrawable(field.getInt(null));
						emotionDrawable.setBounds(0, 0, DensityUtil.dipToPx(AppEnvironment.appContext, textSize), DensityUtil.dipToPx(AppEnvironment.appContext, textSize));
						ImageSpan span = new ImageSpan(emotionDrawable);
						spanble.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				} catch (IllegalAccessException e) { e.printStackTrace();
				} catch (IllegalArgumentException e) { e.printStackTrace();
				} catch (NoSuchFieldException e) { e.printStackTrace();
				}
				textView.setText(spanble);
				break;
				
			case 6: //声音频道设置语音
				// Voice content must split into exactly three parts on ";_;_": index 1 is the
				// duration in seconds and index 2 is the sender id, compared with
				// UserSession.userId. Any other count leaves the view unchanged.
				String []voices = text.split(";_;_");
				if(voices.length == 3){
					boolean isSend = voices[2].equals(""+UserSession.userId); //是否为当前用户发送的语音
					int randomlength = 0;
					SpannableString pure = null;
					try {
						if(isSend){
							// For a sent voice lasting 12 seconds the text is "12s" plus eight
							// spaces, 11 characters, so the image sits at index 9. A received
							// voice keeps index 0, before its eight leading spaces.
							String voicetime = voices[1]+"s" + "        "; //后面补8个空格
							randomlength = ((voicetime.length()-2)); //图片放在倒数第二个字符上
							pure = new SpannableString(voicetime);
							inputStream = AppEnvironment.assets.open("playing_1.gif");
						}else{
							inputStream = AppEnvironment.assets.open("playing.gif");
							String voicetime = "        "+voices[1]+"s";
							pure = new SpannableString(voicetime);
						}
						AnimatedImageSpan imageSpan = new AnimatedImageSpan(new GifAnimationDrawable( inputStream , new PlayingGifCallback(textView)));
						imageSpan.stop(); //初始为停止状态
						pure.setSpan(imageSpan, randomlength, randomlength+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						textView.setText(pure);
					} catch (IOException e) { e.printStackTrace();
					} finally{
						try { inputStream.close();
						} catch (Exception e) { e.printStackTrace(); }
					}
				}
				break;
		}
	}
	
	/**
	 * The three shorthands differ only in size, 15, 25 and 35 dip for emoticons, and only 15
	 * shrinks the gift image.
	 */
	public static void setRichText(TextView textView , int type  ,String text){
		setRichTextWithSize(textView , type , text , 15);
	}
	
	public static void setRichTextLarge(TextView textView , int type  ,String text){
		setRichTextWithSize(textView , type , text , 25);
	}
	
	public static void setRichTextXLarge(TextView textView , int type  ,String text){
		setRichTextWithSize(textView , type , text , 35);
	}

	/**
	 * 终止XListView刷新
	 */
	public static void finishRefresh(XListView xListView, Dialog dialogDelete) {
		// Each part is skipped when null, and the dialog is dismissed only while it is showing.
		if (xListView != null) {
			xListView.stopRefresh();// 终止下拉
			xListView.stopLoadMore();// 终止上滑
			xListView.setRefreshTime("刚刚");//设置上一次更新时间
		}
		if (dialogDelete != null && dialogDelete.isShowing()) {
			dialogDelete.dismiss();
		}
	}

	/**
	 * 显示加载对话框：传入的对话框为null时新建一个LoadingDialog。
	 * 返回正在显示的对话框，供调用者保存并在加载结束后关闭
	 */
	public static Dialog createDialog(Dialog ad, Context context) {
		if (ad == null) {
			ad = new LoadingDialog(context);
		}
		ad.show();
		return ad;
	}

	/**
	 * 设置开关切换的自定义动画
	 * 
	 * @param backgroundView 包含开关背景与滑块的视图
	 */
	public static void setToggleState(View backgroundView, int duration,
			boolean fromState) {
		// fromState true slides the knob right by background width minus knob width minus 2 px,
		// e.g. 100 - 40 - 2 = 58, and shows the blue background; false slides it back from there
		// to 0 and shows the gray one. The animation always runs 100 ms, setFillAfter keeps the
		// knob at its end, and the tag records the new state as a Boolean.
		ImageView toggleBackground = (ImageView) backgroundView
				.findViewById(R.id.toggle);
		ImageView toggleSlide = (ImageView) backgroundView
				.findViewById(R.id.slide);
		int toggleBackgroundWidth = measureViewSize(toggleBackground,
				"w");
		int toggleSlideWidth = measureViewSize(toggleSlide, "w");
		if (fromState) {
			TranslateAnimation anim = new TranslateAnimation(0, toggleBackgroundWidth - toggleSlideWidth - 2, 0, 0);
			anim.setDuration(100);
			anim.setFillAfter(true);
			toggleSlide.setAnimation(anim);// 滑块位移
			// 设置背景
			toggleBackground.setImageResource(R.drawable.toggle_backgroud_blue);
			backgroundView.setTag(true);
		} else {
			TranslateAnimation anim = new TranslateAnimation(toggleBackgroundWidth - toggleSlideWidth - 2, 0, 0, 0);
			anim.setDuration(100);
			anim.setFillAfter(true);
			toggleSlide.setAnimation(anim);
			toggleBackground.setImageResource(R.drawable.toggle_backgroud_gray);
			backgroundView.setTag(false);
		}
	}

	/**
	 * Measures the view with no size limit and returns its width for "w", otherwise its height.
	 */
	public static int measureViewSize(View view, String dimension) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return dimension.equals("w") ? view.getMeasuredWidth() : view.getMeasuredHeight();
	}

	/**
	 * Both branches set bounds to the drawable's minimum size, which ImageSpan and
	 * setCompoundDrawables need before drawing.
	 */
	public static  Drawable getCityCheckDrawable(boolean isChecked){
		Drawable checkImg = null;
		if ( isChecked ) {
			checkImg = AppEnvironment.appContext.getResources().getDrawable(R.drawable.citycheck);
			checkImg.setBounds(0, 0, checkImg.getMinimumWidth(), checkImg.getMinimumHeight());
		}	
		else{
			checkImg = AppEnvironment.appContext.getResources().getDrawable(R.drawable.cityuncheck);
			checkImg.setBounds(0, 0, checkImg.getMinimumWidth(), checkImg.getMinimumHeight());
		}
		return checkImg;
	}
	
	
	/**
	 * 显示提示消息
	 *  
	 * @param msg 提示消息
	 */
	public static void showToast(String msg) {
		Toast.makeText(AppEnvironment.appContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Expects text in the form yyyy年MM月dd日 HH:mm in the default locale and returns epoch
	 * milliseconds. On a parse failure the Date created beforehand is kept, so the current time is
	 * returned.
	 */
	public static long parseDateTime(String dateTimeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
		Date date = new Date();
		try {
			date = sdf.parse(dateTimeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}
	
	
	/***
	 * 隐藏输入框
	 * @param mActivity
	 */
	  public static void hideKeyboard(Activity mActivity) {
	        // Hides only when the window's soft input mode is not the hidden state and some view
	        // has focus, since the input method needs that view's window token.
	        if (mActivity.getWindow().getAttributes().softInputMode !=
	                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
	                && mActivity.getCurrentFocus() != null) {
	            InputMethodManager inputMethodManager =
	                    (InputMethodManager) mActivity
	                    .getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputMethodManager.hideSoftInputFromWindow(mActivity
	                    .getCurrentFocus().getWindowToken(),
	                    InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	    }
	  
	  
	  /** 
	     *按所有子项的高度设置列表的高度
	     */
	    public static void setListViewHeight(XListView lv){

	        //获取目标对象的适配器
	        ListAdapter adapter = lv.getAdapter();
	        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
	        // Dividers are added only between rows: 3 rows of 50 px with a 2 px divider give 150 +
	        // 4 = 154.
	        if (adapter != null) {
	            int totalHeight = 0;
	            for (int i = 0; i < adapter.getCount(); i++) {
	                View listItem = adapter.getView(i, null, lv);
	                listItem.measure(0, 0);
	                totalHeight += listItem.getMeasuredHeight();
	            }

	            ViewGroup.LayoutParams params = lv.getLayoutParams();
	            params.height = totalHeight + (lv.getDividerHeight() * (adapter.getCount() - 1));
	            lv.setLayoutParams(params);
	        } 
	    }
	  
	  public static void setGridViewHeight(GridView lv){

	        //获取目标对象的适配器
	        ListAdapter adapter = lv.getAdapter();
	        if (adapter != null) {
	            int totalHeight = 0;
	            // Only the first item of each row is measured, because i steps by the column
	            // count, so each row counts as tall as its first item. Rows round up: 7 items in 3
	            // columns give 3 rows, measuring items 0, 3 and 6 and adding 2 vertical spacings.
	            // A column count below 1 counts as 1.
	            int columns = Math.max(lv.getNumColumns(), 1);
	            int rows = (adapter.getCount() + columns - 1) / columns;
	            for (int i = 0; i < adapter.getCount(); i += columns) {
	                View listItem = adapter.getView(i, null, lv);
	                listItem.measure(0, 0);
	                totalHeight += listItem.getMeasuredHeight();
	            }

	            ViewGroup.LayoutParams params = lv.getLayoutParams();
	            params.height = totalHeight + (lv.getVerticalSpacing() * (rows - 1));
	            lv.setLayoutParams(params);
	        } 
	    }
	  
	  /*** 解决scorollView和ListView冲突的Tab
	   * @param listView
	   */
	  public static void setListViewHeightFixed(ListView listView) { 
          // 获取ListView对应的Adapter 
          ListAdapter listAdapter = listView.getAdapter();  
          if (listAdapter == null) { 
          	return; 
          } 
          int totalHeight = 0; 
          for (int i = 0; i < listAdapter.getCount(); i++) {
              // listAdapter.getCount()返回数据项的数目 
              View listItem = listAdapter.getView(i, null, listView); // 计算子项View 的宽高 
              listItem.measure(0, 0);  
              // 统计所有子项的总高度 
              totalHeight += listItem.getMeasuredHeight();  
          } 
          ViewGroup.LayoutParams params = listView.getLayoutParams(); 
          params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
          listView.setLayoutParams(params); 
      }
	  
	  /**
	   * Both identity helpers return their argument unchanged, null included.
	   */
	  public static String identityText( String src ) {
		  return src;
	}
	  
	  public static String identityValue( String src ) {
		  return src;
		}	  
	  
		/**
		 * Arguments are longitude then latitude, in degrees. The haversine formula with radius
		 * 6378137 gives metres, so points one degree of latitude apart on the same meridian give
		 * about 111319.49. The result is rounded to four decimals through Math.round and a
		 * division by 10000.0.
		 */
		public static double haversineDistance(
				final double lng1, final double lat1, final double lng2, final double lat2) {
	        double lat = toRadians(lat1);
	        double lat2rad = toRadians(lat2);
	        double lng = toRadians(lng1);
	        double lng2rad = toRadians(lng2);
	                                          
	        final double sinDeltaLng = Math.sin((lng - lng2rad) / 2);
	        final double sinDeltaLat = Math.sin((lat - lat2rad) / 2);
	        final double a = sinDeltaLat * sinDeltaLat +
	            Math.cos(lat) * Math.cos(lat2rad) * sinDeltaLng * sinDeltaLng;
	        double distance = 2 * Math.asin(Math.sqrt(a)) * 6378137;
	    	double dis = Math.round(distance*10000)/10000.0;
	    	return dis;
	    }

	    /**
	     * 把角度换算成弧度
	     * 
	     * @param degrees 角度
	     * @return 弧度
	     */
	    private static double toRadians(final double degrees) {
	        return Math.PI * degrees / 180;
	    }
}
