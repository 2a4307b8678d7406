package com.seltavo.task;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * execute runs a Runnable at once on a pool thread. serial queues tasks that run one after another
 * in the order queued; a task with a timeout is cancelled when it runs longer.
 */
public class TaskScheduler {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ThreadPoolExecutor SERIAL = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private static volatile Future<?> running;

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static <T> void serial(Task<T> task) {
        serial(task, 0);
    }

    /**
     * @param timeout milliseconds; 0 waits for the task however long it takes
     */
    public static <T> void serial(final Task<T> task, final long timeout) {
        SERIAL.execute(new Runnable() {
            @Override
            public void run() {
                runSerial(task, timeout);
            }
        });
    }

    private static <T> void runSerial(final Task<T> task, long timeout) {
        Future<T> future = POOL.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return task.onExecute();
            }
        });
        running = future;
        T result;
        try {
            result = timeout > 0 ? future.get(timeout, TimeUnit.MILLISECONDS) : future.get();
        } catch (TimeoutException | CancellationException | InterruptedException e) {
            future.cancel(true);
            task.onCancel();
            return;
        } catch (ExecutionException e) {
            if (e.getCause() instanceof InterruptedException) {
                task.onCancel();
            } else {
                task.onFailure(e.getCause());
            }
            return;
        } finally {
            running = null;
        }
        task.onSuccess(result);
    }

    /**
     * Drops the queued tasks; with cancelRunning the task now running is cancelled too.
     */
    public static void clearAllSerialTasks(boolean cancelRunning) {
        SERIAL.getQueue().clear();
        Future<?> current = running;
        if (cancelRunning && current != null) {
            current.cancel(true);
        }
    }
}
