package com.galnotra.sdk.core.bean;

import java.io.Serializable;

/**
 * A section of the parkway config (FaceId), read by SDKConfigManager.
 */
public class FaceIdBean implements Serializable {
}
