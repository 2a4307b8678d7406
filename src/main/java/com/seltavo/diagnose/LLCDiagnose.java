/*
 * Runs a network diagnosis from a JSON config that is either fetched over HTTP or passed in as
 * text, parsed into an LLCDiagnoseRequest, and walked by doDiagnose for up to five entries. For
 * each tcp, udp or http/https entry it queues DNS, send or request, and trace-route tasks on
 * TaskScheduler's serial queue, and these tasks write timings and results into that entry's
 * LLCQosResultBuilder inside one LLCDiagnoseResponse. After queuing an entry, the loop waits on a
 * latch until that entry's trace route reports. Progress flows through ProgressUtil slices
 * detached from a root that forwards to the caller's IProgress, and a last queued task hands the
 * built response to the caller. cancelDiagnose changes a run id, releases the latch and swaps in a
 * no-op listener.
 */
package com.seltavo.diagnose;

import android.text.TextUtils;
import android.util.Log;

import com.seltavo.base.archs.LLCModule;
import com.seltavo.base.mocks.Logger;
import com.seltavo.base.prots.IFailure;
import com.seltavo.base.prots.ILogger;
import com.seltavo.base.prots.IProgress;
import com.seltavo.base.prots.IResponse;
import com.seltavo.diagnose.beans.LLCDiagnoseRequest;
import com.seltavo.diagnose.beans.LLCDiagnoseResponse;
import com.seltavo.diagnose.beans.LLCQosResultBuilder;
import com.seltavo.diagnose.qos.LLCQosDns;
import com.seltavo.diagnose.qos.LLCQosHttp;
import com.seltavo.diagnose.qos.LLCQosTcp;
import com.seltavo.diagnose.qos.LLCQosTraceRoute;
import com.seltavo.diagnose.qos.LLCQosUdp;
import com.seltavo.diagnose.utils.HttpUtil;
import com.seltavo.diagnose.utils.ProgressUtil;
import com.seltavo.task.Task;
import com.seltavo.task.TaskScheduler;
import com.seltavo.util.RandomUtil;
import com.seltavo.util.StringUtil;
import com.seltavo.util.TimeMeasurer;
import com.seltavo.util.UrlParser;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * Only one instance exists, reached through sharedInstance() or shared(); the listener, trace
 * cache, run id and latch live in its fields, so all runs share them.
 */
public class LLCDiagnose extends LLCModule {
    private static final String TAG = "LLCDiagnose";
    /**
     * Timeout handed to HttpUtil.GET when the config is fetched from a URL.
     */
    private static final int CDN_REQUEST_TIMEOUT = 5000;

    /**
     * uid and device are copied into every response; they keep their defaults, 0 and null, unless
     * config is called first.
     */
    private long uid;
    private String device;
    /**
     * Current caller listener; every callback reads it through get(), so cancelDiagnose can swap
     * in a no-op listener while tasks are still running.
     */
    private AtomicReference<IProgress> mAtomicProgress = new AtomicReference<>();
    /**
     * Root ProgressUtil of the latest run; doDiagnose replaces it, and cancelDiagnose and the
     * final queued task read it.
     */
    private AtomicReference<ProgressUtil> mRootProgress;
    private boolean isTraceRouteTag = false;
    /**
     * Text of the last successful trace route, reused by later entries that trace the same host;
     * the final task clears it.
     */
    private String tempTraceRouteContext = "";
    /**
     * Host that produced tempTraceRouteContext; it is compared with traceadds to decide whether a
     * trace can be skipped.
     */
    private String traceRouteHost = "";
    /**
     * Incremented by cancelDiagnose; doDiagnose compares its own snapshot with this value on every
     * loop pass and stops once they differ.
     */
    private volatile int mRunId = 0;
    /**
     * Latch of the entry whose trace route is pending, published so cancelDiagnose can release the
     * waiting loop.
     */
    private volatile CountDownLatch mTraceLatch;
    /**
     * Static, so a single logger serves every instance; the constructor installs a default Logger
     * and setLogger replaces it.
     */
    public static ILogger LOG;
    private LLCDiagnose() {
        this.LOG = new Logger();
    }

    @Override
    public void setLogger(ILogger logger){
        LOG = logger;
    }

    /**
     * Holder class: the JVM creates sharedInstance once, on first use of this class, with
     * class-initialization locking.
     */
    private static class SingletonBuilder{
        private static LLCDiagnose sharedInstance = new LLCDiagnose();
    }

    public static LLCDiagnose sharedInstance(){
        return SingletonBuilder.sharedInstance;
    }

    /**
     * Returns the same instance as sharedInstance().
     */
    public static LLCDiagnose shared() {
        return SingletonBuilder.sharedInstance;
    }

    public void config(long uid,String device) {
        this.uid = uid;
        this.device = device;
    }
    /**
     * 开始诊断
     * @param url 网络诊断配置文件获取地址
     */
    public void diagnose(final String url, final IProgress progress) {
        // Without a listener there is nowhere to report, so the call returns without downloading
        // anything.
        if (progress == null) {
            return;
        }
        Log.d(TAG, "P0 url = " + url);
        // The listener is set before the task starts, so download and parse errors reach this
        // caller.
        mAtomicProgress.set(progress);
        // The download and the whole diagnosis run inside this Runnable; doDiagnose blocks
        // whichever thread runs it on latches while the serial tasks do the probing.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                String content;
                // An empty or null result is reported by internalDiagnose as
                // CDN_FILE_DOWNLOAD_FAILED.
                content = HttpUtil.GET(url, CDN_REQUEST_TIMEOUT);
                Log.d(TAG, "" + content);
                internalDiagnose(content);
            }
        });
    }



    /**
     * 开始诊断
     * @param configContent   网络诊断配置文本
     */
    public void diagnoseForLocalConfig(final String configContent, final IProgress progress) {
        if (progress == null) {
            return;
        }
        Log.d(TAG, "P0 configContent = " + configContent);
        mAtomicProgress.set(progress);
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                // Same path as diagnose without the download; empty text here is still reported as
                // CDN_FILE_DOWNLOAD_FAILED.
                internalDiagnose(configContent);
            }
        });
    }

    /**
     * Empty text yields CDN_FILE_DOWNLOAD_FAILED, and text that LLCDiagnoseRequest marks invalid
     * yields CDN_FILE_PARSED_FAILED, both through the current listener; only valid requests reach
     * doDiagnose.
     */
    private void internalDiagnose(String content) {
        if (!TextUtils.isEmpty(content)) {
            LLCDiagnoseRequest request = new LLCDiagnoseRequest(content);
            if (request.isValid()) {
                Log.d(TAG, "config file parsed, start to diagnose");
                // sharedInstance() is this same object, since the constructor is private and only
                // the holder calls it.
                LLCDiagnose.sharedInstance().doDiagnose(request);
            } else {
                LLCDiagnoseEnum diagnoseEnum = LLCDiagnoseEnum.CDN_FILE_PARSED_FAILED;
                mAtomicProgress.get().onError(diagnoseEnum.getErr(), diagnoseEnum.getMsg());
            }
        } else {
            LLCDiagnoseEnum diagnoseEnum = LLCDiagnoseEnum.CDN_FILE_DOWNLOAD_FAILED;
            mAtomicProgress.get().onError(diagnoseEnum.getErr(), diagnoseEnum.getMsg());
        }
    }

    /**
     * 取消网络诊断
     */
    public void cancelDiagnose() {
        // mRootProgress stays null until the first doDiagnose, hence both null checks.
        if (mRootProgress != null && mRootProgress.get() != null) {
            mRootProgress.get().clearobserver();
        }
        // The running loop sees mRunId differ from its snapshot at its next condition check and
        // stops reading entries.
        mRunId++;
        CountDownLatch latch = mTraceLatch;
        // Counting down lets a loop blocked in cde.await reach that check now, rather than after
        // the trace or the 200-second limit.
        if (latch != null) {
            latch.countDown();
        }
        // Callbacks that are still in flight now land on this empty listener instead of the
        // caller's.
        mAtomicProgress.set(new IProgress() {
            @Override
            public void onProgress(int progress) { }

            @Override public void onError(int err, String reason) { }

            @Override public void onComplete(Object obj) { }
        });
        // Clears the serial queue that holds the probe tasks, so no further queued DNS, send or
        // trace work for this run starts.
        TaskScheduler.clearAllSerialTasks(true);
    }

    /**
     * 网络诊断入口函数，执行域名解析、连接创建、发送并读取返回消息以及路由追踪等操作
     * @param request 诊断请求
     */
    private void doDiagnose(LLCDiagnoseRequest request) {
        // taskIndex counts only entries that reach the end of the loop body; entries that throw or
        // hit continue are not counted. Example: with six entries where the second lacks addr,
        // entries 1 and 3 to 6 run and the count reaches maxTask = 5.
        int taskIndex = 0;
        int maxTask = 5;
        // Snapshot compared with mRunId on every pass; cancelDiagnose changes mRunId to end this
        // loop.
        final int runId = mRunId;


        final LLCDiagnoseResponse response = new LLCDiagnoseResponse(request);
        response.uid = uid;
        response.device = device;
        Iterator<JSONObject> iter = request.each();
        // 根进度，各子任务从中分出各自的子进度
        ProgressUtil progressUtil = new ProgressUtil(new IProgress() {
            @Override
            public void onProgress(int progress) {
                mAtomicProgress.get().onProgress(progress);
            }

            @Override
            public void onError(int err, String reason) {
                mAtomicProgress.get().onError(err, reason);
            }

            @Override
            public void onComplete(Object obj) {
                mAtomicProgress.get().onProgress(100);
            }
        },10);
        // Published for cancelDiagnose and read again by the final queued task.
        mRootProgress = new AtomicReference<>(progressUtil);
        // Each pass queues one entry's tasks and then waits for its trace route before reading the
        // next entry.
        while (iter.hasNext() && taskIndex != maxTask && runId == mRunId) {
            final JSONObject entity = iter.next();
            try {
                // getString throws JSONException when a key is missing; the catch below logs it
                // and skips the entry, and the null check that follows is a second guard.
                String type = entity.getString("type");
                final String addr = entity.getString("addr");
                Log.d(TAG, "type = " + type + ", addr = " + addr);
                if (type == null || addr == null) {
                    continue;
                }

                // One builder per entry; every task queued for this entry writes its results into
                // it.
                final LLCQosResultBuilder builder = response.getQosBuilderByType(type, addr);

                // The labeled block lets each case break past the switch to the shared trace-route
                // step; a type that matches no case also reaches that step and traces whatever
                // host traceadds still holds.
                void_section: {
                    switch (type) {
                        case "tcp":
                            // addr must be host:port; a value without a colon throws
                            // ArrayIndexOutOfBoundsException and a non-numeric port throws
                            // NumberFormatException, and the catch below handles both.
                            String[] addrs = addr.split(":");
                            final String host = addrs[0];
                            final int port = Integer.parseInt(addrs[1]);
                            // Host for this entry's trace route.
                            traceadds = host;
                            final int timeout;
                            if (entity.has("timeout")) {
                                timeout = entity.getInt("timeout");
                            } else {
                                timeout = 5000;
                            }

                            // TimeMeasurer is keyed by string, so the RandomUtil suffix keeps this
                            // key apart from other measurements on the same addr.
                            final String tag = addr + RandomUtil.random(5);
                            // Slice of the root progress for this step; it gets 10 added on each
                            // of the task's three exit paths, so it fills either way.
                            final ProgressUtil dnsProgress = progressUtil.detach(10);
                            TaskScheduler.serial(new Task<String>() {
                                @Override
                                public String onExecute() throws InterruptedException {
                                    TimeMeasurer.enter(tag);
                                    // The failure callback stores the reason; a non-null ip list
                                    // then overwrites it with the addresses joined by commas, so
                                    // two ips give "a,b".
                                    List<String> ips = LLCQosDns.query(host, new IFailure() {
                                        @Override
                                        public void onError(int errCode, String reason) {
                                            builder.dnsRet = reason;
                                        }
                                    });
                                    builder.dnsTime = TimeMeasurer.leave(tag);
                                    if (ips != null) {
                                        builder.dnsRet = StringUtil.join(ips, ",");
                                    }
                                    dnsProgress.increase(10);
                                    return null;
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    builder.dnsTime = TimeMeasurer.leave(tag);
                                    builder.dnsRet = error.toString();
                                    dnsProgress.increase(10);
                                }

                                @Override
                                public void onCancel() {
                                    builder.dnsTime = TimeMeasurer.leave(tag);
                                    builder.dnsRet = "timeout";
                                    dnsProgress.increase(10);
                                }
                            });
                            // Without send only DNS is probed. With send, send_type is required
                            // too, and a missing one throws after the DNS task is already queued,
                            // so that task still runs but the entry skips its trace route and is
                            // not counted.
                            if (entity.has("send")) {
                                final String sendData = entity.getString("send");
                                final String sendType = entity.getString("send_type");
                                builder.sendType = sendType;

                                final ProgressUtil connProgress = progressUtil.detach(10);

                                final ProgressUtil respProgress = progressUtil.detach(10);
                                TaskScheduler.serial(new Task<String>() {
                                    @Override
                                    public String onExecute() throws InterruptedException {
                                        final String connTag = addr + RandomUtil.random(5);
                                        final String respTag = addr + RandomUtil.random(5);
                                        // Both timers start together, so respTime covers the
                                        // connection and the reply, while connectTime stops at the
                                        // connect callback.
                                        TimeMeasurer.enter(connTag);
                                        TimeMeasurer.enter(respTag);
                                        // The first IResponse reports the connection and the
                                        // second the reply; each fills its own progress slice.
                                        LLCQosTcp.check(host, port, sendType, sendData, timeout, new IResponse() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                builder.connectRet = (String)data;
                                                builder.connectTime = TimeMeasurer.leave(connTag);
                                                connProgress.increase(10);
                                            }

                                            @Override
                                            public void onError(int errCode, String reason) {
                                                builder.connectRet = reason;
                                                builder.connectTime = TimeMeasurer.leave(connTag);
                                                connProgress.increase(10);
                                            }
                                        }, new IResponse() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                builder.respData = (String)data;
                                                builder.respTime = TimeMeasurer.leave(respTag);
                                                respProgress.increase(10);

                                            }

                                            @Override
                                            public void onError(int errCode, String reason) {
                                                builder.respErr = reason;
                                                builder.respTime = TimeMeasurer.leave(respTag);
                                                respProgress.increase(10);
                                            }
                                        });
                                        return null;
                                    }
                                });
                            }
                            break void_section;

                        case "udp":
                            // Same host:port rule and exceptions as the tcp case.
                            String[] addrs1 = addr.split(":");
                            final String host1 = addrs1[0];
                            final int port1 = Integer.parseInt(addrs1[1]);
                            final int timeout1;
                            if (entity.has("timeout")) {
                                timeout1 = entity.getInt("timeout");
                            } else {
                                timeout1 = 5000;
                            }
                            traceadds = host1;
                            String dnstag=addr+ RandomUtil.random(5);
                            ProgressUtil udpDnsProgress=progressUtil.detach(10);
                            TaskScheduler.serial(new Task<String>() {
                                @Override
                                public String onExecute() throws InterruptedException {
                                    TimeMeasurer.enter(dnstag);
                                    List<String> ips = LLCQosDns.query(host1, new IFailure() {
                                        @Override
                                        public void onError(int errCode, String reason) {
                                            builder.dnsRet = reason;
                                        }
                                    });
                                    builder.dnsTime=TimeMeasurer.leave(dnstag);
                                    if (ips != null) {
                                        builder.dnsRet = StringUtil.join(ips, ",");
                                    }
                                    udpDnsProgress.increase(10);

                                    return null;
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    builder.dnsTime=TimeMeasurer.leave(dnstag);
                                    builder.dnsRet = error.toString();
                                    udpDnsProgress.increase(10);
                                }

                                @Override
                                public void onCancel() {
                                    builder.dnsTime=TimeMeasurer.leave(dnstag);
                                    builder.dnsRet = "timeout";
                                    udpDnsProgress.increase(10);
                                }
                            });

                            // UDP has no connect stage, so one slice and one timer cover the send
                            // and reply.
                            if (entity.has("send")) {

                                final String sendData = entity.getString("send");
                                final String sendType = entity.getString("send_type");
                                builder.sendType = sendType;
                                final ProgressUtil subProgress=progressUtil.detach(10);
                                TaskScheduler.serial(new Task<String>() {
                                    @Override
                                    public String onExecute() throws InterruptedException {
                                        String tag1 = addr + RandomUtil.random(5);
                                        TimeMeasurer.enter(tag1);
                                        // Written again when the task runs, from the thread that
                                        // runs the serial queue.
                                        traceadds = host1;
                                        LLCQosUdp.check(host1, port1, sendType, sendData, timeout1, new IResponse() {
                                            @Override
                                            public void onSuccess(Object data) {

                                                builder.respData = (String)data;
                                                builder.respTime = TimeMeasurer.leave(tag1);
                                                subProgress.increase(10);
                                            }

                                            @Override
                                            public void onError(int errCode, String reason) {
                                                builder.respErr = reason;
                                                builder.respTime = TimeMeasurer.leave(tag1);
                                                subProgress.increase(10);
                                            }
                                        });
                                        return null;
                                    }
                                });
                            }
                            break void_section;
                        // Both schemes share one path; addr is the full URL, parsed here only to
                        // get the host for DNS and trace route.
                        case "https":
                        case "http":
                            final int timeout2;
                            if (entity.has("timeout")) {
                                timeout2 = entity.getInt("timeout");
                            } else {
                                timeout2 = 5000;
                            }

                            UrlParser parser = new UrlParser();
                            boolean isOk = parser.setUrl(addr);
                            // An unparsable URL skips the entry: nothing is queued, no trace runs
                            // and taskIndex is not increased.
                            if (!isOk) {
                                continue;
                            }

                            final String host2 = parser.getHost();
                            final String dnstag2=addr+RandomUtil.random(5);
                            traceadds = host2;
                            ProgressUtil subProgress=progressUtil.detach(10);
                            TaskScheduler.serial(new Task<String>() {
                                @Override
                                public String onExecute() throws InterruptedException {
                                    TimeMeasurer.enter(dnstag2);
                                    List<String> ips = LLCQosDns.query(host2, new IFailure() {
                                        @Override
                                        public void onError(int errCode, String reason) {
                                            builder.dnsRet = reason;
                                        }
                                    });
                                    builder.dnsTime = TimeMeasurer.leave(dnstag2,true);
                                    if (ips != null) {
                                        builder.dnsRet = StringUtil.join(ips, ",");
                                    }
                                    subProgress.increase(10);

                                    return null;
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    builder.dnsTime = TimeMeasurer.leave(dnstag2);
                                    builder.dnsRet = error.toString();
                                    subProgress.increase(10);
                                }

                                @Override
                                public void onCancel() {
                                    builder.dnsTime = TimeMeasurer.leave(dnstag2);
                                    builder.dnsRet = "timeout";
                                    subProgress.increase(10);
                                }
                            });
                            // send_type and resp_type are required and throw if absent, after the
                            // DNS task is already queued; send and http_content_type are optional
                            // and stay null.
                            String httpSendType = entity.getString("send_type");
                            String httpSendData = null;
                            if (entity.has("send")) {
                                httpSendData = entity.getString("send");
                            }
                            String httpContentType=null;
                            if(entity.has("http_content_type")){
                                httpContentType=entity.getString("http_content_type");
                            }
                            String httpRespType = entity.getString("resp_type");
                            builder.sendType = httpSendType;
                            String tag3=addr+RandomUtil.random(5);
                            final ProgressUtil subProgress1=progressUtil.detach(10);
                            // Final copies, since the anonymous Task can only capture effectively
                            // final locals and these two variables are reassigned above.
                            final String sendData = httpSendData;
                            final String contentType = httpContentType;
                            TaskScheduler.serial(new Task<String>() {
                                @Override
                                public String onExecute() throws InterruptedException {
                                    TimeMeasurer.enter(tag3);
                                    // LLCQosHttp gets the whole addr rather than host2, so the
                                    // request uses the URL as configured.
                                    LLCQosHttp.check(addr, httpSendType, sendData,contentType, httpRespType, timeout2, new IResponse() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            // The success path sets httpCode to 200 without
                                            // reading a status from data; the error path stores
                                            // errCode as the code.
                                            builder.respTime = TimeMeasurer.leave(tag3);
                                            builder.httpData = (String)data;
                                            builder.httpCode=200;
                                            subProgress1.increase(10);
                                        }

                                        @Override
                                        public void onError(int errCode, String reason) {
                                            builder.respErr = reason;
                                            builder.respTime = TimeMeasurer.leave(tag3);
                                            builder.httpCode=errCode;
                                            subProgress1.increase(10);
                                        }
                                    });
                                    return null;
                                }

                                // An exception thrown by onExecute still fills subProgress1; this
                                // task has no cancel handler.
                                @Override
                                public void onFailure(Throwable error) {
                                    builder.respErr = error.toString();
                                    builder.respTime = TimeMeasurer.leave(tag3 );
                                    subProgress1.increase(10);

                                }
                            });
                            break void_section;
                    }
                }
                // A fresh latch for each entry, published so cancelDiagnose can count it down from
                // another thread.
                final CountDownLatch cde=new CountDownLatch(1);
                mTraceLatch = cde;
                final ProgressUtil traceRouteProgress=progressUtil.detach(10);
                // traceRouteHost changes only after a successful trace, so later entries on a host
                // that traced successfully reuse its text, while a host whose trace failed is
                // traced again for each entry.
                if(!traceRouteHost.equals(traceadds)) {
                    TaskScheduler.serial(new Task<String>() {
                        @Override
                        public String onExecute() throws InterruptedException {
                            TimeMeasurer.enter(traceadds + RandomUtil.random(5));
                            // Captured so the cached host is the one passed to check, even if
                            // traceadds is written again in the meantime.
                            final String tracedHost = traceadds;
                            LLCQosTraceRoute.check(traceadds, 60, new IResponse() {
                                @Override
                                public void onSuccess(Object data) {
                                    isTraceRouteTag=true;
                                    // Only a successful trace updates the cached host and text;
                                    // errors are written to this entry alone.
                                    traceRouteHost=tracedHost;
                                    tempTraceRouteContext=(String)data;
                                    builder.isTraceRouteTag=true;
                                    builder.traceRouteData=tempTraceRouteContext;
                                    traceRouteProgress.increase(10);
                                    cde.countDown();
                                }
                                @Override
                                public void onError(int errCode, String reason) {
                                    builder.isTraceRouteTag=true;
                                    builder.traceRouteData="error :"+reason;
                                    traceRouteProgress.increase(10);
                                    cde.countDown();
                                }
                            });
                            return null;
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            builder.isTraceRouteTag=true;
                            builder.traceRouteData="error :"+error.toString();
                            traceRouteProgress.increase(10);
                            cde.countDown();
                        }
                    },60000);
                }else{
                    // Same host as the last successful trace: its text is reused and the latch is
                    // released at once, so await returns immediately.
                    builder.isTraceRouteTag=true;
                    builder.traceRouteData=tempTraceRouteContext;
                    traceRouteProgress.increase(10);
                    cde.countDown();
                }
                // Blocks the loop until a trace callback, cancelDiagnose or the 200-second limit
                // releases it; the result of await is ignored, so after a timeout the entry is
                // still counted and the loop goes on.
                cde.await(200, TimeUnit.SECONDS);
                ++taskIndex;
            } catch (Exception e) {
                // Missing keys, bad ports, other JSON errors and an interrupted await all end
                // here: the entry is logged, skipped and not counted.
                LOG.error(TAG, e.toString());
            }

        }


        // Queued last, so on the serial queue it runs after this run's probe tasks. It is also
        // queued when the loop ended through cancellation, and then reports to whatever listener
        // mAtomicProgress holds.
        TaskScheduler.serial(new Task<String>() {
            @Override
            public String onExecute() throws InterruptedException {
                // Fills the root's own last 10 and then clears the serial queue.
                mRootProgress.get().increase(10);
                TaskScheduler.clearAllSerialTasks(false);
                // Resets the trace cache so that the next run traces its hosts again.
                traceRouteHost="";
                tempTraceRouteContext="";
                return null;
            }

            @Override
            public void onSuccess(String s) {
                // The caller receives the built LLCDiagnoseResponse here, not through the root
                // progress's onComplete.
                mAtomicProgress.get().onComplete(response.build());
            }

            @Override
            public void onFailure(Throwable error) {
                // A failure in this last task reaches the caller with error code 80.
                mAtomicProgress.get().onError(80, error.toString());
            }
        });
    }

    /**
     * Host for the next trace-route step, written by each case and, for udp, again inside the
     * queued task; it is shared across entries and keeps the last value set.
     */
    private String traceadds="";
}
