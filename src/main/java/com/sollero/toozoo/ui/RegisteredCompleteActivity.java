/*
 * Shown after registration or binding, with two choices. One opens MoreDataAcitivity with request
 * code 1; on return, up to five filled profile items are counted onto a base of 5 and a matching
 * progress image (5 to 10) is shown. The other logs into the chat service with the user id and
 * password that login stored in UserSession, handing ChatLoginCallback this activity. syncContacts
 * looks up the chat contacts' ids over TcpClient and stores the blacklist and groups. The counter
 * is reset to 5 in onStop.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.text.TextUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.R;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.view.LoadingDialog;

import java.util.List;

public class RegisteredCompleteActivity extends AnalyticsActivity implements View.OnClickListener {

    TextView perfectDataButton;
    TextView goInButton;
    ActivityCollector appContext;

    Dialog loadingDialog;
    ImageView percentIcon;

    /**
     * Initialized with the activity during field setup; used only to turn a profession id into a
     * name.
     */
    MenuDatabase localData = MenuDatabase.getInstance(this);

    /**
     * Starts at 5 and gains one per filled item in onActivityResult, so it ranges from 5 to 10
     * within one return.
     */
    int completePercent = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registeredcomlete_layout);

        appContext = ActivityCollector.getInstance();
        appContext.addActivity(this);

        percentIcon = (ImageView) findViewById(R.id.register_percent);
        perfectDataButton = (TextView) findViewById(R.id.perfectdata);
        goInButton = (TextView) findViewById(R.id.goin);

        perfectDataButton.setOnClickListener(this);
        goInButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.perfectdata:
                Intent intent = new Intent(this, MoreDataAcitivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.goin:
                if (String.valueOf(UserSession.userId) != null && UserSession.password != null) {
                    loginIm();
                }
                break;
            default:
                break;
        }
    }

    protected void loginIm() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The real guard: a -1 user id or an empty stored password closes the loading dialog right
        // away, and no chat login is tried.
        if (UserSession.userId != -1 && !TextUtils.isEmpty(UserSession.password)) {
            // The numeric user id as text is the chat username, and the password is the one saved
            // from the login reply.
            EMChatManager.getInstance().login(String.valueOf(UserSession.userId), UserSession.password, new ChatLoginCallback(this));
        } else {
            loadingDialog.dismiss();
        }
    }

    final void  syncContacts() throws EaseMobException {//获取环信服务器好友列表，到服务器查询并保存在本地
        List<String> usernames =EMContactManager.getInstance().getContactUserNames();
        AppUser.ListUserReq.Builder lur = AppUser.ListUserReq.newBuilder();
        // Blacklist and group syncing happen only when at least one contact exists.
        if(usernames.size()>0){
            for (int i = 0; i < usernames.size(); i++) {
                // Each contact name must parse as a decimal int; otherwise NumberFormatException
                // stops the method before anything is sent.
                lur.addId(Integer.parseInt(usernames.get(i)));
            }
            // Sends the collected ids with command 201; ListUserCallback receives the reply along
            // with this activity.
            TcpClient.getInstance().send(201 ,lur.build().toByteString(), new ListUserCallback(this));

             List<String> blackListUsernames = EMContactManager.getInstance().getBlackListUsernamesFromServer();
            EMContactManager.getInstance().saveBlackList(blackListUsernames);
            EMGroupManager.getInstance().getGroupsFromServer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode" + resultCode);
        // Only the profile screen's request code is handled; the result code is printed but not
        // checked.
        if (requestCode == 1) {
            com.sollero.toozoo.localdata.UserSession session = com.sollero.toozoo.localdata.UserSession.getInstance();
            // A nonzero birthday counts as filled.
            if (session.getProfileBuilder().getBirthday() != 0) {
                System.out.println("-----Birthday-----" + session.getProfileBuilder().getBirthday());
                completePercent += 1;
            }
            // The profession counts only if its id maps to a non-empty name in the local menu
            // data.
            if (!TextUtils.isEmpty(localData.getNameById(session.getProfileBuilder().getProfession()))) {
                System.out.println("-----Work-----");
                completePercent += 1;
            }
            if (session.getTags().size() > 0) {
                System.out.println("-----Labels-----");
                completePercent += 1;
            }
            if (!TextUtils.isEmpty(session.getSchool())) {
                System.out.println("-----School-----");
                completePercent += 1;
            }
            if (!TextUtils.isEmpty(session.getCompany())) {
                System.out.println("-----Company-----");
                completePercent += 1;
            }
            // For example, birthday and school filled give 5 + 2 = 7, which shows
            // register_percent7; other values leave the image as it was.
            switch (completePercent) {
                case 5:
                    percentIcon.setImageResource(R.drawable.register_percent5);
                    break;
                case 6:
                    percentIcon.setImageResource(R.drawable.register_percent6);
                    break;
                case 7:
                    percentIcon.setImageResource(R.drawable.register_percent7);
                    break;
                case 8:
                    percentIcon.setImageResource(R.drawable.register_percent8);
                    break;
                case 9:
                    percentIcon.setImageResource(R.drawable.register_percent9);
                    break;
                case 10:
                    percentIcon.setImageResource(R.drawable.register_percent10);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without this reset, a second return would add onto the old count; e.g. 7 plus two more
        // items would give 9 instead of 7.
        completePercent = 5;
    }
}
