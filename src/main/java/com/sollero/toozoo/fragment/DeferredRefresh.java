/*
 * Reloads nearby users in the owning fragment unless the login type is "GUEST"; a null login type
 * still reloads.
 */
package com.sollero.toozoo.fragment;

import com.sollero.toozoo.net.UserSession;

class DeferredRefresh implements Runnable {
    final NativesFragment.RefreshReceiver owner;

    DeferredRefresh(NativesFragment.RefreshReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!"GUEST".equals(UserSession.loginType))
            owner.fragment.loadNearbyUsers();
    }
}
