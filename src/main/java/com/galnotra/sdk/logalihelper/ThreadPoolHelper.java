package com.galnotra.sdk.logalihelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one worker thread that builds SLS logs off the caller's thread, in the order they come.
 */
public class ThreadPoolHelper {
    public static final ThreadPoolHelper instance = new ThreadPoolHelper();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "sls-log");
        thread.setDaemon(true);
        return thread;
    });

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
