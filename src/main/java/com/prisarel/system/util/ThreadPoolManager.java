/*
 * Creates the single instance lazily on the first getInstance call; its executor has three fixed
 * threads, so a fourth task waits in the queue until one finishes.
 */
package com.prisarel.system.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool that runs the request tasks of vo.BaseActivity.
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	private ThreadPoolManager() {
	}

	/**
	 * Synchronized so that two first calls on different threads cannot create two pools.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
