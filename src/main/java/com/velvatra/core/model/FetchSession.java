/*
 * The timer methods, the hold list and the timeout all share the session's lock. callbackDone and
 * timedOut are atomics, so the timer thread and the callback threads can flip them without taking
 * that lock. A fetch sets the strategy and starts the timer; under TEMP it adds each fill with
 * addTempResult, and getTempResults later drains the fills in arrival order.
 */
package com.velvatra.core.model;

import com.velvatra.core.config.PlacementConfig;
import com.velvatra.core.scheduler.TaskScheduler;
import com.velvatra.core.timer.TimeoutTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One loadAd call from the app's side: its fetch timer, whether it has called back, and the fills
 * held back while its strategy waits for all ad sources.
 */
public class FetchSession {
    public AdTrackingRecord trackingRecord;
    public final AtomicBoolean callbackDone = new AtomicBoolean(false);
    public final AtomicBoolean timedOut = new AtomicBoolean(false);
    private final List<LoadResult> tempResults = new ArrayList<>();
    private PlacementConfig.LoadMode strategy;
    private TimeoutTask timer;
    private int timeout;

    public synchronized void startTimer(TimeoutTask task, int timeout) {
        this.timer = task;
        this.timeout = timeout;
        // The task runs once on TaskScheduler's timer thread after the timeout in ms; scheduling
        // the same task again replaces its earlier run.
        TaskScheduler.getInstance().schedule(task, timeout, false);
    }

    public synchronized boolean isTimerStarted() {
        return timer != null;
    }

    /**
     * The timer field is kept after cancelling, so isTimerStarted still reports true.
     */
    public synchronized void cancelTimer() {
        if (timer != null) {
            TaskScheduler.getInstance().cancel(timer);
        }
    }

    public void markTimedOut() {
        timedOut.set(true);
    }

    public synchronized int getTimeout() {
        return timeout;
    }

    public void setStrategy(PlacementConfig.LoadMode strategy) {
        this.strategy = strategy;
    }

    public boolean isWaitingForAll() {
        return strategy == PlacementConfig.LoadMode.TEMP;
    }

    /**
     * Builds a new MediationUnitState on each call from the current strategy and the same record
     * object, which is not copied.
     */
    public MediationUnitState getUnitState() {
        return new MediationUnitState(strategy, trackingRecord);
    }

    public synchronized void addTempResult(LoadResult loadResult) {
        tempResults.add(loadResult);
    }

    /**
     * Hands over the held results and empties the hold.
     */
    public synchronized List<LoadResult> getTempResults() {
        List<LoadResult> results = new ArrayList<>(tempResults);
        tempResults.clear();
        return results;
    }
}
