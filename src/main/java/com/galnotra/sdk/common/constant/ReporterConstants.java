package com.galnotra.sdk.common.constant;

/**
 * Ids are chained: START=1, ADJUST=2 and so on up to TIKTOK=12, with END=13. Only values strictly
 * between START and END name a reporter.
 */
public interface ReporterConstants {
    int REPORTER_START = 1;
    int ADJUST_REPORTER = REPORTER_START + 1;
    int APPS_FLYER_REPORTER = ADJUST_REPORTER + 1;
    int FIREBASE_REPORTER = APPS_FLYER_REPORTER + 1;
    int FACEBOOK_REPORTER = FIREBASE_REPORTER + 1;
    int TOUTIAO_REPORTER = FACEBOOK_REPORTER + 1;
    int GDT_REPORTER = TOUTIAO_REPORTER + 1;
    int REPORTER_ALI = GDT_REPORTER + 1;
    int REPORTER_ALI_CP = REPORTER_ALI + 1;
    int KUAISHOU_REPORTER = REPORTER_ALI_CP + 1;
    int BAIDU_REPORTER = KUAISHOU_REPORTER + 1;
    int TIKTOK_REPORTER = BAIDU_REPORTER + 1;
    /**
     * Add a new reporter just before this line. Inserting one earlier renumbers every reporter
     * after it.
     */
    int REPORTER_END = TIKTOK_REPORTER + 1;
}
