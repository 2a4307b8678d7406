package com.seltavo.task;

/**
 * A job for TaskScheduler. onExecute runs on a worker thread; then exactly one of onSuccess,
 * onFailure (it threw) or onCancel (timed out or cleared while running) follows.
 */
public abstract class Task<T> {
    public abstract T onExecute() throws InterruptedException;

    public void onSuccess(T result) {
    }

    public void onFailure(Throwable error) {
    }

    public void onCancel() {
    }
}
