/*
 * Handles chat contact events. Friend requests and acceptances are recorded as Contact messages in
 * InviteMessageDao, deleted contacts lose their cached data, and new contacts have their profiles
 * fetched from the app server. Profile fetches send a ListUserReq through TcpClient with command
 * 201. ContactUserCallback saves the reply in UserDao, and ContactNotifyCallback turns it into a
 * notification. Counting unread invitations is posted to the main looper as a
 * ContactUnreadRunnable. Usernames are parsed as ints for these requests, so they must be numeric.
 */
package com.sollero.toozoo.listenner;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.easemob.chat.EMContactListener;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.DialectApplication;
import com.sollero.toozoo.cache.InviteMessageDao;
import com.sollero.toozoo.cache.UserDao;
import com.sollero.toozoo.model.Contact;
import com.sollero.toozoo.localdata.UserInfo;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppEnvironment;

import java.util.List;
import java.util.Map;

public class ContactListener implements EMContactListener {
    /**
     * Set by ContactUserCallback to the last profile it saved.
     */
    UserInfo user;
    Activity activity;
    UserDao friendStore;
    /**
     * Incremented on the main thread by ContactUnreadRunnable.
     */
    int unreadCount;
    private InviteMessageDao dataStore;

    public ContactListener(Activity activity) {
        this.activity = activity;
        friendStore = new UserDao(activity);
        dataStore = new InviteMessageDao(activity);
    }

    @Override
    public void onContactAgreed(String username) {
        List<Contact> messages = dataStore.getMessages(UserSession.userId);
        // An acceptance from a user who already has any stored message is dropped: nothing is
        // saved and no notification is shown.
        for (Contact message : messages) {
            if (message.getUsername().equals(username))
                return;
        }
        Log.d("MyEMContactListener", username + "通过了你的好友请求");
        Contact contact = new Contact();
        contact.setUsername(username);
        contact.setToUsername(String.valueOf(UserSession.userId));
        contact.setTime(System.currentTimeMillis());
        contact.setStatus(Contact.MessageType.BEAGREED.ordinal());
        saveMessage(contact, "通过了你的好友请求");
    }

    @Override
    public void onContactRefused(String username) {
        System.out.println(username + "拒绝了你的好友请求");
    }

    @Override
    public void onContactInvited(String username, String reason) {
        new Handler(AppEnvironment.appContext.getMainLooper()).post(new ContactUnreadRunnable(this));
        List<Contact> messages = dataStore.getMessages(UserSession.userId);
        // Clears earlier one-to-one messages from this user, so only the new invitation remains;
        // group messages, which carry a groupId, stay.
        for (Contact message : messages) {
            if (message.getGroupId() == null && message.getUsername().equals(username))
                dataStore.deleteMessagesByUsername(username);
        }
        Log.d("MyEMContactListener", username + "请求加你为好友,reason: " + reason);
        Contact contact = new Contact();
        contact.setUsername(username);
        contact.setToUsername(String.valueOf(UserSession.userId));
        contact.setTime(System.currentTimeMillis());
        contact.setReason(reason);
        contact.setStatus(Contact.MessageType.BEINVITEED.ordinal());
        saveMessage(contact, "请求添加你为好友");
        AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
        builder.addId(Integer.parseInt(username));
        // Type 1 saves the inviter's profile in UserDao without adding it to the chat params map.
        requestUsers(builder, 1);
    }

    @Override
    public void onContactDeleted(List<String> usernames) {
        Map<String, UserInfo> map = DialectApplication.getInstance().getChatParams();
        for (String username : usernames) {
            // Only names already in the chat params map have their cached profile and messages
            // deleted.
            if (map.containsKey(username)) {
                map.remove(username);
                friendStore.deleteUser(Integer.parseInt(username));
                dataStore.deleteMessagesByUsername(username);
            }
        }
    }

    @Override
    public void onContactAdded(List<String> usernames) {
        AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
        Map<String, UserInfo> map = DialectApplication.getInstance()
                .getChatParams();
        for (String username : usernames) {
            if (map.containsKey(username))
                continue;
            builder.addId(Integer.parseInt(username));
        }
        // Type 0 also puts each fetched profile in the chat params map. If every name is already
        // known, requestUsers sends nothing.
        requestUsers(builder, 0);
    }

    private void saveMessage(Contact contact, String message) {
        // If this user already has a message with group 0, it is deleted and no notification is
        // shown; otherwise a notification is requested. The new message is saved in both cases.
        if (dataStore.hasGroupMessage(contact.getUsername(), 0L)) {
            dataStore.deleteMessagesByUsernameAndGroup(contact.getUsername(), 0L);
        } else {
            notifyUserAction(contact.getUsername(), message);
            Log.e("MyEMContactListener", "send notification");
        }
        dataStore.saveMessage(contact);
    }

    protected void requestUsers(AppUser.ListUserReq.Builder builder, int contactType) {
        if (builder.getIdCount() != 0) {
            TcpClient.getInstance().send(201, builder.build().toByteString(), new ContactUserCallback(this, contactType));
        }
    }

    public void notifyUserAction(String username, String message) {
        // An empty username is ignored. Any other non-numeric name makes parseInt throw.
        if (username.equals("")) return;
        AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
        builder.addId(Integer.parseInt(username));
        TcpClient.getInstance().send(201, builder.build().toByteString(), new ContactNotifyCallback(this, message));
    }
}
