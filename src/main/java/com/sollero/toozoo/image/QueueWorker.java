/*
 * Loops forever, taking each runnable from the queue and running it on this thread. take blocks
 * while the queue is empty, and an interrupt is printed before the loop continues.
 */
package com.sollero.toozoo.image;

class QueueWorker implements Runnable {
    final ImageTaskQueue taskQueue;

    QueueWorker(ImageTaskQueue taskQueue) {
        this.taskQueue = taskQueue;
    }

    public void run() {
        while (true) {
            try {
                Runnable task = (Runnable) taskQueue.queue.take();
                task.run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
