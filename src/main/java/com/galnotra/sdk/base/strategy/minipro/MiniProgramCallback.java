package com.galnotra.sdk.base.strategy.minipro;

/**
 * 小程序回调接口
 */
public interface MiniProgramCallback {
    /**
     * 结果回调
     */
    void onResult(String data);
}
