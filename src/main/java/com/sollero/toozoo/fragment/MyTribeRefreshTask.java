/*
 * Runnable that calls MyTribeFragment.onRefresh on whichever thread runs it.
 */
package com.sollero.toozoo.fragment;

class MyTribeRefreshTask implements Runnable {
    final MyTribeFragment owner;

    MyTribeRefreshTask(MyTribeFragment mytribefragment) {
        super();
        owner = mytribefragment;
    }

    public void run() {
        owner.onRefresh();
    }
}
