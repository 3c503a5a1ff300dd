/*
 * A lazily created singleton that holds a blocking queue. Its constructor starts a single
 * QueueWorker thread, so enqueued runnables run one at a time in insertion order.
 */
package com.sollero.toozoo.image;

import java.util.concurrent.LinkedBlockingQueue;

public class ImageTaskQueue {

	private static com.sollero.toozoo.image.ImageTaskQueue instance;
	LinkedBlockingQueue queue = new LinkedBlockingQueue();
	private ImageTaskQueue(){
		QueueWorker worker = new QueueWorker(this);
		new Thread(worker).start();
	}
	public static com.sollero.toozoo.image.ImageTaskQueue getInstance(){
		
		if(instance == null){
			instance = new com.sollero.toozoo.image.ImageTaskQueue();
		}
		return instance;
		
	}
	public void enqueue(Runnable runnable){
		queue.add(runnable);
	}
}
