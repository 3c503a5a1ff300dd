/*
 * Main-thread step that hands the sorted tribeList to the adapter's dataSource. It is skipped when
 * the fetched group list is null.
 */
package com.sollero.toozoo.fragment;

import java.util.List;

class MyTribeUpdateUiTask implements Runnable {
    final MyTribeLoadGroupsTask owner;

    private final List groups;

    MyTribeUpdateUiTask(MyTribeLoadGroupsTask mytribeloadgroupstask, List list) {
        super();
        owner = mytribeloadgroupstask;
        groups = list;
    }

    public void run() {
        if (groups != null) {
            owner.owner.adapter.dataSource.setIds(owner.owner.tribeList);
        }
    }
}
