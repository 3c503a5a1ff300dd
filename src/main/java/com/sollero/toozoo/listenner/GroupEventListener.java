/*
 * Handles chat group events. An application to join a group raises the unread count, is stored as
 * a Contact message in InviteMessageDao and, the first time for each user and group, triggers a
 * profile request whose reply GroupJoinCallback shows as a notification. A dissolved group
 * produces a toast posted to the main looper. The other callbacks store nothing.
 */
package com.sollero.toozoo.listenner;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.easemob.chat.GroupChangeListener;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.cache.InviteMessageDao;
import com.sollero.toozoo.model.Contact;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppEnvironment;

public class GroupEventListener implements GroupChangeListener {
    /**
     * Incremented on the main thread by GroupUnreadRunnable.
     */
    int unreadCount;
    Activity activity;
    private InviteMessageDao dataStore;

    public GroupEventListener(Activity activity) {
        this.activity = activity;
        dataStore = new InviteMessageDao(activity);
    }

    @Override
    public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        Log.e("MyGroupChangeListener",
                inviter + "邀请你加入群聊" + groupName);
        Contact contact = new Contact();
        contact.setUsername(inviter);
        contact.setTime(System.currentTimeMillis());
        contact.setGroupId(groupId);
        contact.setGroupName(groupName);
        contact.setReason(reason);
        contact.setStatus(Contact.MessageType.BEAPPLYED.ordinal());
    }


    @Override
    public void onInvitationAccpted(String groupId, String invitee, String reason) {
    }

    @Override
    public void onInvitationDeclined(String groupId, String invitee, String reason) {
    }

    @Override
    public void onUserRemoved(String groupId, String groupName) {
    }

    @Override
    public void onGroupDestroy(String groupId, String groupName) {
        // Posting to the main looper lets the toast be shown whatever thread delivers this
        // callback.
        new Handler(AppEnvironment.appContext.getMainLooper()).post(new GroupDestroyToast(this, groupName));
        Log.e("MyGroupChangeListener",
                groupName + "群聊被创建者解散");
    }

    @Override
    public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        // Every application is counted, including repeats from the same user to the same group.
        new Handler(AppEnvironment.appContext.getMainLooper()).post(new GroupUnreadRunnable(this));
        Log.d("MyGroupChangeListener", applyer + " 申请加入群聊：" + groupName);
        Contact contact = new Contact();
        contact.setUsername(applyer);
        contact.setToUsername(String.valueOf(UserSession.userId));
        contact.setTime(System.currentTimeMillis());
        contact.setGroupId(groupId);
        contact.setGroupName(groupName);
        contact.setReason(reason);
        contact.setStatus(Contact.MessageType.BEAPPLYED.ordinal());
        saveAndNotify(contact, "申请加入群聊 ");
    }


    @Override
    public void onApplicationAccept(String groupId, String groupName,
                                    String accepter) {
        Log.e("MyGroupChangeListener", accepter + "同意了你的群聊申请");
    }

    @Override
    public void onApplicationDeclined(String groupId, String groupName,
                                      String decliner, String reason) {
    }

    private void saveAndNotify(Contact message, String suffix) {
        // groupId must be numeric for Long.parseLong. A repeat application replaces the stored
        // message and sends no profile request, while a first one calls requestUser. For example,
        // user 42 applying twice to group 7 triggers one notification.
        if (dataStore.hasGroupMessage(message.getUsername(),
                Long.parseLong(message.getGroupId())))
            dataStore.deleteMessagesByUsernameAndGroup(message.getUsername(),
                    Long.parseLong(message.getGroupId()));
        else requestUser(message.getUsername());
        dataStore.saveMessage(message);
    }

    public void requestUser(String username) {
        // Empty names are skipped; the reply goes to GroupJoinCallback.
        if (username.equals("")) return;
        AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
        builder.addId(Integer.parseInt(username));
        TcpClient.getInstance().send(201, builder.build().toByteString(), new GroupJoinCallback(this));
    }
}
