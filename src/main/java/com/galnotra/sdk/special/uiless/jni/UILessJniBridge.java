package com.galnotra.sdk.special.uiless.jni;

import com.galnotra.sdk.base.jni.JniBridge;

/**
 * The JNI bridge of the UILess variant.
 */
public class UILessJniBridge extends JniBridge {
}
