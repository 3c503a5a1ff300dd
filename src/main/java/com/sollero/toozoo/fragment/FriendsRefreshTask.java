/*
 * Runnable that reloads FriendsFragment's contacts by calling loadContacts on whichever thread
 * runs it.
 */
package com.sollero.toozoo.fragment;

class FriendsRefreshTask implements Runnable {

    final FriendsFragment owner;

    FriendsRefreshTask(FriendsFragment friendsfragment) {
        super();
        owner = friendsfragment;
    }

    public void run() {
        owner.loadContacts();
    }
}
