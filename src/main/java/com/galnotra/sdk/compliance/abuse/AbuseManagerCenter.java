package com.galnotra.sdk.compliance.abuse;

import com.galnotra.sdk.base.manager.BaseManager;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The anti-addiction managers of a domestic build, loaded by name like the SDK's other optional
 * managers; a build without them has none.
 */
public class AbuseManagerCenter {
    private static final String TAG = "AbuseManagerCenter";
    private static final String[] MANAGERS = {
            "com.galnotra.sdk.compliance.abuse.HeartBeatManager",
    };

    private final List<BaseManager> mManagers = new ArrayList<>();

    public void initManagers() {
        for (String name : MANAGERS) {
            try {
                BaseManager manager = (BaseManager) Class.forName(name).getDeclaredConstructor().newInstance();
                manager.onCreate();
                mManagers.add(manager);
            } catch (ReflectiveOperationException e) {
                LLog.d(TAG, "no abuse manager " + name);
            }
        }
    }

    public void onDestroy() {
        for (BaseManager manager : mManagers) {
            manager.onDestroy();
        }
        mManagers.clear();
    }
}
