/*
 * Tasks are keyed by identity in a concurrent map, so each task object has at most one pending
 * schedule. All tasks share one daemon thread, so a slow task delays every other task.
 */
package com.velvatra.core.scheduler;

import com.velvatra.core.timer.TimeoutTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's one timer: runs a task once after its delay (ms), or again every delay when repeat is
 * set, on the timer thread, until cancelled.
 */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "velvatra-timer");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<TimeoutTask, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(TimeoutTask task, long delay, boolean repeat) {
        cancel(task);
        // A negative delay runs at once. The period is held to at least 1 ms because a fixed-delay
        // period of 0 is rejected, so a delay of 0 with repeat set runs again every 1 ms.
        long wait = Math.max(0, delay);
        scheduled.put(task, repeat
                ? executor.scheduleWithFixedDelay(task, wait, Math.max(1, wait), TimeUnit.MILLISECONDS)
                : executor.schedule(() -> {
                    // A one-shot entry removes itself before it runs, so the task can schedule
                    // itself again from inside run.
                    scheduled.remove(task);
                    task.run();
                }, wait, TimeUnit.MILLISECONDS));
    }

    public void cancel(TimeoutTask task) {
        ScheduledFuture<?> future = scheduled.remove(task);
        if (future != null) {
            // Passing false lets a run already in progress finish; only runs that have not yet
            // started are dropped.
            future.cancel(false);
        }
    }
}
