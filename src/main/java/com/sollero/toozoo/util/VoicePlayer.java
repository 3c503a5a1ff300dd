/*
 * Plays a chat voice message when its row is clicked and animates the row's speaker icon while it
 * plays. The static isPlaying and currentPlayer, together with ChatActivity's chatName holding the
 * playing message id, let a click on the playing row stop it and a click on another row stop the
 * old clip first. playFile picks earpiece or speaker output, then starts playback and the
 * animation; stopPlayback or the completion listener resets everything.
 */
package com.sollero.toozoo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.SettingConfig;
import com.sollero.toozoo.ui.ChatActivity;

import java.io.File;

public class VoicePlayer implements View.OnClickListener {

	 public static boolean isPlaying = false;
	 public static VoicePlayer currentPlayer = null;
	 ImageView voiceIcon;
	 private AnimationDrawable animation = null;
	 MediaPlayer mediaPlayer = null;
	 EMMessage message;
	 VoiceMessageBody voiceBody;
	 ImageView unreadIcon;
	 BaseAdapter adapter;
	 Activity activity;
	 private EMMessage.ChatType chatType;
	 /**
	  * Read from the message's "type" attribute, which defaults to 0; a nonzero value selects the
	  * alternative left and right icon sets, both idle and animated.
	  */
	 int messageType;
	 
	/*语音播放的关联信息
	 * VoiceMessageBody是语言的主要内容
	 * ImageView 是语音图标
	 * ImageView 是未读图标
	 * BaseAdapter 是播放列表的适配器
	 * Activity 是所在的聊天界面
	 * */
	public VoicePlayer(EMMessage message, ImageView voiceIcon, ImageView unreadIcon,
                       BaseAdapter adapter, Activity activity, String msg) {
		this.message = message;
		voiceBody = (VoiceMessageBody) message.getBody();
		System.out.println("voiceBody :"+voiceBody);
		this.unreadIcon = unreadIcon;
		this.adapter = adapter;
		this.voiceIcon = voiceIcon;
		// The activity is later cast to ChatActivity to read and set chatName, so it must be one.
		this.activity=activity;
		chatType = message.getChatType();
		messageType = message.getIntAttribute("type", 0);
	}
	//1停止语音播放方法
	public void stopPlayback() {
		// Needs startAnimation to have run on this instance first; otherwise animation is still
		// null and this line throws NullPointerException.
		animation.stop();
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (messageType != 0) {
				voiceIcon.setImageResource(R.drawable.change_left_play3);
			} else {
				voiceIcon.setImageResource(R.drawable.play3);
			}
		} else {
			if (messageType != 0) {
				voiceIcon.setImageResource(R.drawable.change_right_play3);
			} else {
				voiceIcon.setImageResource(R.drawable.play3_right);
			}
		}

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
		((ChatActivity) activity).chatName = null;
		adapter.notifyDataSetChanged();

	}
	//2播放语音文件的方法
	public void playFile(String path) {
		File file = new File(path);
	//判断文件是否存在
		if (file.exists()) {
	//为那个播放赋值
			((ChatActivity) activity).chatName = message.getMsgId();
	//安卓自带的音频服务
			AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	//创建播放器
			mediaPlayer = new MediaPlayer();
	//判断是否保存的耳机设置
			if (SettingConfig.get().isHeadSet()) {
	//判断系统是是插入了耳机
				if (!am.isWiredHeadsetOn()) {
	//没有耳机弹出出错信息
					Toast.makeText(AppEnvironment.appContext,
							"当前为听筒模式，请插入耳机后播放", Toast.LENGTH_SHORT).show();
					mediaPlayer.release();
					mediaPlayer = null;
					return;
				}
				// With the headset setting on, playback needs a wired headset, and it turns the
				// speakerphone off and uses the voice-call stream so the clip does not play aloud.
				am.setSpeakerphoneOn(false);
	//设置播放流
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			} else {
	//如果为非耳机模式
				am.setMode(AudioManager.MODE_NORMAL);
				am.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			}
			try {
				// The stream type is chosen above because it has to be set before prepare is
				// called.
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
		//设置播放完毕告知事件
				//当本地语音播放完毕进行的事件
				mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
				// Shared state is set only after prepare succeeds, so a file that fails to load
				// never becomes the current player.
				isPlaying = true;
				currentPlayer = this;
				mediaPlayer.start();
				startAnimation();
				if (message.direct == EMMessage.Direct.RECEIVE) {
					try {
						if (!message.isAcked) {
							// The flag is set before the read receipt is sent and reset if sending
							// throws, so a later play can try again; group chats get no receipt.
							message.isAcked = true;
							if (chatType != EMMessage.ChatType.GroupChat) // 群聊不发送已读回执
								EMChatManager.getInstance().ackMessageRead( message.getFrom(), message.getMsgId());
						}
					} catch (Exception e) {
						message.isAcked = false;
					}
					// Runs only while the unread dot is still visible, so replaying the clip skips
					// this step.
					if (!message.isListened() && unreadIcon != null && unreadIcon.getVisibility() == View.VISIBLE) {
						unreadIcon.setVisibility(View.INVISIBLE);
						EMChatManager.getInstance().setMessageListened(message);
					}
				}
			} catch (Exception e) {
				mediaPlayer.release();
				mediaPlayer = null;
				// isPlaying is cleared only when this instance is the current player, so a failed
				// attempt leaves another clip's state alone.
				if (currentPlayer == this) {
					isPlaying = false;
				}
				((ChatActivity) activity).chatName = null;
			}
		}
	}
	//3开始播放语音动画
	private void startAnimation() {
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (messageType != 0) {
				voiceIcon.setImageResource(R.anim.changeplayanimleft);
			} else {
				voiceIcon.setImageResource(R.drawable.playanim);
			}
		} else {
			if (messageType != 0) {
				voiceIcon.setImageResource(R.anim.changeplayanimright);
			} else {
				voiceIcon.setImageResource(R.drawable.playanim_right);
			}
		}
		animation = (AnimationDrawable) voiceIcon.getDrawable();
		animation.start();
	}

	//播放语音条记录的点击事件
	@Override
	public void onClick(View v) {
		//判断播放器是否在播放
		if (isPlaying) {
			// Clicking the row whose id is in chatName only stops it; clicking any other row stops
			// the current clip and then plays this one.
			if (((ChatActivity) activity).chatName != null && ((ChatActivity) activity).chatName.equals(message.getMsgId())) {
				currentPlayer.stopPlayback();
				return;
			} else {
				currentPlayer.stopPlayback();
			}
		}
		//判断语音为自己发出的还是接受到的
		if (message.direct == EMMessage.Direct.SEND) {
			//得到文件并播放
			playFile(voiceBody.getLocalUrl());

		} else {
			// A received message plays only once it has downloaded; an INPROGRESS message is
			// ignored, a FAIL message starts a refetch task, and other statuses do nothing.
			if (message.status == EMMessage.Status.SUCCESS) {
				File file = new File(voiceBody.getLocalUrl());
				//判断文件是否存在及是否是有效的文件
				if (file.exists() && file.isFile())
					playFile(voiceBody.getLocalUrl());
				else
					System.err.println("file not exist");

			} else {
				if (message.status == EMMessage.Status.INPROGRESS) {
					//正在下载，不处理
				} else if (message.status == EMMessage.Status.FAIL) {
					new FetchMessageTask(this).execute();
				}
			}

		}
	}
}
