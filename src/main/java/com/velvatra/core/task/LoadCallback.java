/*
 * Adds onError to Runnable so that a failure can be passed back as text.
 */
package com.velvatra.core.task;

/**
 * A task that is told through onError when it throws.
 */
public interface LoadCallback extends Runnable {
    void onError(String message);
}
