/*
 * Background job that adds the friend at a list position to the owner's chat group and records the
 * action through sendPostAction. It then hands off to FriendsAddMemberFinishTask on the UI thread.
 */
package com.sollero.toozoo.fragment;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.sollero.toozoo.entity.AccountInfo;
import com.sollero.toozoo.util.ViewUtils;

class FriendsAddMemberTask implements Runnable {

    final FriendsFragment owner;

    private final int position;

    FriendsAddMemberTask(FriendsFragment friendsfragment, int i) {
        super();
        owner = friendsfragment;
        position = i;
    }

    public void run() {
        try {
            // The friend's int id is sent as its decimal string. position counts from 1, so
            // position 1 adds friendList index 0.
            EMGroupManager.getInstance().addUsersToGroup(owner.groupId, (new String[]{
                (new StringBuilder()).append(((AccountInfo) owner.friendList.get(position - 1)).getId()).toString()
            }));
            // groupId must parse as a long. A NumberFormatException here is not caught by the
            // EaseMobException handler.
            owner.sendPostAction(Long.parseLong(owner.groupId), 1);
        } catch (EaseMobException easemobexception) {
            easemobexception.printStackTrace();
            // Only the dialog is closed; the list stays open for another try.
            owner.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ViewUtils.finishRefresh(null, owner.dialog);
                }
            });
            return;
        }
        // Posted only after the member was added to the group.
        owner.getActivity().runOnUiThread(new FriendsAddMemberFinishTask(this, position));
    }
}
