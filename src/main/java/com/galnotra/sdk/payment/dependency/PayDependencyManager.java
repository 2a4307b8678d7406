/*
 * Keeps a process-wide registry that maps each PayType to a pay strategy class, and builds
 * strategy instances on request. Classes are registered by name or by Class, and each is accepted
 * only if it extends BasePayStrategy. getPayStrategy checks the config switches again through
 * isPayValid before asking BasePayStrategy to create the instance. The registry is a static
 * HashMap behind the single instance, so a later put for the same type replaces the earlier class.
 * The config bundle and parameters are read fresh on each check.
 */
package com.galnotra.sdk.payment.dependency;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay Manager
 *  SDK 在这块做了依赖注入，能将各个接入的Pay或自定义的Pay策略添加到SDK中，进而直接调用
 *  在这里注入特定的Pay策略
 */
public class PayDependencyManager {
    private static final String TAG = "PayDependencyManager";
    private static final PayDependencyManager INSTANCE = new PayDependencyManager();
    /**
     * Static and shared by every caller of the singleton. Every insertion goes through the Class
     * overload of put, which checks that the class extends BasePayStrategy.
     */
    private static final Map<PayType, Class> sPayMap = new HashMap<>();


    public static PayDependencyManager getInstance() {
        return INSTANCE;
    }

    private PayDependencyManager() {
    }

    /**
     * 通过字符串的方式存入Pay依赖
     * @param payType pay type
     * @param payClass Pay class in full path
     */
    public final void put(PayType payType, String payClass) {
        // A type whose switch or required parameter is off at this moment is not registered by
        // this call, even if the config turns it on later. A class name that cannot be found is
        // only logged at debug level.
        if (payType != null && (isPayValid(payType))) {
            try {
                // The raw cast routes the call to the Class overload below, which silently drops a
                // loaded class that does not extend BasePayStrategy.
                put(payType, (Class) Class.forName(payClass));
            } catch (ClassNotFoundException e) {
                LLog.d(TAG, "there is no " + payClass);
            }
        }
    }

    /**
     * 通过Class的方式注入
     * @param payType platform
     * @param payClass class
     */
    public final void put(PayType payType, Class<? extends BasePayStrategy> payClass) {
        // The runtime check backs up the generic bound, because raw Class values can reach this
        // method. Null or rejected input is ignored without a log.
        if (payType != null && payClass != null && BasePayStrategy.class.isAssignableFrom(payClass)) {
            sPayMap.put(payType, payClass);
        }
    }

    /**
     * 获取特定的Pay策略类
     * @param activity Activity
     * @param payType Pay type
     * @param listener Listener
     * @return Return a pay strategy instance
     */
   public final BasePayStrategy getPayStrategy(Activity activity, PayType payType, BasePayStrategy.PayListener listener) {
        if (activity == null || payType == null) {
            return null;
        }

        // Switches are checked again here because they come from the current config, not from the
        // state when the class was registered.
        if (!isPayValid(payType)) {
            return null;
        }

        Class payClass = sPayMap.get(payType);
        if (payClass != null && BasePayStrategy.class.isAssignableFrom(payClass)) {
            return BasePayStrategy.createStrategy(activity, payType, payClass, listener);
        }

        return null;
    }

    /**
     * Whether this build holds a strategy for the pay type, as registered at init.
     */
    public boolean isModuleValid(PayType payType) {
        // Unlike isPayValid, this ignores config switches, so a registered type reports true even
        // while its switch is off.
        return payType != null && sPayMap.containsKey(payType);
    }

    /**
     * 判断是否能检测特定Pay是否可用，只有处于开关打开之后，并且检查敏感数据是否存在
     * @param payType Pay Type
     * @return 是否支持，默认为不支持
     */
    public boolean isPayValid(PayType payType){
        // Stays false for any type not listed in the switch, so unknown types count as
        // unsupported. payType must be non-null, because switching on a null enum throws; the
        // callers in this class check for null first.
        boolean result = false;
        Bundle mBundle = SDKConfig.INSTANCE.getReadOnlyConfigBundle();
        ConfigParmsInfo configParmsInfo = SDKConfig.INSTANCE.getConfigParams();
        switch (payType) {
            case TYPE_ALI:
            case TYPE_ALI_ACL:
                result = mBundle.getBoolean("lilith_sdk_switch_p_ali", false);
                break;
            case TYPE_WECHAT:
                // Some types need both the switch on and a non-empty parameter: a switch of true
                // with an empty app id still yields false. A few types skip the bundle and rely
                // only on a parameter or the publication flag.
                result = mBundle.getBoolean("lilith_sdk_switch_p_wt", false) && checkParam(configParmsInfo.getWechatAppId());
                break;
            case TYPE_MY_CARD:
                result = mBundle.getBoolean("lilith_sdk_switch_p_my_card", false);
                break;
            case TYPE_GOOGLE:
                result = mBundle.getBoolean("lilith_sdk_switch_p_g", false);
                break;
            case TYPE_PAYSSION:
                result = checkParam(configParmsInfo.getPaySsionApiKey());
                break;
            case TYPE_VIRTUAL:
                result = SDKConfig.INSTANCE.isPublication();
                break;
            case TYPE_UNION:
                result = mBundle.getBoolean("lilith_sdk_switcher_pay_union", false);
                break;
            case TYPE_PAYPAL:
                result = mBundle.getBoolean("lilith_sdk_switcher_pay_paypal", false);
                break;
            case TYPE_HUAWEI_ABROAD:
                result = mBundle.getBoolean("lilith_sdk_switch_p_hw", false) && checkParam(configParmsInfo.getHuaweiAbroadAppId());
                break;
            case TYPE_ALI_SIGN_CONTRACT:
                result = mBundle.getBoolean("lilith_sdk_switcher_pay_ali_sign_contract", false);
                break;
            case TYPE_DOUYIN:
                result = configParmsInfo.isDouYinChannelAvailable();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 检查特定的pay key是否存在
     * @param key param key
     * @return 是否非空
     */
    private boolean checkParam(String key) {
        return !TextUtils.isEmpty(key);
    }
}
