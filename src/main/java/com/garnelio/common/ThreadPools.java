package com.garnelio.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Holds four shared executors created when the class loads: a fixed pool of five threads, a
 * scheduled pool with five core threads, a single thread that runs tasks one at a time in
 * submission order, and a cached pool that adds threads as needed. No method here shuts them down,
 * and all delays are in milliseconds.
 */
public class ThreadPools {
	private static ExecutorService fixedPool = Executors.newFixedThreadPool(5);
	private static ScheduledExecutorService scheduledPool = Executors.newScheduledThreadPool(5);
	private static ExecutorService singlePool = Executors.newSingleThreadExecutor();
	private static ExecutorService cachedPool = Executors.newCachedThreadPool();

	public static ScheduledFuture<?> schedule(Runnable task, long delay) {
		return scheduledPool.schedule(task, delay, TimeUnit.MILLISECONDS);
	}

	public static ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay) {
		return scheduledPool.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);
	}

	public static void executeSingle(Runnable task) {
		singlePool.execute(task);
	}

	/**
	 * true sends the task to the five-thread fixed pool and false sends it to the cached pool.
	 */
	public static void execute(Runnable task, boolean fixed) {
		if (fixed) {
			fixedPool.execute(task);
		} else {
			cachedPool.execute(task);
		}
	}

	public static void executeCached(Runnable task) {
		cachedPool.execute(task);
	}
}
