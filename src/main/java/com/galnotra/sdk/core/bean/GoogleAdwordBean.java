package com.galnotra.sdk.core.bean;

import java.io.Serializable;

/**
 * A section of the parkway config (GoogleAdword), read by SDKConfigManager.
 */
public class GoogleAdwordBean implements Serializable {
}
