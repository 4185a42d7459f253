/*
 * Shared background executor for short SDK tasks such as push reports.
 */
package com.torlaria.platform.android.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum ThreadPool {
    INSTANCE;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
