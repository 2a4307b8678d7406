package com.galnotra.sdk.base.model;

/**
 * The score the server gave the device (cmd 57 of the public observers).
 */
public class MobileScoreInfo {
    private final int score;

    public MobileScoreInfo(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
