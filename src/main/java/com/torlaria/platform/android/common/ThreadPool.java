/*
 * Background executor for short SDK tasks such as push reports: the common SDK's shared pool.
 */
package com.torlaria.platform.android.common;

import com.pritatro.utils.ThreadManager;

public enum ThreadPool {
    INSTANCE;

    public void addTask(Runnable task) {
        ThreadManager.getInstance().execute(task);
    }
}
