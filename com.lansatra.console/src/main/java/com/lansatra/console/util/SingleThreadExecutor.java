package com.lansatra.console.util;

import java.util.ArrayList;

/** Runs submitted tasks in order on a single worker thread. The thread is started
 * on demand and ends when the queue is empty.
 */
public class SingleThreadExecutor {
	
	private ArrayList taskQueue = new ArrayList();
	private ExecutorThread executorThread;
	
	public synchronized void execute(Runnable task) {
		taskQueue.add(task);
		if(executorThread == null) {
			executorThread = new ExecutorThread();
			executorThread.start();
		}
	}
	
	public synchronized Runnable getFromQueue() {
		if(taskQueue.size() > 0) {
			return (Runnable) taskQueue.remove(0);
		}
		// Clearing the field under the lock ends the worker, and a later execute() then starts a
		// new one, so no queued task is left without a thread.
		executorThread = null;
		return null;
	}
	
	class ExecutorThread extends Thread {
		
		public void run() {
			while(executorThread == this) {
				Runnable task = getFromQueue();
				if(task != null) {
					// Tasks run outside the lock, so execute() doesn't block while a task runs.
					try {
						task.run();
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
