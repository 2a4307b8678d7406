/*
 * Hands out the SDK's background execution resources: named Android HandlerThreads created lazily
 * per purpose, two thread pools whose overflow falls back to a backup HandlerThread, a separate
 * static pool that blocks callers when full, and a single-thread scheduler. Each lazy getter
 * synchronizes on the singleton, so each thread or pool is built once until onDestroy clears it.
 * onDestroy marks the instance destroyed, quits or shuts down what it holds and nulls the fields,
 * so a later getter call starts fresh resources. onCreate only clears the destroyed flag.
 */
package com.galnotra.sdk.base.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.galnotra.sdk.base.LifeCycleInterface;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager implements LifeCycleInterface {
    private static final String TAG = "ThreadManager";

    /**
     * Keys into THREAD_MAP, which gives each HandlerThread its name.
     */
    private static final int SUB_THREAD = 0;
    private static final int TIMER_THREAD = 1;
    private static final int HTTP_THREAD = 2;
    private static final int PROTO_THREAD = 3;
    private static final int BACKUP_THREAD = 4;

    private static final Map<Integer, String> THREAD_MAP = new HashMap<>();

    static {
        THREAD_MAP.put(SUB_THREAD, "lilith_sdk_sub");
        THREAD_MAP.put(TIMER_THREAD, "lilith_sdk_timer");
        THREAD_MAP.put(HTTP_THREAD, "lilith_sdk_http");
        THREAD_MAP.put(PROTO_THREAD, "lilith_sdk_proto");
        THREAD_MAP.put(BACKUP_THREAD, "lilith_sdk_backup");
    }

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Holds only the most recent task scheduled through getScheduleExecutor, and each new call
     * replaces it.
     */
    private ScheduledFuture<?> mFuture;

    /**
     * Lazily starts the backup HandlerThread. Its field is static, so it is shared across
     * instances even though it is guarded by the instance lock.
     */
    private Handler getBackupThreadHandler() {
        synchronized (this) {
            if (mBackUpThread == null) {
                mBackUpThread = new HandlerThread(THREAD_MAP.get(BACKUP_THREAD));
                mBackUpThread.start();
            }

            // getLooper waits until the new thread has prepared its looper, so the returned
            // Handler posts onto the running thread.
            return new Handler((mBackUpThread.getLooper()));
        }
    }

    /**
     * Used by the short and long executors: a task they reject is posted to run serially on the
     * backup HandlerThread instead of failing. After onDestroy the task is silently discarded.
     */
    private class LocalRejectedExecutionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
            // Checking the volatile flag first keeps a rejection that arrives after onDestroy from
            // restarting the backup thread that onDestroy quit.
            if (bDestroyed) {
                return;
            }

            Handler handler = getBackupThreadHandler();
            if (handler != null) {
                handler.post(task);
            }
        }

    }

    @Override
    public synchronized void onDestroy() {
        // Set before the pools are torn down, so rejections during shutdown are dropped rather
        // than posted to the backup thread.
        bDestroyed = true;

        if (mSubThread != null) {
            mSubThread.quit();
            mSubThread = null;
        }

        if (mTimerThread != null) {
            mTimerThread.quit();
            mTimerThread = null;
        }

        if (mHttpThread != null) {
            mHttpThread.quit();
            mHttpThread = null;
        }

        if (mProtoThread != null) {
            mProtoThread.quit();
            mProtoThread = null;
        }

        if (mShortTaskExecutor != null) {
            // shutdown stops new submissions but lets tasks already running finish. Later submits
            // are rejected and reach LocalRejectedExecutionHandler, which now returns early.
            mShortTaskExecutor.shutdown();
            mShortTaskExecutor = null;
        }
        if (mLongTaskExecutor != null) {
            mLongTaskExecutor.shutdown();
            mLongTaskExecutor = null;
        }

        if (scheduledExecutorService != null) {
            // Cancels the latest scheduled task, with interruption, before the scheduler itself is
            // shut down.
            cancelScheduleExecutorService();
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }

        if (mBackUpThread != null) {
            mBackUpThread.quit();
            mBackUpThread = null;
        }
    }

    /**
     * Holder idiom: the main-thread Handler is built on the first getUIHandler call, and class
     * initialization guarantees there is only one.
     */
    private static class UIHandlerHolder {
        private static final Handler instance = new Handler(Looper.getMainLooper());
    }

    public static Handler getUIHandler() {
        return UIHandlerHolder.instance;
    }

    @Override
    public void onCreate() {
        // Only resets the flag; threads and pools are still created lazily by the getters.
        bDestroyed = false;
    }

    /**
     * Volatile because the rejection handler reads it on submitting threads without taking the
     * lock.
     */
    private volatile boolean bDestroyed = false;

    private HandlerThread mSubThread;
    private HandlerThread mTimerThread;
    private HandlerThread mHttpThread;
    private HandlerThread mProtoThread;
    private static HandlerThread mBackUpThread;

    private static class InstanceHolder {
        private static final ThreadManager instance = new ThreadManager();
    }

    public static ThreadManager getInstance() {
        return InstanceHolder.instance;
    }

    private ThreadManager() {
    }

    /**
     * The handler for background work: the sub thread's.
     */
    public Handler getBackgroundHandler() {
        return getSubThreadHandler();
    }

    public Handler getSubThreadHandler() {
        synchronized (this) {
            if (mSubThread == null) {
                mSubThread = new HandlerThread(THREAD_MAP.get(SUB_THREAD));
                mSubThread.start();
            }
            // Each call returns a new Handler, but all of them share the sub thread's one looper,
            // so messages from any of them run in order on that thread.
            return new Handler(mSubThread.getLooper());
        }
    }

    /**
     * Returns the timer thread itself, for callers that need its looper directly.
     * getTimerThreadHandler uses the same thread.
     */
    public HandlerThread getTimerHandlerThread() {
        synchronized (this) {
            if (mTimerThread == null) {
                mTimerThread = new HandlerThread(THREAD_MAP.get(TIMER_THREAD));
                mTimerThread.start();
            }
            return mTimerThread;
        }
    }

    public Handler getTimerThreadHandler() {
        synchronized (this) {
            if (mTimerThread == null) {
                mTimerThread = new HandlerThread(THREAD_MAP.get(TIMER_THREAD));
                mTimerThread.start();
            }
            return new Handler(mTimerThread.getLooper());
        }
    }

    public Handler getHttpThreadHandler() {
        synchronized (this) {
            if (mHttpThread == null) {
                mHttpThread = new HandlerThread(THREAD_MAP.get(HTTP_THREAD));
                mHttpThread.start();
            }
            return new Handler(mHttpThread.getLooper());
        }
    }

    public Handler getProtoThreadHandler() {
        synchronized (this) {
            if (mProtoThread == null) {
                mProtoThread = new HandlerThread(THREAD_MAP.get(PROTO_THREAD));
                mProtoThread.start();
            }

            return new Handler(mProtoThread.getLooper());
        }
    }

    private ThreadPoolExecutor mShortTaskExecutor;
    private ThreadPoolExecutor mLongTaskExecutor;

    public ThreadPoolExecutor getShortTaskExecutor() {
        synchronized (this) {
            if (mShortTaskExecutor == null) {
                // Core 2, max 6, with a SynchronousQueue that holds nothing. A seventh task
                // submitted while six are running is rejected at once and goes to the backup
                // thread. Idle threads above the core two end after 60 seconds.
                mShortTaskExecutor = new ThreadPoolExecutor(2, 6,
                        60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                        new LocalRejectedExecutionHandler());
            }
            return mShortTaskExecutor;
        }
    }

    public ThreadPoolExecutor getLongTaskExecutor() {
        synchronized (this) {
            if (mLongTaskExecutor == null) {
                // Core 0, max 2: threads exist only while work runs and stop after 60 idle
                // seconds. A third concurrent task is rejected to the backup thread.
                mLongTaskExecutor = new ThreadPoolExecutor(0,
                        2, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
                        new LocalRejectedExecutionHandler());
            }
            return mLongTaskExecutor;
        }
    }

    private static class ExecutorHolder {
        /**
         * Static and shared, and onDestroy does not shut it down. Core 1, max 6, with a queue of
         * 3. Once one thread runs, new tasks fill the queue first, and extra threads up to six
         * start only when the queue is full. So the tenth concurrent task (6 running plus 3
         * queued) reaches the handler below.
         */
        private static final ThreadPoolExecutor instance = new ThreadPoolExecutor(1,
                6, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3),
                Executors.defaultThreadFactory(), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                try {
                    // Instead of failing, the caller's thread blocks for up to 60 seconds waiting
                    // for queue space. If none frees up, or the wait is interrupted, the task is
                    // logged and dropped.
                    if (!executor.getQueue().offer(runnable, 60L, TimeUnit.SECONDS)) {
                        LLog.re(TAG, "Timed Out while attempting to enqueue Task");
                    }
                } catch (InterruptedException e) {
                    LLog.re(TAG, "Interrupted waiting for BrokerService.worker");
                }
            }
        });
    }

    public static ThreadPoolExecutor getExecutor() {
        return ExecutorHolder.instance;
    }

    /**
     * Lazily creates the shared single-thread scheduler and schedules runnable at a fixed rate,
     * passing repeatCount as the period between starts in timeUnit. For example, 0, 5 and SECONDS
     * runs the task now and then every 5 seconds. A repeatCount of zero or less makes
     * scheduleAtFixedRate throw IllegalArgumentException. The method returns the scheduler, while
     * the future is kept in mFuture.
     */
    public ScheduledExecutorService getScheduleExecutor(Runnable runnable, int initialDelay, int repeatCount, TimeUnit timeUnit) {
        synchronized (this) {
            if (scheduledExecutorService == null) {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            mFuture = scheduledExecutorService.scheduleAtFixedRate(runnable, initialDelay, repeatCount, timeUnit);
        }
        return scheduledExecutorService;
    }

    /**
     * The same single-thread scheduler, for callers that keep their own futures.
     */
    public ScheduledExecutorService getScheduleService() {
        // Shares the lazily created scheduler with getScheduleExecutor, but leaves mFuture
        // untouched.
        synchronized (this) {
            if (scheduledExecutorService == null) {
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            }
            return scheduledExecutorService;
        }
    }

    /**
     * Cancels, with interruption, only the future from the latest getScheduleExecutor call. An
     * earlier task whose future was replaced keeps running until the scheduler shuts down.
     */
    public void cancelScheduleExecutorService() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }

    }

}
