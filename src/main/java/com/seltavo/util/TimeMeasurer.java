package com.seltavo.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named stopwatches: enter starts one, leave gives the milliseconds since its enter.
 */
public class TimeMeasurer {
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    public static void enter(String key) {
        STARTS.put(key, System.currentTimeMillis());
    }

    public static long leave(String key) {
        return leave(key, true);
    }

    /**
     * An unknown key gives 0. With remove false the stopwatch keeps running.
     */
    public static long leave(String key, boolean remove) {
        Long start = remove ? STARTS.remove(key) : STARTS.get(key);
        if (start == null) {
            return 0;
        }
        return System.currentTimeMillis() - start;
    }
}
