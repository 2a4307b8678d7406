/*
 * Turns the game's report calls into SLS logs on the single sls-log worker, so the caller returns
 * at once and the logs are built in the order of the calls. Each method starts from
 * ProducerHelper.createLog, which reads the shared base fields when the task runs, not when the
 * call was made, then adds its own fields and hands the log to AliLogerLocalParmsCenter.
 */
package com.galnotra.sdk.logalihelper;

import com.aliyun.sls.android.producer.Log;
import com.galnotra.sdk.logalihelper.loggercenter.AliLogerLocalParmsCenter;

import java.util.List;

/**
 * The game's own SLS logs: its events and logs go to the cp logstore, its debug logs to the game
 * debug logstore.
 */
public class AliLogerCPManager {
    /**
     * One shared instance; the class keeps no state of its own.
     */
    private static final AliLogerCPManager INSTANCE = new AliLogerCPManager();

    public static AliLogerCPManager getInstance() {
        return INSTANCE;
    }

    public void cpReportLog(final String eventName, final String logInfo) {
        ThreadPoolHelper.instance.execute(() -> {
            Log log = ProducerHelper.getInstance().createLog();
            // A null event name becomes "" and spaces around it are cut; null content becomes "".
            log.putContent("event_name", CommonUtils.formatEventName(eventName));
            log.putContent("event_time", CommonUtils.getEventTime());
            log.putContent("custom_content", CommonUtils.formatCustomContent(logInfo));
            AliLogerLocalParmsCenter.getInstance().upLoadCPExpeditedLogInfo(log);
        });
    }

    /**
     * The values go out as event_value1, event_value2, ... in their order.
     */
    public void cpReportEvents(final String eventName, final List<String> values) {
        ThreadPoolHelper.instance.execute(() -> {
            Log log = ProducerHelper.getInstance().createLog();
            log.putContent("event_name", CommonUtils.formatEventName(eventName));
            log.putContent("event_time", CommonUtils.getEventTime());
            // A null list sends the log with no event_value fields at all.
            if (values != null) {
                for (int i = 0; i < values.size(); i++) {
                    log.putContent("event_value" + (i + 1), values.get(i));
                }
            }
            AliLogerLocalParmsCenter.getInstance().upLoadCPExpeditedLogInfo(log);
        });
    }

    public void gameCpReportLog(final String logTag, final String logDesc, final int level) {
        ThreadPoolHelper.instance.execute(() -> {
            Log log = ProducerHelper.getInstance().createLog();
            log.putContent("log_tag", logTag);
            log.putContent("log_desc", logDesc);
            // The level travels as its decimal text, so 3 becomes "3".
            log.putContent("log_level", String.valueOf(level));
            log.putContent("event_time", CommonUtils.getEventTime());
            AliLogerLocalParmsCenter.getInstance().upLoadGameLogInfo(log);
        });
    }
}
