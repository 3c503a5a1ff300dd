package com.sollero.toozoo.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.sollero.toozoo.R;
import com.sollero.toozoo.chat.ChatHelper;
import com.sollero.toozoo.dialog.SmsVerifier;
import com.sollero.toozoo.entity.ItemInfo;
import com.sollero.toozoo.media.AudioPlayer;
import com.sollero.toozoo.media.PlaybackListener;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.view.VerifyCodeDialog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 应用工具类
 */
public class AppUtils {

	/**
	 * First-run flags, one boolean per screen name; opened by the first isFirstRun call.
	 */
	public static SharedPreferences preferences;

	/**
	 * True until the key has been set to false in preferences.
	 */
	public static boolean isFirstRun(String key) {
		if (preferences == null) {
			preferences = AppEnvironment.appContext.getSharedPreferences("first_run", Context.MODE_PRIVATE);
		}
		return preferences.getBoolean(key, true);
	}

	/**
	 * Eleven digits starting 13 to 19, e.g. 13800138000.
	 */
	public static boolean isPhoneNumber(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * Posts params as a UTF-8 form and parses the reply as a JSON object. Returns null when the
	 * request fails, the status is not 200 or the reply is not a JSON object.
	 */
	public static JSONObject postFormData(Map params, String url) {
		HttpClient client = new DefaultHttpClient();
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		Iterator it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			list.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
		}
		JSONObject json = null;
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				json = new JSONObject(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return json;
	}

	/**
	 * WeChat OAuth: exchanges a login code for an access token.
	 */
	public static String buildAccessTokenUrl(String code) {
		return "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID"
				+ "&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
	}

	/**
	 * WeChat OAuth: the user's profile (nickname, headimgurl, sex) for a token.
	 */
	public static String buildUserInfoUrl(String accessToken, String openId) {
		return "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openId;
	}

	/**
	 * Downloads and decodes a picture on the calling thread; null when that fails.
	 */
	public static Bitmap downloadAvatar(String url) {
		HttpClient client = new DefaultHttpClient();
		Bitmap bitmap = null;
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream in = response.getEntity().getContent();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bitmap;
	}

	/**
	 * Decodes a picture file, halving it until neither side is above 800 px.
	 */
	public static Bitmap decodeSampledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > 800 || options.outHeight / sample > 800) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * PNG bytes of the bitmap, which is recycled afterwards when recycle is true. A null bitmap
	 * gives null.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * A WeChat transaction id: the type followed by the current time in milliseconds.
	 */
	public static String appendTimestamp(String type) {
		return type + System.currentTimeMillis();
	}

	/**
	 * Industries: name, short tag and tag background share a position, and allCategories at that
	 * position lists the careers of the industry. Career names are those of the career menu.
	 */
	public static String[] industryNames = { "信息技术", "金融", "商业服务", "文化传媒", "教育科研", "医疗卫生",
			"工业制造", "政府机关", "自由职业", "其他" };

	public static String[] industryTags = { "IT", "金融", "商业", "文化", "教育", "医疗", "制造", "公务", "自由",
			"其他" };

	public static int[] carShapeIcons = { R.drawable.car_buleshape, R.drawable.car_greenshape,
			R.drawable.car_yellowshape, R.drawable.car_purpleshape, R.drawable.car_grayshape,
			R.drawable.car_buleshape, R.drawable.car_greenshape, R.drawable.car_yellowshape,
			R.drawable.car_purpleshape, R.drawable.car_grayshape };

	public static String[][] allCategories = {
			{ "互联网", "软件", "通信", "电子", "网络游戏" },
			{ "银行", "证券", "保险", "投资", "会计" },
			{ "贸易", "零售", "餐饮", "酒店", "物流", "房地产" },
			{ "媒体出版", "广告", "影视", "设计", "艺术" },
			{ "教师", "学生", "科研" },
			{ "医生", "护士", "制药" },
			{ "机械", "汽车", "化工", "能源", "建筑" },
			{ "公务员", "事业单位", "军人" },
			{ "自由职业", "个体经营", "模特" },
			{ "农林牧渔", "家庭主妇", "退休", "无" } };

	/**
	 * The industry a career (or an industry name) belongs to; any other name, "" included, gives
	 * the last industry, 其他.
	 */
	public static int findCategoryIndex(String name) {
		for (int i = 0; i < industryNames.length; i++) {
			if (industryNames[i].equals(name)) {
				return i;
			}
			for (int j = 0; j < allCategories[i].length; j++) {
				if (allCategories[i][j].equals(name)) {
					return i;
				}
			}
		}
		return industryNames.length - 1;
	}

	/**
	 * Colours characters start to end - 1 of the view's text blue.
	 */
	public static void highlightTextRange(Context context, TextView view, int start, int end) {
		highlightTextRange(context, view, start, end, R.color.bule);
	}

	/**
	 * Colours characters start to end - 1 of the view's text; colorRes is a colour resource id.
	 */
	public static void highlightTextRange(Context context, TextView view, int start, int end, int colorRes) {
		SpannableStringBuilder text = new SpannableStringBuilder(view.getText());
		text.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(text);
	}

	private static AudioPlayer player;
	private static ImageView playIcon;
	private static int playType;

	/**
	 * Plays url, or pauses or resumes it when it is the url already playing; another url stops
	 * the current one first. The icon animates while playing and rests when paused or done.
	 * type 0 uses the plain play icon, any other value the left-facing one.
	 */
	public static void togglePlay(String url, ImageView icon, int type) {
		if (player != null) {
			switch (player.getState()) {
			case 1:
			case 3:
				if (url.equals(player.getUrl())) {
					player.pause();
					showIdle(icon, type);
					return;
				}
				player.stop();
				showIdle(playIcon, playType);
				break;
			case 2:
				if (url.equals(player.getUrl())) {
					showPlaying(icon, type);
					player.resume();
					return;
				}
				player.stop();
				showIdle(playIcon, playType);
				break;
			}
		}
		playIcon = icon;
		playType = type;
		showPlaying(icon, type);
		final AudioPlayer current = new AudioPlayer(url, false);
		player = current;
		current.setListener(new PlaybackListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
			}

			@Override
			public void onProgress(float percent) {
				// 0 marks the end of playback
				if (percent == 0 && player == current) {
					showIdle(playIcon, playType);
				}
			}

			@Override
			public void onStateChanged(int state) {
				if (state == -1 && player == current) {
					showIdle(playIcon, playType);
				}
			}
		});
	}

	private static void showPlaying(ImageView icon, int type) {
		icon.setImageResource(type != 0 ? R.anim.changeplayanimleft : R.drawable.playanim);
		((AnimationDrawable) icon.getDrawable()).start();
	}

	private static void showIdle(ImageView icon, int type) {
		if (icon != null) {
			icon.setImageResource(type != 0 ? R.drawable.change_left_play3 : R.drawable.playanim_s);
		}
	}

	/**
	 * Tells the lists that registered for "onRefresh" to load again.
	 */
	public static void sendRefreshBroadcast() {
		AppEnvironment.appContext.sendBroadcast(new Intent("onRefresh"));
	}

	/**
	 * Forgets the login: the session fields go back to unset, the saved session keeps only an
	 * empty token and login type, and the chat signs out.
	 */
	public static void clearLocalUserData() {
		UserSession.reset();
		UserSession.save();
		EMChatManager.getInstance().logout(new SettingExitCallback());
		ChatHelper.getInstance().setLoggedIn(false);
	}

	/**
	 * The name the phone's contacts give this number, or the number itself when none does.
	 */
	public static String findContactName(Context context, String phone) {
		String name = phone;
		Cursor cursor = context.getContentResolver().query(
				Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	/**
	 * The phone's contacts as ItemInfo: display name as name, the number without spaces or
	 * dashes as remark, id 0.
	 */
	public static ArrayList getContacts(Context context) {
		ArrayList contacts = new ArrayList();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				ItemInfo info = new ItemInfo();
				info.setName(cursor.getString(0));
				info.setRemark(number.replace(" ", "").replace("-", ""));
				contacts.add(info);
			}
			cursor.close();
		}
		return contacts;
	}

	/**
	 * The contacts' numbers (ItemInfo remarks) joined with commas.
	 */
	public static String joinContactPhones(ArrayList contacts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < contacts.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(((ItemInfo) contacts.get(i)).getRemark());
		}
		return sb.toString();
	}

	/**
	 * The tags joined with commas; splitCommaList reverses it.
	 */
	public static String joinTags(ArrayList tags) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tags.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(tags.get(i));
		}
		return sb.toString();
	}

	/**
	 * The non-empty parts between commas: "a,,b" gives [a, b] and "" an empty list.
	 */
	public static ArrayList splitCommaList(String text) {
		ArrayList list = new ArrayList();
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].length() > 0) {
				list.add(parts[i]);
			}
		}
		return list;
	}

	private static Random random = new Random();

	/**
	 * count different indexes below size in random order, or all of them when size is smaller.
	 */
	public static int[] pickRandomIndices(int size, int count) {
		int[] all = new int[size];
		for (int i = 0; i < size; i++) {
			all[i] = i;
		}
		int n = Math.min(size, count);
		int[] picked = new int[n];
		for (int i = 0; i < n; i++) {
			int j = i + random.nextInt(size - i);
			int t = all[i];
			all[i] = all[j];
			all[j] = t;
			picked[i] = all[i];
		}
		return picked;
	}

	/**
	 * Full-width ASCII forms and the ideographic space become their half-width characters:
	 * "ＡＢ　１" gives "AB 1".
	 */
	public static String toHalfWidth(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '\u3000') {
				chars[i] = ' ';
			} else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
				chars[i] = (char) (chars[i] - 0xFEE0);
			}
		}
		return new String(chars);
	}

	/**
	 * Before binding a number: asks the server, on a worker thread, whether it is already
	 * registered. A registered number only gets a toast; a free one opens the code dialog with the
	 * button and verifier. Any other status is shown as a toast; no reply shows nothing. The reply
	 * is shown on the activity's main thread.
	 */
	public static void checkAccountBinding(Activity activity, String account, TextView codeButton,
			SmsVerifier verifier) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = postFormData(params, "https://www.app-backend.example/html/main.php?q=list_account");
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (json == null) {
							return;
						}
						try {
							String status = json.getString("status");
							Toast toast;
							if (status.equals("ok")) {
								if (!json.getJSONObject("reply").has(account)) {
									new VerifyCodeDialog(activity, account, codeButton, verifier).show();
									return;
								}
								toast = Toast.makeText(activity, "该号码已注册", Toast.LENGTH_SHORT);
							} else {
								toast = Toast.makeText(activity, status, Toast.LENGTH_SHORT);
							}
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}
}
