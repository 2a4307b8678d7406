package com.galnotra.sdk.base.manager;

import com.galnotra.sdk.base.LifeCycleInterface;

/**
 * A manager that {@link ManagerCenter} creates by id; other parts call into it by method name.
 */
public abstract class BaseManager implements LifeCycleInterface {

    public Object invoke(String method, Object... params) {
        return null;
    }
}
