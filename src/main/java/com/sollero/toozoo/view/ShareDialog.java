/*
 * Shows a share sheet with two WeChat targets, Weibo, an in-app target and cancel. When built with
 * a Handler, a tap sends that target's message code to the Handler. When built with a VoiceInfo, a
 * tap instead builds a post from the voice and shares it through ShareHelper, and the in-app and
 * cancel targets do nothing. In both cases the dialog closes after the tap. setType, setEntryName
 * and setCaption only feed the post text, so they must be called before a tap.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.sollero.proto.AppPost;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.dialog.ShareHelper;
import com.sollero.toozoo.net.ImageLoader;
import com.sollero.toozoo.ui.MainActivity;

public class ShareDialog extends Dialog implements OnClickListener{
	private Context context;
	Handler handler;
	// 旧协议页面分享的声音，及其列表类型、词条名和频道
	private ClientProtos.VoiceInfo voice;
	/**
	 * The list type: for Vote and Guess, the description is cut at its first ';_;_' separator.
	 */
	private String type;
	private String entryName;
	private ClientProtos.Caption caption;

	public ShareDialog(Context context,Handler handler) {
		super(context, R.style.InputDialog);
		this.context=context;
		this.handler=handler;
	}

	/**
	 * 旧协议页面：分享一条声音，分享目标由本对话框自己处理。
	 */
	public ShareDialog(Context context, int theme, ClientProtos.VoiceInfo voice) {
		super(context, theme);
		this.context=context;
		this.voice=voice;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}

	public void setCaption(ClientProtos.Caption caption) {
		this.caption = caption;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedialog);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.wechat).setOnClickListener(this);
		findViewById(R.id.wechatfriends).setOnClickListener(this);
		findViewById(R.id.sinaweibo).setOnClickListener(this);
		findViewById(R.id.toozoo).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// A voice set by the second constructor takes priority. That constructor leaves handler
		// null, so the switch below is reached only by dialogs built with the first constructor.
		if (voice != null) {
			shareVoice(v.getId());
			dismiss();
			return;
		}
		switch (v.getId()) {
		case R.id.wechat:
			handler.sendEmptyMessage(13500);
			break;
		case R.id.wechatfriends:
			handler.sendEmptyMessage(165600);
			break;
		case R.id.sinaweibo:
			handler.sendEmptyMessage(16100);
			break;
		case R.id.toozoo:
			handler.sendEmptyMessage(156600);
			break;
		default:
			break;
		}
		dismiss();
	}

	/**
	 * 声音按新闻帖的样子交给 ShareHelper：文字是频道或词条名加上描述（投票、竞猜只取题目），带上音频和图片。
	 */
	private void shareVoice(int id) {
		// Only the two WeChat targets and Weibo share a voice. Other ids return here, and onClick
		// still dismisses the dialog.
		if (id != R.id.wechat && id != R.id.wechatfriends && id != R.id.sinaweibo) {
			return;
		}
		// caption takes priority over entryName. For example, caption name X and description D
		// give 【X】D; with neither name, or with an empty one, the text is just D.
		String name = caption != null ? caption.getName() : entryName;
		String text = voice.getDescription();
		if ("Vote".equals(type) || "Guess".equals(type)) {
			// Only the part before the first ';_;_' is kept, so Q;_;_A1;_;_A2 becomes Q.
			text = text.split(";_;_")[0];
		}
		if (name != null && name.length() > 0) {
			text = "【" + name + "】" + text;
		}
		AppPost.Post.Builder post = AppPost.Post.newBuilder().setType(3).setStrtext(text);
		// Audio and image URLs are added only when their ids are non-empty.
		if (voice.getAudioID().length() > 0) {
			post.setUrlaudio(ImageLoader.toUrl(voice.getAudioID()));
		}
		if (voice.getPhotoID().length() > 0) {
			post.addUrlimage(ImageLoader.toUrl(voice.getPhotoID()));
		}
		ShareHelper helper = new ShareHelper(context, post.build(), voice.getVoiceID());
		switch (id) {
		case R.id.wechat:
			helper.shareToWeixin(false);
			break;
		case R.id.wechatfriends:
			helper.shareToWeixin(true);
			break;
		case R.id.sinaweibo:
			// Weibo sharing goes through MainActivity's static instance and that instance's
			// weiboApi.
			helper.shareToWeibo(MainActivity.instance, MainActivity.instance.weiboApi);
			break;
		}
	}

}
