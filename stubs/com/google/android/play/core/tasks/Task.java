/*
 * Stand-in for Google Play Core's com.google.android.play.core.tasks.Task: a result that arrives
 * later; its listeners run on the main thread once it is complete.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Play Core's Task, which also takes success and failure listeners, this one takes only
 * complete listeners. Its outcome can be set only once, and each listener is posted to the main
 * looper once that outcome is in.
 */
public class Task<ResultT> {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<ResultT>> mListeners = new ArrayList<>();
    private boolean mComplete;
    private ResultT mResult;
    private Exception mException;

    public synchronized boolean isComplete() {
        return mComplete;
    }

    public synchronized boolean isSuccessful() {
        return mComplete && mException == null;
    }

    public synchronized ResultT getResult() {
        if (!mComplete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (mException != null) {
            throw new RuntimeException(mException);
        }
        return mResult;
    }

    public synchronized Exception getException() {
        return mException;
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        boolean complete;
        synchronized (this) {
            complete = mComplete;
            if (!complete) {
                mListeners.add(listener);
            }
        }
        if (complete) {
            post(listener);
        }
        return this;
    }

    /** Completes the task with a result (the Play service's side). */
    public void setResult(ResultT result) {
        complete(result, null);
    }

    /** Completes the task with a failure (the Play service's side). */
    public void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(ResultT result, Exception exception) {
        List<OnCompleteListener<ResultT>> listeners;
        synchronized (this) {
            if (mComplete) {
                throw new IllegalStateException("Task is already complete");
            }
            mComplete = true;
            mResult = result;
            mException = exception;
            listeners = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (OnCompleteListener<ResultT> listener : listeners) {
            post(listener);
        }
    }

    private void post(final OnCompleteListener<ResultT> listener) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }
}
