package com.sollero.toozoo.fragment;

class TribeRefreshTask implements Runnable {

    final TribeFragment.RefreshListener owner;

    TribeRefreshTask(TribeFragment.RefreshListener listener) {
        super();
        owner = listener;
    }

    /**
     * Runnable wrapper so onRefresh on the listener's owner can be posted.
     */
    public void run() {
        owner.owner.onRefresh();
    }
}
