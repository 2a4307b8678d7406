/*
 * Caches one handler per class and creates it on the first request through the class's no-argument
 * constructor.
 */
package com.galnotra.sdk.base.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each command handler.
 */
public final class HandlerFactory {
    private static final Map<Class<?>, Object> HANDLERS = new HashMap<>();

    private HandlerFactory() {
    }

    /**
     * The whole method is synchronized, so threads asking for the same class share one object. A
     * class that can't be built this way raises IllegalArgumentException, and nothing is cached
     * for it.
     */
    public static synchronized <T> T get(Class<T> clazz) {
        Object handler = HANDLERS.get(clazz);
        if (handler == null) {
            try {
                handler = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Can not create handler " + clazz.getName(), e);
            }
            HANDLERS.put(clazz, handler);
        }
        return clazz.cast(handler);
    }
}
