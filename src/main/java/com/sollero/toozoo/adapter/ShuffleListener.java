/*
 * Replaces the adapter's row-to-user mapping with two random indices drawn over the id list, then
 * notifies the list so the shown pair is redrawn.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

import com.sollero.toozoo.util.AppUtils;

class ShuffleListener implements View.OnClickListener {
    final NearbyAdapter owner;

    ShuffleListener(NearbyAdapter owner) {
        this.owner = owner;
    }

    // Picks two new entries to show
    @Override
    public void onClick(View v) {
        owner.orderedIndexes = AppUtils.pickRandomIndices(owner.userIds.size(), 2);
        owner.notifyDataSetChanged();

    }
}
