/*
 * Defines the shared pay flow for every way to pay. pay() registers a one-shot PaySignObserver
 * keyed by a fresh Bundle and sends the pay info plus pay_type to the server through
 * PaySignHandler. On the server's answer it either hands the order's fields to the subclass's
 * doPay or reports failure. Subclasses report their outcome through onPaySuccess and onPayFail,
 * which forward to the PayListener given at construction. pay() copies the pay info from
 * setInitInfo at the moment it is called, so that info must be set first.
 */
package com.galnotra.sdk.base.strategy.pay;

import android.app.Activity;
import android.os.Bundle;

import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.handler.PaySignHandler;
import com.galnotra.sdk.base.observer.Observables;
import com.galnotra.sdk.base.observer.PaySignObserver;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.LLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A way to pay. {@link #pay()} asks the server for an order on the pay info, then hands the order
 * and the pay info to {@link #doPay}, which pays through the platform.
 */
public abstract class BasePayStrategy {
    private static final String TAG = "BasePayStrategy";

    /**
     * Receives the outcome of a pay. Each call passes the strategy that paid, and onPaySuccess
     * always passes errCode 0.
     */
    public interface PayListener {
        void onSuccess(int errCode, Map<String, String> info, BasePayStrategy strategy);

        void onFail(int errCode, Map<String, String> info, BasePayStrategy strategy);
    }

    public interface SignContractListener {
        void onSignContractSuccess();

        void onSignContractFailed(int errCode);
    }

    protected final Activity mActivity;
    protected final PayType mPayType;
    protected final PayListener mPayListener;
    /**
     * Never null, because setInitInfo swaps null for an empty map. It holds a copy, so later
     * changes to the caller's map do not reach the strategy.
     */
    private Map<String, String> mInitInfo = new HashMap<>();
    private int mSkuItemType;

    protected BasePayStrategy(Activity activity, PayType payType, PayListener payListener) {
        mActivity = activity;
        mPayType = payType;
        mPayListener = payListener;
    }

    /**
     * The class must declare a constructor taking (Activity, PayType, PayListener). Any reflective
     * failure is logged and yields null, so callers must check the result.
     */
    public static BasePayStrategy createStrategy(Activity activity, PayType payType, Class<?> clazz, PayListener listener) {
        try {
            return (BasePayStrategy) clazz.getDeclaredConstructor(Activity.class, PayType.class, PayListener.class)
                    .newInstance(activity, payType, listener);
        } catch (ReflectiveOperationException e) {
            LLog.e(TAG, "can not create " + clazz.getName(), e);
            return null;
        }
    }

    public PayType getPayType() {
        return mPayType;
    }

    public Map<String, String> getInitInfo() {
        return mInitInfo;
    }

    public void setInitInfo(Map<String, String> initInfo) {
        mInitInfo = initInfo == null ? new HashMap<>() : new HashMap<>(initInfo);
    }

    public int getSkuItemType() {
        return mSkuItemType;
    }

    public void setSkuItemType(int skuItemType) {
        mSkuItemType = skuItemType;
    }

    /**
     * Asks the server for the order, then pays it.
     */
    public void pay() {
        // A new Bundle per call acts as this request's identity. The observer compares it by
        // reference, so answers to other pay requests on the same observables are ignored.
        final Bundle extra = new Bundle();
        extra.putInt("pay_type", mPayType.getPayType());
        Observables.getInternal().addObserver(new PaySignObserver() {
            @Override
            protected void onSuccess(Map<String, String> requestAttrs, Bundle ext, JSONObject data) {
                if (ext != extra) {
                    return;
                }
                // The observer removes itself on the first matching answer, success or failure, so
                // each pay() call leads to at most one doPay or onPayFail.
                Observables.getInternal().deleteObserver(this);
                doPay(toMap(data), mInitInfo);
            }

            @Override
            protected void onFail(Map<String, String> requestAttrs, Bundle ext, int errCode) {
                if (ext != extra) {
                    return;
                }
                Observables.getInternal().deleteObserver(this);
                onPayFail(errCode, mInitInfo);
            }
        });
        // Copies the pay info so that adding pay_type does not change mInitInfo, which doPay and
        // onPayFail later receive.
        Map<String, String> params = new HashMap<>(mInitInfo);
        params.put("pay_type", String.valueOf(mPayType.getPayType()));
        // Virtual pays use their own sign request; every other pay type shares sendPaySignRequest.
        if (mPayType == PayType.TYPE_VIRTUAL) {
            HandlerFactory.get(PaySignHandler.class).sendVirtualPaySignRequest(params, extra);
        } else {
            HandlerFactory.get(PaySignHandler.class).sendPaySignRequest(params, extra);
        }
    }

    /**
     * Pays the order that the server made: params are the order's fields, initParams the pay info.
     */
    protected abstract void doPay(Map<String, String> params, Map<String, String> initParams);

    /**
     * Signs a pay agreement; a way to pay without agreements refuses.
     */
    public void signContract(Activity activity, String order, SignContractListener listener) {
        // Fails at once with -1; strategies that support agreements, such as the Alipay one,
        // override this.
        listener.onSignContractFailed(-1);
    }

    protected void onPaySuccess(Map<String, String> info) {
        if (mPayListener != null) {
            mPayListener.onSuccess(0, info, this);
        }
    }

    protected void onPayFail(int errCode, Map<String, String> info) {
        if (mPayListener != null) {
            mPayListener.onFail(errCode, info, this);
        }
    }

    /**
     * Flattens the server's order JSON into strings with optString, so numbers and nested values
     * arrive as their string form. A null object gives an empty map.
     */
    private static Map<String, String> toMap(JSONObject data) {
        Map<String, String> map = new HashMap<>();
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, data.optString(key));
            }
        }
        return map;
    }
}
