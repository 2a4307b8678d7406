/*
 * Keeps observers in a copy-on-write list sorted by descending priority and broadcasts integer
 * commands to them. add inserts each new observer after every entry of equal or higher priority,
 * so among equals the earlier-added one is called first. notifyCmd walks a snapshot of the list,
 * calling each observer directly or posting to its handler, so observers added or removed during a
 * broadcast do not disturb the walk in progress.
 */
package com.galnotra.sdk.base.observer;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each command to every observer, those of higher priority first, on the observer's handler
 * where it gave one. Observers pick the commands they handle.
 */
public class BaseObservable {
    private static final int DEFAULT_PRIORITY = 0;

    private static class Entry {
        final BaseObserver observer;
        final int priority;
        final Handler handler;

        Entry(BaseObserver observer, int priority, Handler handler) {
            this.observer = observer;
            this.priority = priority;
            this.handler = handler;
        }
    }

    private final List<Entry> mEntries = new CopyOnWriteArrayList<>();

    public void addObserver(BaseObserver observer) {
        add(observer, DEFAULT_PRIORITY, null);
    }

    public void addObserver(BaseObserver observer, int priority) {
        add(observer, priority, null);
    }

    public void addObserver(BaseObserver observer, Handler handler) {
        add(observer, DEFAULT_PRIORITY, handler);
    }

    /**
     * An observer is held once; adding it again changes nothing.
     */
    private synchronized void add(BaseObserver observer, int priority, Handler handler) {
        if (observer == null) {
            return;
        }
        int index = 0;
        for (Entry entry : mEntries) {
            if (entry.observer == observer) {
                // A repeated add keeps the first priority and handler, even when new ones are
                // passed.
                return;
            }
            // Counts the entries that stay ahead: with priorities [5, 0, 0] a new 0 gets index 3,
            // after both existing 0s, and a new 1 gets index 1.
            if (entry.priority >= priority) {
                index++;
            }
        }
        mEntries.add(index, new Entry(observer, priority, handler));
    }

    public void deleteObserver(BaseObserver observer) {
        List<Entry> removed = new ArrayList<>();
        for (Entry entry : mEntries) {
            if (entry.observer == observer) {
                removed.add(entry);
            }
        }
        mEntries.removeAll(removed);
    }

    /**
     * Removes every observer of the given observer's class.
     */
    public void deleteObserverByClass(BaseObserver observer) {
        if (observer == null) {
            return;
        }
        List<Entry> removed = new ArrayList<>();
        for (Entry entry : mEntries) {
            // An exact class match, so the given observer goes too but instances of its subclasses
            // stay.
            if (entry.observer.getClass() == observer.getClass()) {
                removed.add(entry);
            }
        }
        mEntries.removeAll(removed);
    }

    public void deleteObservers() {
        mEntries.clear();
    }

    public void notifyCmd(final int cmd, Object... args) {
        // A null args array becomes an empty one, so observers never get null data.
        final Object[] data = args == null ? new Object[0] : args;
        for (final Entry entry : mEntries) {
            if (entry.handler != null) {
                // Handler-bound observers run later on the handler's thread, so they may run after
                // direct observers of lower priority.
                entry.handler.post(() -> entry.observer.onUpdate(cmd, data));
            } else {
                entry.observer.onUpdate(cmd, data);
            }
        }
    }

    /**
     * The first value is the command, the rest its data.
     */
    public void notifyObservers(Object... cmdAndArgs) {
        // Anything that does not start with an Integer is ignored without notice.
        if (cmdAndArgs == null || cmdAndArgs.length == 0 || !(cmdAndArgs[0] instanceof Integer)) {
            return;
        }
        // Arrays.copyOfRange with the start equal to the length gives an empty array, so a bare
        // command reaches observers with no data.
        notifyCmd((Integer) cmdAndArgs[0], Arrays.copyOfRange(cmdAndArgs, 1, cmdAndArgs.length));
    }
}
