// Stand-in for the WeChat SDK: makes the API object. WeChat counts as installed when a WeChat user
// is signed in on this device (deviceUser, a nickname, with that user's profile: deviceSex and
// deviceHead, set by whoever plays the device's user); with none, registering the app id and handing
// over a request answer false, and the app's own "not installed" paths run. A sign-in request
// (SendAuth.Req) or a share (SendMessageToWX.Req) is answered as WeChat answers it: later, on the
// main thread, the app's <package>.wxapi.WXEntryActivity is started with the answer (errCode 0; for a
// sign-in a fresh one-time code for the device's user), which handleIntent hands to the handler. The
// code is traded for the user's token and profile at the WeChat host (the backend stand-in, through
// redeem and profileOf).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXAPIFactory {

	/** The nickname of the WeChat user signed in on this device, or null (WeChat not installed). */
	public static String deviceUser;

	/** The device user's sex (0 not given, 1 male, 2 female) and picture address ("" none). */
	public static int deviceSex;
	public static String deviceHead = "";

	/** The message last shared from this device, as the friends it goes to see it (null before any). */
	public static com.tencent.mm.sdk.modelmsg.WXMediaMessage shared;

	/** The codes handed out and not yet traded, each with the user it signs in. */
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Each user's profile (sex, picture address) as it was when that user signed in. */
	private static final Map<String, String[]> profiles = new ConcurrentHashMap<String, String[]>();

	private static final String EXTRA_CODE = "wechat.auth.code";
	private static final String EXTRA_ERR = "wechat.auth.errCode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXAPI(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAPI(context);
	}

	/** The user a code was issued for, once; null for an unknown or used code. */
	public static String redeem(String code) {
		return code == null ? null : codes.remove(code);
	}

	/** A user's sex and picture address as that user set them on their device. */
	public static String[] profileOf(String name) {
		String[] profile = profiles.get(name);
		return profile == null ? new String[] {"0", ""} : profile;
	}

	/** The openid of a WeChat user: the same name always has the same openid. */
	public static String openIdOf(String name) {
		return "wx" + Integer.toHexString(name.hashCode());
	}

	private static class WXAPI implements IWXAPI {

		private final Context context;

		WXAPI(Context context) {
			this.context = context.getApplicationContext();
		}

		@Override
		public boolean registerApp(String appId) {
			return deviceUser != null;
		}

		@Override
		public void unregisterApp() {
		}

		@Override
		public boolean isWXAppInstalled() {
			return deviceUser != null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			final String name = deviceUser;
			if (name == null || !(req instanceof SendAuth.Req || req instanceof SendMessageToWX.Req)) {
				return false;
			}
			final Intent answer = new Intent();
			answer.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
			answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			answer.putExtra(EXTRA_ERR, 0);
			if (req instanceof SendAuth.Req) {
				final String code = Long.toHexString(new SecureRandom().nextLong());
				codes.put(code, name);
				profiles.put(name, new String[] {String.valueOf(deviceSex), deviceHead == null ? "" : deviceHead});
				answer.putExtra(EXTRA_CODE, code);
			} else {
				shared = ((SendMessageToWX.Req) req).message;
			}
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(answer);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERR)) {
				return false;
			}
			BaseResp resp = new SendMessageToWX.Resp();
			if (intent.hasExtra(EXTRA_CODE)) {
				resp = new SendAuth.Resp();
				((SendAuth.Resp) resp).code = intent.getStringExtra(EXTRA_CODE);
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR, 0);
			handler.onResp(resp);
			return true;
		}
	}
}
