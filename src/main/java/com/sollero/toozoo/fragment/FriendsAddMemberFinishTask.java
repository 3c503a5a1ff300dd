/*
 * Runs on the UI thread after a friend was added to the group. It closes the progress dialog,
 * sends an add message naming that friend, broadcasts a refresh and finishes the activity with
 * result -1 (RESULT_OK).
 */
package com.sollero.toozoo.fragment;

import com.sollero.toozoo.entity.AccountInfo;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;

class FriendsAddMemberFinishTask implements Runnable {

    final FriendsAddMemberTask owner;

    private final int position;

    FriendsAddMemberFinishTask(FriendsAddMemberTask friendsaddmembertask, int i) {
        super();
        owner = friendsaddmembertask;
        position = i;
    }

    public void run() {
        ViewUtils.finishRefresh(null, owner.owner.dialog);
        int i = UserSession.userId;
        if (owner.owner.friendList != null && !owner.owner.friendList.isEmpty()) {
            // position counts from 1 against friendList, so position 1 reads index 0. If the list
            // is null or empty, no message is sent, but the activity still finishes.
            int j = ((AccountInfo) owner.owner.friendList.get(position - 1)).getId();
            owner.owner.sendAddMessage(i, j, ((AccountInfo) owner.owner.friendList.get(position - 1)).getProfile().getNick());
        }
        AppUtils.sendRefreshBroadcast();
        owner.owner.getActivity().setResult(-1);
        owner.owner.getActivity().finish();
    }
}
