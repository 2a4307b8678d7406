/*
 * Caches one component per integer id, created lazily by the subclass. On onDestroy it passes
 * destruction on to each cached component that implements the lifecycle, then empties the cache.
 */
package com.galnotra.sdk.base;

import android.util.SparseArray;

/**
 * Creates each component by id on request and keeps it until onDestroy.
 */
public abstract class ComponentCenter<T> implements LifeCycleInterface {
    private final SparseArray<T> mComponents = new SparseArray<>();

    protected abstract T createComponent(int id);

    public synchronized T getComponent(int id) {
        if (mComponents.get(id) == null) {
            T component = createComponent(id);
            // A null from createComponent is not stored, so the next request for that id calls
            // createComponent again.
            if (component != null) {
                mComponents.put(id, component);
            }
        }
        return mComponents.get(id);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public synchronized void onDestroy() {
        for (int i = 0; i < mComponents.size(); i++) {
            T component = mComponents.valueAt(i);
            if (component instanceof LifeCycleInterface) {
                ((LifeCycleInterface) component).onDestroy();
            }
        }
        mComponents.clear();
    }
}
