/*
 * Converts a payment amount to CNY before a concrete strategy pays. doPay copies initParams and
 * rewrites "pay_value" into CNY using "pay_currency", which defaults to CNY. It keeps the copy in
 * mConvertedInfo and passes all three maps to the subclass's abstract doPay.
 */
package com.galnotra.sdk.domestic.strategy.pay;

import android.app.Activity;

import com.galnotra.sdk.base.strategy.pay.BasePayStrategy;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.domestic.utils.ConversionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装支付金额到人民币的汇率兑换逻辑
 */
public abstract class BaseDomesticPayStrategy extends BasePayStrategy {

    /**
     * 支付金额换算成人民币后的支付信息
     */
    protected Map<String, String> mConvertedInfo;

    protected BaseDomesticPayStrategy(Activity activity, PayType payType, PayListener payListener) {
        super(activity, payType, payListener);
    }

    @Override
    protected final void doPay(Map<String, String> params, Map<String, String> initParams) {
        // Working on a copy leaves initParams unchanged, so the subclass gets both the original
        // and the converted values.
        mConvertedInfo = new HashMap<>(initParams);
        // 未指定货币类型时按人民币处理
        String targetCurrency = mConvertedInfo.containsKey("pay_currency")
                ? mConvertedInfo.get("pay_currency") : ConversionUtils.CNY;
        if (mConvertedInfo.containsKey("pay_value")) {
            int addCashValue = 0;
            String valueString = mConvertedInfo.get("pay_value");
            try {
                // A non-numeric pay_value leaves addCashValue at 0, so the converted value becomes
                // "0".
                addCashValue = Integer.parseInt(valueString);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // For example, pay_value "10" in USD gives (int)(10 * 6.8) = 68. An unknown currency
            // gives 0.
            int cnyValue = ConversionUtils.convertToCNY(addCashValue, targetCurrency);
            mConvertedInfo.put("pay_value", String.valueOf(cnyValue));
        }
        doPay(params, initParams, mConvertedInfo);
    }

    protected abstract void doPay(Map<String, String> params, Map<String, String> initParams, Map<String, String> convertedParams);
}
