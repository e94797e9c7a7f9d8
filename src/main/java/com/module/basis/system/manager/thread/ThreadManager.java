/*
 * Lazily creates two shared thread pools, each on its first request. Both getters lock the class,
 * so concurrent first calls still build one pool each.
 */
package com.module.basis.system.manager.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理：短任务池用于快速的本地操作，长任务池用于网络或文件等耗时操作
 */
public class ThreadManager {

    private static ExecutorService sShortPool;
    private static ExecutorService sLongPool;

    public static synchronized ExecutorService getShortPool() {
        if (sShortPool == null) {
            // Two threads run tasks, and any further tasks wait in the unbounded queue.
            sShortPool = new ThreadPoolExecutor(2, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return sShortPool;
    }

    public static synchronized ExecutorService getLongPool() {
        if (sLongPool == null) {
            sLongPool = new ThreadPoolExecutor(3, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return sLongPool;
    }
}
