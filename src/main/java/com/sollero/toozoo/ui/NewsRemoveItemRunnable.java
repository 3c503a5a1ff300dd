/*
 * Removes a refused request on the UI thread. It deletes stored messages for the user with group
 * 0, closes the row if it is visible, and drops the entry from newsList.
 */
package com.sollero.toozoo.ui;

class NewsRemoveItemRunnable implements Runnable {

    final NewsRefuseInvitationRunnable outer;

    private final String userName;
    private final int position;

    NewsRemoveItemRunnable(NewsRefuseInvitationRunnable outer, String userName, int position) {
        this.outer = outer;
        this.userName = userName;
        this.position = position;
    }

    @Override
    public void run() {
        outer.activity.newsStore.deleteMessagesByUsernameAndGroup(userName, 0L);
        // Maps the data position to a child index, so position 5 with first visible 3 gives child
        // 3. getChildAt returns null for rows off screen.
        android.view.View itemView = outer.activity.newsListView.getChildAt(
                position + 1 - outer.activity.newsListView.getFirstVisiblePosition());
        if (itemView != null) {
            outer.activity.newsListView.closeItem(itemView);
        }
        outer.activity.newsList.remove(position);
        outer.activity.adapter.notifyDataSetChanged();
    }
}
