/*
 * Loads the user's chat groups from the server and rebuilds MyTribeFragment's tribe list. run
 * fetches the groups on its own thread, then posts rebuild to the main looper. rebuild wraps each
 * group in a GroupInfo keyed by the first pinyin letter of its name, drops side-bar letters that
 * no group uses, sorts with MyTribeGroupComparator, and posts MyTribeUpdateUiTask to hand the list
 * to the adapter.
 */
package com.sollero.toozoo.fragment;

import android.os.Handler;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.entity.GroupInfo;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MyTribeLoadGroupsTask implements Runnable {
    final MyTribeFragment owner;

    MyTribeLoadGroupsTask(MyTribeFragment mytribefragment) {
        super();
        owner = mytribefragment;
    }

    /**
     * Fetches groups from the server, then builds and sorts tribeList and trims the sideBar letters
     * on the main looper, from where it posts the UI update.
     */
    public void run() {
        try {
            // If the server call fails, only the stack trace is printed, and tribeList and the
            // side bar stay as they were.
            final List<EMGroup> list = EMGroupManager.getInstance().getGroupsFromServer();
            new Handler(AppEnvironment.appContext.getMainLooper()).post(new Runnable() {
                public void run() {
                    rebuild(list);
                }
            });
        } catch (EaseMobException easemobexception) {
            easemobexception.printStackTrace();
        }
    }

    private void rebuild(List<EMGroup> list) {
            owner.tribeList.clear();
            owner.sideBar.resetLetters();
            // letters is the side bar's live list. The clone starts as every letter and shrinks as
            // groups claim theirs, leaving only the unused ones.
            ArrayList<String> arraylist = owner.sideBar.letters;
            ArrayList<String> arraylist1 = (ArrayList<String>) arraylist.clone();
            for (int i = 0; i < list.size(); i++) {
                GroupInfo groupinfo = new GroupInfo();
                EMGroup emgroup1 = list.get(i);
                groupinfo.setGroup(emgroup1);
                // A pinyin that does not start with A to Z, e.g. one starting with 1, is filed
                // under "#". An empty pinyin string would make substring throw.
                String s = PinyinUtil.getPinyin(emgroup1.getGroupName()).substring(0, 1).toUpperCase();
                if (s.matches("[A-Z]")) {
                    groupinfo.setName(s.toUpperCase());
                    arraylist1.remove(s);
                } else {
                    groupinfo.setName("#");
                    arraylist1.remove("#");
                }
                owner.tribeList.add(groupinfo);
            }

            // drop the index letters that no group starts with
            if (arraylist1.size() > 0) {
                for (int j = 0; j < arraylist1.size(); j++) {
                    owner.sideBar.letters.remove(arraylist1.get(j));
                }

            }
            Collections.sort(owner.tribeList, new MyTribeGroupComparator(this));
            Handler handler = new Handler(AppEnvironment.appContext.getMainLooper());
            MyTribeUpdateUiTask mytribeupdateuitask = new MyTribeUpdateUiTask(this, list);
            handler.post(mytribeupdateuitask);
    }
}
