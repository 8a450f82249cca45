/*
 * Stand-in for the maker's executor library: the shared I/O executor, one background thread that
 * runs its tasks in the order they come (so a task submitted after others finishes after them).
 */
package com.jalnelix.android.lib.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class VExecutorManager {
    public static final VExecutorManager INSTANCE = new VExecutorManager();

    private final ExecutorService io = Executors.newSingleThreadExecutor(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "vexecutor-io-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private VExecutorManager() {
    }

    public ExecutorService io() {
        return io;
    }
}
