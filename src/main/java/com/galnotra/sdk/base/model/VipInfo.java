package com.galnotra.sdk.base.model;

/**
 * The current user's VIP state: the gift bags not yet taken.
 */
public class VipInfo {
    private int unReceiveGiftBag;

    public int getUnReceiveGiftBag() {
        return unReceiveGiftBag;
    }

    public void setUnReceiveGiftBag(int unReceiveGiftBag) {
        this.unReceiveGiftBag = unReceiveGiftBag;
    }
}
