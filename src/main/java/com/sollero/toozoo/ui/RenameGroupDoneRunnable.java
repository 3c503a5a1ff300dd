/*
 * Posted to the UI thread after a successful rename, it continues with the activity's modifyGroup.
 */
package com.sollero.toozoo.ui;

class RenameGroupDoneRunnable implements Runnable {

    final RenameGroupRunnable task;

    RenameGroupDoneRunnable(RenameGroupRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.modifyGroup();
    }
}
