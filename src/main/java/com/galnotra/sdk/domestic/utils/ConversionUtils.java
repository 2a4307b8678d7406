/*
 * Holds fixed exchange-rate and symbol tables for CNY and USD, filled once in the static block.
 * convertToCNY multiplies by the rate and truncates the result. getCurrencySymbol looks up the
 * symbol.
 */
package com.galnotra.sdk.domestic.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装一些汇率兑换机制，将金额按货币类型换算成人民币
 */
public final class ConversionUtils {
    public static final String CNY = "CNY";
    public static final String USD = "USD";
    private static final Map<String, Float> sRateMapToCNY = new HashMap<>();
    private static final Map<String, String> sCurrencySymbol = new HashMap<>();

    static {
        sRateMapToCNY.put(CNY, 1.0F);
        sRateMapToCNY.put(USD, 6.8F);
        sCurrencySymbol.put(CNY, "¥");
        sCurrencySymbol.put(USD, "$");
    }

    /**
     * 将指定货币的金额转换成人民币的数量
     *
     * @param value        金额
     * @param currencyType 货币类型
     * @return 转换成人民币后的金额，货币类型未知时为 0
     */
    public static int convertToCNY(int value, String currencyType) {
        if (currencyType != null && sRateMapToCNY.containsKey(currencyType)) {
            // The float product is cast to int, which truncates toward zero: 3 USD gives 20.4 and
            // returns 20.
            return (int) (value * sRateMapToCNY.get(currencyType));
        }
        // A null or unknown currency returns 0, not the unconverted amount.
        return 0;
    }

    public static String getCurrencySymbol(String currencyType) {
        if (currencyType != null && sCurrencySymbol.containsKey(currencyType)) {
            return sCurrencySymbol.get(currencyType);
        }
        // A null or unknown currency falls back to "$".
        return "$";
    }
}
