/*
 * Queued by ImageLoadTask to refetch a failed message through EMChatManager on the queue's worker
 * thread.
 */
package com.sollero.toozoo.image;

import com.easemob.chat.EMChatManager;

class FetchMessageRunnable implements Runnable {
    final ImageLoadTask loadTask;

    FetchMessageRunnable(ImageLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    public void run() {
        EMChatManager.getInstance().asyncFetchMessage(loadTask.message);
     }
}
