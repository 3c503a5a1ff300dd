/*
 * Handles one custom push message on the main thread. It reports the message click to the push
 * tracker and plays the notification sound. It also inserts the message's "msg" text as an
 * incoming text message into the chat conversation with id "10000", and sets follows to 1 in the
 * local session.
 */
package com.sollero.toozoo.ui;

import android.media.MediaPlayer;
import android.util.Log;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.umeng.message.UTrack;
import com.umeng.message.a.a_2;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.Notifications;
import com.sollero.toozoo.net.UserSession;

class PushMessageRunnable implements Runnable {
    final PushMessageHandler handler;
    private final a_2 pushMessage ;

    PushMessageRunnable(PushMessageHandler pushMessageHandler, a_2 msg) {
        this.handler = pushMessageHandler;
        this.pushMessage = msg;
    }

    @Override
    public void run() {
        UTrack.getInstance(handler.activity.getApplicationContext())
                .trackMsgClick(pushMessage);
        Log.d("initUmPushAgent :", pushMessage.a().toString());
        // Any earlier player is released before a new one replaces it, so repeated pushes do not
        // pile up MediaPlayer instances.
        if (handler.activity.mediaPlayer != null) {
            handler.activity.mediaPlayer.release();
        }
        handler.activity.mediaPlayer = MediaPlayer.create(handler.activity, R.raw.noti);
        handler.activity.mediaPlayer.start();

        // The same fixed id names the conversation and is set as the sender, so every push lands
        // in that one conversation.
        String msgId = "10000";
        EMConversation conversation = EMChatManager.getInstance().getConversation(msgId);
        // 创建一个文本消息
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // 如果是群聊，设置chattype,默认是单聊
        message.direct = EMMessage.Direct.RECEIVE;
        message.setChatType(EMMessage.ChatType.Chat);
        message.setFrom(msgId);
        com.sollero.toozoo.localdata.UserSession.getInstance().setFollows(1);
        // The receiver is the logged-in user id taken from the network session.
        message.setReceipt(String.valueOf(UserSession.userId));
        // 设置消息body
        TextMessageBody txtBody = new TextMessageBody(pushMessage.u.get("msg"));
        message.addBody(txtBody);

        // 把消息加入到此会话对象中
        conversation.addMessage(message);
        Notifications noti = new Notifications(handler.activity, txtBody.getMessage(), 2, message);
    }
}
