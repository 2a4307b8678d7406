/*
 * Turns command 611 into a call to onNotify, an empty hook for subclasses; other commands are
 * ignored.
 */
package com.galnotra.sdk.base.vip;

import com.galnotra.sdk.base.observer.BaseObserver;

public class VipRedPointObserver extends BaseObserver {

    @Override
    public void onUpdate(int cmd, Object[] extra) {
        switch (cmd) {
            // VIP中心关闭
            case 611:{
                onNotify();
            }
        }
    }

    protected void onNotify() {

    }
}
