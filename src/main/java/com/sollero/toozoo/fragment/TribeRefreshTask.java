/*
 * Runnable that calls onRefresh on the TribeFragment it reaches through its RefreshReceiver owner.
 */
package com.sollero.toozoo.fragment;

class TribeRefreshTask implements Runnable {

    final TribeFragment.RefreshReceiver owner;

    TribeRefreshTask(TribeFragment.RefreshReceiver listener) {
        super();
        owner = listener;
    }

    public void run() {
        owner.owner.onRefresh();
    }
}
