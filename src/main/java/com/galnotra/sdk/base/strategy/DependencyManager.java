package com.galnotra.sdk.base.strategy;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.payment.dependency.PayDependencyManager;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.common.constant.CommonSwitchType;

import java.util.HashMap;
import java.util.Map;

/**
 * The login and pay ways of this build, registered at init by type. Pay ways go to
 * {@link PayDependencyManager}, which the pay services read.
 */
public class DependencyManager {
    private static final String TAG = "DependencyManager";
    private static final DependencyManager INSTANCE = new DependencyManager();
    private static final Map<LoginType, Class<? extends BaseLoginStrategy>> sLoginMap = new HashMap<>();

    public static DependencyManager getInstance() {
        return INSTANCE;
    }

    private DependencyManager() {
    }

    public void put(LoginType loginType, Class<? extends BaseLoginStrategy> loginClass) {
        if (loginType != null && loginClass != null) {
            sLoginMap.put(loginType, loginClass);
        }
    }

    /**
     * A login way that this build does not hold is left out.
     */
    @SuppressWarnings("unchecked")
    public void put(LoginType loginType, String loginClass) {
        try {
            Class<?> clazz = Class.forName(loginClass);
            if (BaseLoginStrategy.class.isAssignableFrom(clazz)) {
                put(loginType, (Class<? extends BaseLoginStrategy>) clazz);
            }
        } catch (ClassNotFoundException e) {
            LLog.d(TAG, "there is no " + loginClass);
        }
    }

    public void put(PayType payType, String payClass) {
        PayDependencyManager.getInstance().put(payType, payClass);
    }

    public boolean hasLoginStrategy(LoginType loginType) {
        return sLoginMap.containsKey(loginType);
    }

    /**
     * A new strategy of this login way, or null where the build has none.
     */
    public BaseLoginStrategy getLoginStrategy(Activity activity, LoginType loginType, BaseLoginStrategy.PreLoginListener listener) {
        Class<? extends BaseLoginStrategy> clazz = sLoginMap.get(loginType);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredConstructor(Activity.class, LoginType.class, BaseLoginStrategy.PreLoginListener.class)
                    .newInstance(activity, loginType, listener);
        } catch (ReflectiveOperationException e) {
            LLog.e(TAG, "can not create " + clazz.getName(), e);
            return null;
        }
    }

    /** A login way that this build has a strategy for. */
    public boolean isLoginValid(LoginType loginType) {
        return hasLoginStrategy(loginType);
    }

    /** The strategy class of the login way loads in this build. */
    public boolean isModuleValid(LoginType loginType) {
        Class<? extends BaseLoginStrategy> clazz = sLoginMap.get(loginType);
        return clazz != null && !BaseLoginStrategy.class.equals(clazz);
    }

    /** A switch of the served config. */
    public boolean commonSwitchValid(CommonSwitchType type) {
        ConfigParmsInfo info = SDKRuntime.getInstance().getConfigParmsInfo();
        switch (type) {
            case TYPE_SHOW_SCAN:
                return info.isShowScanLoginEntrance();
            case TYPE_HIDE_CANCEL_ACCOUNT:
                return SDKConfig.INSTANCE.getReadOnlyConfigBundle().getBoolean("lilith_sdk_switcher_hide_cancel_account", false);
            case TYPE_IS_VIETNAM:
                return SDKConfig.INSTANCE.isVietnam();
            default:
                return false;
        }
    }
}
