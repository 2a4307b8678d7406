package com.galnotra.sdk.base.observer;

import com.galnotra.sdk.SDKObserver;

/**
 * The observer a UILess game adds: the SDK's callbacks, heard from the UILess screens' results.
 */
public abstract class UILessSDKObserver extends SDKObserver {
}
