/*
 * Each type number lazily gets its own single daemon thread, named after the type and created once
 * through computeIfAbsent. As a result, tasks of one type never overlap while tasks of different
 * types run side by side. The executors stay in the map for the life of the process.
 */
package com.velvatra.core.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks off the calling thread. Tasks of one type run in order on that type's own thread.
 */
public class AsyncExecutor {
    private static final AsyncExecutor INSTANCE = new AsyncExecutor();
    private final Map<Integer, ExecutorService> executors = new ConcurrentHashMap<>();

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task, int type) {
        executors.computeIfAbsent(type, t -> Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "velvatra-" + t);
            thread.setDaemon(true);
            return thread;
        })).execute(task);
    }
}
