package com.eu.habbo.threading;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the emulator's thread pool: one scheduled thread, so tasks run in the order they
 * are due.
 */
public class ThreadPooling {
    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    public ThreadPooling() {
        // At shutdown, tasks still waiting for a delay (such as the next cache save) are dropped.
        this.executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    }

    public ScheduledFuture<?> run(Runnable run) {
        return this.run(run, 0);
    }

    public ScheduledFuture<?> run(Runnable run, long delay) {
        return this.executor.schedule(run, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the tasks that are due finish, then stops.
     */
    public void shutDown() throws InterruptedException {
        this.executor.shutdown();
        this.executor.awaitTermination(1, TimeUnit.MINUTES);
    }
}
