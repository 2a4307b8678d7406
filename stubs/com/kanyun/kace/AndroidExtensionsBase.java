/*
 * Stand-in for Kace (com.kanyun.kace:kace-runtime), the runtime of the kotlinx.android.synthetic
 * view accessors; no build of it is served here. Only the members the accessor files call.
 */
package com.kanyun.kace;

import android.view.View;

public interface AndroidExtensionsBase {
    <T extends View> T findViewByIdCached(AndroidExtensionsBase owner, int id, Class<T> viewClass);
}
