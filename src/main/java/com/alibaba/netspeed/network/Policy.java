/*
 * Fetches a JSON probing policy from a policy server, keeps it in memory and on disk, and turns
 * its destinations into scheduled network probes. pullPolicy loops forever and calls syncPolicy
 * whenever mCircle seconds have passed since mLastPolicyPullTime. syncPolicy downloads the policy
 * and hands it to parsePolicy, which applies geo and log settings, handles the action field and
 * builds a BusinessPolicy. That policy filters destinations by site and device sampling, then
 * groups their targets by interval into PolicyExecuteUnit objects. executeBusinessPolicy calls
 * execute on each unit, which probes the targets on a background thread through Diagnosis.
 */
package com.alibaba.netspeed.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Policy {
    private static final String TAG = "ns-policy";
    /**
     * Cached result of reading the ".policy" file, filled lazily by getPolicy and not cleared
     * anywhere in this class.
     */
    private static JSONObject mPolicy;
    /**
     * Seconds between policy pulls; 600 gives ten minutes, and a "circle" field in any received
     * policy overrides it.
     */
    static int mCircle = 600;
    /**
     * Wall-clock milliseconds of the last pull attempt; 0 makes the next check pull at once.
     */
    static long mLastPolicyPullTime;

    /**
     * Set true only by a periodic policy with priority "business"; a missing priority resets it to
     * false, while any other value leaves it unchanged.
     */
    private static boolean mBusinessFirst;
    /**
     * The active periodic policy, replaced by parsePolicy and cleared by deletePolicy;
     * getBusinessPolicy reloads it from disk while it is null.
     */
    private static BusinessPolicy mBusinessPolicy;

    /**
     * Host used to build the pull URL; setPoilicyDomain replaces it.
     */
    private static String policyDomain = "er.ns.aliyuncs.com";

    /**
     * One probe entry: a protocol plus candidate items, of which execute picks one at random on
     * each pass.
     */
    private static class Target {
        public String protocol;
        public boolean multiPort;
        public int prefer;
        public ArrayList<String> items = new ArrayList<>();
    }

    /**
     * A destination entry from the policy JSON, parsed into Targets that share its interval,
     * multiPort flag and IP preference.
     */
    private static class Destination {
        public int ratio;
        public int interval;
        public ArrayList<Target> targets = new ArrayList<>();
        public String siteId;
        public boolean multiPort;
        public int prefer;

        public Destination(JSONObject obj) {
            siteId = obj.optString("siteId");
            // Defaults are ratio 10, interval 600 seconds and multi-port detection on.
            ratio = obj.optInt("ratio", 10);
            interval = obj.optInt("interval", 600);
            multiPort = obj.optBoolean("multiPort", true);

            // Matched case-insensitively; an unknown value leaves prefer at 0, which equals
            // PREFER_V4.
            String p = obj.optString("prefer", "preferV4").toLowerCase();
            switch (p) {
                case "preferv4":
                    prefer = PREFER_V4;
                    break;
                case "preferv6":
                    prefer = PREFER_V6;
                    break;
                case "onlyv4":
                    prefer = ONLY_V4;
                    break;
                case "onlyv6":
                    prefer = ONLY_V6;
                    break;
            }

            // Without a "target" array the destination keeps no targets, and BusinessPolicy then
            // drops it.
            JSONArray jsonTargets = obj.optJSONArray("target");
            if (jsonTargets == null) {
                return;
            }

            try {
                for (int i = 0; i < jsonTargets.length(); i++) {
                    String tg = jsonTargets.getString(i);
                    String[] ss = tg.split("://");
                    if (ss.length < 2) {
                        Log.e(TAG, "parse destination failed, target: " + tg);
                        continue;
                    }

                    String protocol = ss[0];
                    // This is a prefix test, so "https" and also "httpping" schemes both map to
                    // protocol "http" and keep their whole string.
                    if (ss[0].startsWith("http")) {
                        // http targets keep the full URL including the scheme
                        protocol = "http";
                    } else {
                        tg = ss[1];
                    }
                    String[] items = tg.split(",");
                    Target t = new Target();
                    t.multiPort = multiPort;
                    t.protocol = protocol;
                    t.prefer = prefer;
                    for (String item : items) {
                        t.items.add(item);
                    }
                    if (t.items.size() > 0) {
                        targets.add(t);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs a group of targets that share one interval; BusinessPolicy creates one unit per
     * distinct interval value.
     */
    private static class PolicyExecuteUnit {
        ArrayList<Target> list = new ArrayList<>();
        /**
         * Set true under the execute lock and set false by the worker thread when its pass ends,
         * so a new pass never starts while one is still running.
         */
        volatile boolean executing;
        /**
         * Milliseconds when the last pass started; 0 makes the first execute run at once.
         */
        long lastExecuteTime;
        int interval;
        String traceId; // 单次运行 policy 有 taskId, 周期性 policy 没有

        public PolicyExecuteUnit(Destination dest) {
            interval = dest.interval;
            lastExecuteTime = 0;
            executing = false;
            list.addAll(dest.targets);
            shuffleList();
        }

        /**
         * Shuffles by l random pair swaps, so probe order varies between devices and changes after
         * each addList.
         */
        private void shuffleList() {
            int l = list.size();
            Random r = new Random();
            for (int i = 0; i < l; i++) {
                int s = r.nextInt(l);
                int v = r.nextInt(l);
                Target t = list.get(s);
                list.set(s, list.get(v));
                list.set(v, t);
            }
        }

        public void addList(ArrayList<Target> t) {
            if (t == null || t.size() == 0) {
                return;
            }
            list.addAll(t);
            shuffleList();
        }

        /**
         * Callers may call this repeatedly; it returns without work until interval seconds have
         * passed since the last start and the previous pass has finished.
         */
        public synchronized void execute() {
            long now = System.currentTimeMillis();
            // A clock moved backwards would otherwise push the next run far into the future, so
            // lastExecuteTime is pulled back to now.
            if (now < lastExecuteTime) {
                lastExecuteTime = now;
            }
            if (now < lastExecuteTime + interval * 1000) {
                return;
            }
            if (executing) {
                return;
            }
            executing = true;
            // Stamped at the start, so the interval is measured from start to start, not from the
            // end of a pass.
            lastExecuteTime = now;
            if (traceId == null || traceId.equalsIgnoreCase("")) {
                Log.i(TAG, "run policy execute unit: " + interval);
            } else {
                Log.i(TAG, "run once policy execute unit: "
                        + interval + ", traceId: " + traceId);
            }

            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // Spreads the targets evenly over the interval with a one-second floor:
                    // interval 600 with 4 targets gives 150000 ms between probes, while 2000
                    // targets give 300, raised to 1000.
                    int space = interval * 1000 / list.size();
                    if (space < 1000) {
                        space = 1000;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Target t = list.get(i);
                        try {
                            // A target with several items probes a single randomly chosen one per
                            // pass.
                            String item = t.items.get(0);
                            if (t.items.size() > 1) {
                                Random r = new Random();
                                int idx = r.nextInt(t.items.size());
                                item = t.items.get(idx);
                            }
                            if (traceId == null || traceId.equalsIgnoreCase("")) {
                                Log.i(TAG, "start detect " + item + "(at " + i
                                        + ") by protool " + t.protocol + " with interval " + space);
                            } else {
                                Log.i(TAG, "start detect " + item + "(at " + i
                                        + ") by protool " + t.protocol + " with interval " + space + " with traceId: " + traceId);
                            }
                            // Every probe is tagged src "policy", or "oncePolicy" with taskId set
                            // to the traceId when the unit has one.
                            switch (t.protocol.toLowerCase()) {
                                case "ping": {
                                    PingConfig cfg = new PingConfig(null, item,
                                            16, 10, 1000, null, null);
                                    cfg.prefer = t.prefer;
                                    cfg.src = "policy";
                                    if (traceId != null && !traceId.equalsIgnoreCase("")) {
                                        cfg.taskId = traceId;
                                        cfg.src = "oncePolicy";
                                    }
                                    cfg.setMultiplePortsDetect(t.multiPort);
                                    Diagnosis.startPing(cfg);
                                    break;
                                }
                                // Items are "host:port" or "[v6address]:port"; a missing port or a
                                // bad number throws into the Throwable catch below, which skips
                                // that target.
                                case "tcpping":
                                case "tcp": {
                                    String address;
                                    int port;
                                    if (item.startsWith("[")) {
                                        // Splitting "[v6addr]:443" on "[" or "]:" yields "",
                                        // "v6addr" and "443", hence the length check.
                                        String[] ss = item.split("\\[|\\]\\:");
                                        if (ss.length < 3) {
                                            // continue here skips the Thread.sleep below, so the
                                            // next target starts without waiting.
                                            continue;
                                        }
                                        address = ss[1];
                                        port = Integer.parseInt(ss[2]);
                                    } else {
                                        String[] ss = item.split(":");
                                        address = ss[0];
                                        port = Integer.parseInt(ss[1]);
                                    }
                                    TcpPingConfig cfg = new TcpPingConfig(null, address,
                                            port, 10, 1000, null, null);
                                    cfg.prefer = t.prefer;
                                    cfg.src = "policy";
                                    if (traceId != null && !traceId.equalsIgnoreCase("")) {
                                        cfg.taskId = traceId;
                                        cfg.src = "oncePolicy";
                                    }
                                    cfg.setMultiplePortsDetect(t.multiPort);
                                    Diagnosis.startTcpPing(cfg);
                                    break;
                                }
                                case "mtr": {
                                    MtrConfig cfg = new MtrConfig(null, item,
                                            30, 1, 10, 1000, null, null);
                                    cfg.prefer = t.prefer;
                                    cfg.src = "policy";
                                    if (traceId != null && !traceId.equalsIgnoreCase("")) {
                                        cfg.taskId = traceId;
                                        cfg.src = "oncePolicy";
                                    }
                                    cfg.setMultiplePortsDetect(t.multiPort);
                                    Diagnosis.startMtr(cfg);
                                    break;
                                }
                                case "dns":
                                case "dnsa":
                                case "dnsaaaa": {
                                    // "dns" and "dnsa" query A records; only "dnsaaaa" queries
                                    // AAAA.
                                    String rt = "A";
                                    if (t.protocol.equalsIgnoreCase("dnsaaaa")) {
                                        rt = "AAAA";
                                    }
                                    DnsConfig cfg = new DnsConfig(null, null,
                                            item, rt, 3000, null, null);
                                    cfg.prefer = t.prefer;
                                    cfg.src = "policy";
                                    if (traceId != null && !traceId.equalsIgnoreCase("")) {
                                        cfg.taskId = traceId;
                                        cfg.src = "oncePolicy";
                                    }
                                    cfg.setMultiplePortsDetect(t.multiPort);
                                    Diagnosis.startDns(cfg);
                                    break;
                                }
                                case "httpping":
                                case "http":
                                    HttpConfig cfg = new HttpConfig(null, item,
                                            null, null, null);
                                    cfg.prefer = t.prefer;
                                    cfg.src = "policy";
                                    if (traceId != null && !traceId.equalsIgnoreCase("")) {
                                        cfg.taskId = traceId;
                                        cfg.src = "oncePolicy";
                                    }
                                    cfg.setMultiplePortsDetect(t.multiPort);
                                    Diagnosis.startHttpPing(cfg);
                                    break;
                                default:
                                    // Unknown protocols are only logged, but the sleep below still
                                    // runs, so they still take a slot of the interval.
                                    Log.e(TAG, "protocol: " + t.protocol + " no recognize");
                                    break;
                            }
                            // The sleep paces targets; an exception thrown before it skips the
                            // wait for that target.
                            Thread.sleep(space);

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after the whole loop because every exception is caught per target,
                    // letting the next execute start a new pass.
                    executing = false;
                }
            })).start();
        }
    }

    /**
     * A parsed policy body: its switch, version, whitelist, the destinations this device keeps,
     * and the execute units built from them.
     */
    static class BusinessPolicy {
        public ArrayList<String> whiteList = new ArrayList<>();
        public ArrayList<Destination> destinations = new ArrayList<>();
        public boolean switcher;
        public boolean periodicity;
        public int version;
        public String traceId;
        /**
         * Keyed by destination interval in seconds, so destinations with equal intervals merge
         * into one unit and one thread.
         */
        private Map<Integer, PolicyExecuteUnit> executeMap = new HashMap<>();

        public BusinessPolicy(JSONObject json) {
            // switcher defaults to on; when off the constructor stops here with no destinations,
            // and executeBusinessPolicy ignores the policy.
            switcher = json.optString("switcher", "on").equalsIgnoreCase("on");
            periodicity = json.optBoolean("periodicity", false);
            version = json.optInt("version", 0);
            if (!switcher) {
                return;
            }
            traceId = json.optString("traceId", null);

            try {
                // Device sampling: the device id hash is reduced to a bucket, so a hash of 123456
                // lands in bucket 456.
                String deviceId = Utils.getDeviceId();
                int drain = deviceId.hashCode();
                if (drain < 0) {
                    drain = -drain;
                }
                drain = drain % 1000;  // 取余

                // A device listed in "whitelist" bypasses the ratio sampling below.
                boolean inWhiteList = false;
                JSONArray whiteList2 = json.optJSONArray("whitelist");
                if (whiteList2 != null) {
                    for (int i = 0; i < whiteList2.length(); i++) {
                        String device = whiteList2.getString(i);
                        if (device.equals(deviceId)) {
                            inWhiteList = true;
                        }
                        whiteList.add(device);
                    }
                }
                JSONArray dests = json.optJSONArray("destination");
                if (dests == null) {
                    return;
                }
                for (int i = 0; i < dests.length(); i++) {
                    JSONObject dest = dests.getJSONObject(i);

                    // check siteId, public 为 Global, 其他为国家代码
                    String siteId = dest.optString("siteId", "public");
                    String countryId = Utils.getSiteId();
                    // "public" destinations apply everywhere; others must match the site id, or,
                    // when that is empty, the country id stored by parsePolicyGeo.
                    if (siteId.equalsIgnoreCase("public") ||
                            (countryId == null || countryId.equalsIgnoreCase("") ?
                                    siteId.equalsIgnoreCase(Utils.getCountryId()) :
                                    countryId.equalsIgnoreCase(siteId))) {
                    } else {
                        continue;
                    }

                    // With the default ratio 10, buckets 0 to 10 take part, about 11 devices in
                    // 1000; a ratio of 1000 or more includes every bucket.
                    if (inWhiteList || drain <= dest.optInt("ratio", 10)) {
                        Destination d = new Destination(dest);
                        if (d.targets.size() > 0) {
                            destinations.add(d);

                            // 构建执行的 map
                            Integer k = d.interval;
                            // The first destination with a given interval creates the unit and
                            // gives it the traceId; later ones only add targets and reshuffle.
                            if (!executeMap.containsKey(k)) {
                                PolicyExecuteUnit unit = new PolicyExecuteUnit(d);
                                unit.traceId = traceId;
                                executeMap.put(k, unit);
                            } else {
                                executeMap.get(k).addList(d.targets);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static native int appValid();

    private static native void setAppFrozen();

    private static native void updateSlsAkSk(String accessKey, String accessKeySecret);

    /**
     * Pulls the policy for policyKey over HTTPS and writes it to disk when parsePolicy accepts it
     * as periodic. It does nothing when network info collection is off, and errors are printed and
     * dropped.
     */
    public static void syncPolicy(String policyKey) {
        if (!Utils.isExNetInfoEnable()) {
            // 关闭了网络数据收集
            return;
        }
        // The query carries the active policy version, 0 when there is none, and the device
        // identifiers.
        String targetUrl = "https://" + getPolicyDomain() + "/policy?policyKey=" + policyKey
                + "&policyVersion=" + getPolicyVersion()
                + "&aliyunId=" + Utils.getAliyunUid()
                + "&ipaAppId=" + Utils.getIpaAppId()
                + "&deviceId=" + Utils.getDeviceId();

        Log.i(TAG, "syncPolicy now");

        HttpURLConnection conn = null;
        try {
            // Recorded before connecting, so a failed attempt still delays the next pull by a full
            // circle.
            mLastPolicyPullTime = System.currentTimeMillis();

            URL url = new URL(targetUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            conn.setUseCaches(false);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream();//得到网络返回的输入流
                // Reads the body in 10240-byte chunks until read stops returning data, then
                // decodes it as UTF-8; responses other than 200 are ignored.
                byte[] data = new byte[10240];
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                int readBytes;
                while ((readBytes = is.read(data)) > 0) {
                    byteStream.write(data, 0, readBytes);
                }
                is.close();
                String config = new String(byteStream.toByteArray(), "utf-8");
                JSONObject policy = new JSONObject(config);
                // The SLS credential objects are removed before storing, so the saved file holds
                // none, and reloading it leaves the credentials already given to Log in place.
                if (parsePolicy(policy)) {
                    // 删除 AK/SK
                    policy.remove("slsCred");
                    policy.remove("slsCredSg");
                    storeBusinessPolicy(policy);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The file name includes the policy key, so each key has its own file; getBusinessPolicy and
     * deletePolicy build the same path.
     */
    private static void storeBusinessPolicy(JSONObject policy) {
        String key = Crypto.getPolicyKey();
        String path = Utils.getStoragePath() + "/.business_policy_" + key;
        Utils.storeJsonObject(policy, path);
    }

    /**
     * The persistent config file is shared by the getter and the execute-time helpers below.
     */
    public static void savePersistentConfig(JSONObject json) {
        String path = Utils.getStoragePath() + "/.persistent_config";
        Utils.storeJsonObject(json, path);
    }

    public static JSONObject getPersistentConfig() {
        String path = Utils.getStoragePath() + "/.persistent_config";
        return Utils.readJsonObject(path);
    }


    /**
     * Only updates a config that can already be read; when the file is missing the time is not
     * saved.
     */
    public static void saveLastPolicyExecuteTime(long t) {
        JSONObject obj = getPersistentConfig();
        if (obj == null) {
            return;
        }
        try {
            obj.put("lastPolicyExecuteTime", t);
            savePersistentConfig(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the config is missing or has no lastPolicyExecuteTime.
     */
    public static long getLastPolicyExecuteTime() {
        JSONObject obj = getPersistentConfig();
        if (obj == null) {
            return 0;
        }
        try {
            return obj.getLong("lastPolicyExecuteTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Applies a policy response and reports whether it is a periodic policy to keep. Geo,
     * credential and circle settings are applied first for every action, including those that
     * return false.
     */
    static boolean parsePolicy(JSONObject policy) {
        try {
            parsePolicyGeo(policy);
            parsePolicy4SlsCred(policy);

            parsePolicyCircle(policy);

            // A missing or "none" action changes nothing further.
            String action = policy.optString("action", null);
            if (action == null || action.equalsIgnoreCase("none")) {
                return false;
            }

            // A one-off policy is run at once from its "policy" object and is never stored or made
            // the active policy.
            if (action.equalsIgnoreCase("once")) {
                JSONObject policy2 = policy.optJSONObject("policy");
                executeOncePolicy(policy2);
                return false;
            }

            // These actions remove the stored policy and clear the active one; "frozen" also calls
            // the native setAppFrozen.
            if (action.equalsIgnoreCase("delete") ||
                    action.equalsIgnoreCase("stop") ||
                    action.equalsIgnoreCase("frozen")) {
                deletePolicy();
                if (action.equalsIgnoreCase("frozen")) {
                    setAppFrozen();
                }
                return false;
            }

            // 配置的具体内容
            JSONObject policy2 = policy.optJSONObject("policy");
            if (policy2 == null) {
                return false;
            }

            // 解析 SLS 相关信息
            parsePolicy4Sls(policy2);

            // The periodic body sits two levels down, under policy.policy.
            JSONObject policy3 = policy2.optJSONObject("policy");
            if (policy3 == null) {
                return false;
            }

            // 只接收周期性配置, once 配置不保存
            // 周期拨测配置这里可能缺少 periodicity
            if (policy3.has("periodicity")) {
                if (!policy3.optBoolean("periodicity")) {
                    Log.e(TAG, "the policy not once and not periodicity, check policy config");
                    return false;
                }
            }

            // 优先级处理
            String priority = policy.optString("priority", null);
            // Set before the BusinessPolicy is built, even when its switcher turns out to be off.
            if (priority == null) {
                mBusinessFirst = false;
            } else {
                if (priority.equalsIgnoreCase("business")) {
                    mBusinessFirst = true;
                }
            }

            // Replaces any earlier active policy; the new units start with lastExecuteTime 0, so
            // the first execute runs every group at once.
            mBusinessPolicy = new BusinessPolicy(policy3);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Built apart from mBusinessPolicy, so a one-off run leaves the active periodic policy
     * unchanged.
     */
    private static void executeOncePolicy(JSONObject policy) {
        if (policy == null) {
            return;
        }

        // 这里解析配置不会跟 mBusinessPolicy 配置冲突
        BusinessPolicy obj = new BusinessPolicy(policy);
        executeBusinessPolicy(obj);
    }

    /**
     * Passes the geo block to the connectivity delegate under "default" and stores ip_country_id,
     * which BusinessPolicy uses for site matching when no site id is set.
     */
    private static void parsePolicyGeo(JSONObject policy) {
        JSONObject geoObj = policy.optJSONObject("geo");
        if (geoObj == null) {
            return;
        }
        Channel.ConnectivityManagerDelegate.setIpInfoWithCode("default", geoObj);
        String countryId = geoObj.optString("ip_country_id");
        if (countryId == null) {
            return;
        }
        Utils.setCountryId(countryId);
    }


    /**
     * Hands any "slsCred" and "slsCredSg" objects to Log; absent ones leave the current values.
     */
    private static void parsePolicy4SlsCred(JSONObject policy) {
        if (policy == null) {
            return;
        }
        JSONObject slsCred = policy.optJSONObject("slsCred");
        if (slsCred != null) {
            Log.setSlsCred(slsCred);
        }
        JSONObject slsCredSg = policy.optJSONObject("slsCredSg");
        if (slsCredSg != null) {
            Log.setOverseaCred(slsCredSg);
        }
    }

    /**
     * Each set of endpoint, project and logstore is applied only when all three are non-empty.
     */
    private static void parsePolicy4Sls(JSONObject policy) {
        if (policy == null) {
            return;
        }
        String ep = policy.optString("slsEndpoint");
        String pj = policy.optString("slsProject");
        String ls = policy.optString("slsLogstore");

        if (!Utils.isEmpty(ep) && !Utils.isEmpty(pj) && !Utils.isEmpty(ls)) {
            Log.setSlsInfo(ep, pj, ls);
        }

        ep = policy.optString("slsOverseaEndpoint");
        pj = policy.optString("slsOverseaProject");
        ls = policy.optString("slsOverseaLogstore");
        if (!Utils.isEmpty(ep) && !Utils.isEmpty(pj) && !Utils.isEmpty(ls)) {
            Log.setOverseaSlsInfo(ep, pj, ls);
        }
    }

    /**
     * Goes through getBusinessPolicy, so the first call may load and parse the stored file.
     */
    private static int getPolicyVersion() {
        BusinessPolicy p = getBusinessPolicy();
        if (p != null) {
            return p.version;
        }
        return 0;
    }

    static boolean isBusinessFirst() {
        return mBusinessFirst;
    }

    static void resetPolicyPullTime() {
        mLastPolicyPullTime = 0;
    }

    /**
     * Only an explicit "circle" changes the pull period; a non-numeric value keeps the current
     * one.
     */
    private static void parsePolicyCircle(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("circle")) {
            mCircle = json.optInt("circle", mCircle);
        }
    }

    private static boolean isPullPolicy() {
        if (!Utils.isExNetInfoEnable()) {
            return false;
        }
        long current = System.currentTimeMillis();
        // With mCircle 600 and a last pull at time T, the next pull happens once the clock passes
        // T + 600000 ms.
        return current > mLastPolicyPullTime + mCircle * 1000;
    }

    /**
     * Never returns, so it needs its own thread. It checks every 60 seconds, so with circle 600 a
     * pull lands 10 to 11 minutes after the last; an empty policy key skips syncPolicy without
     * touching the pull time, so it is retried each minute.
     */
    public static void pullPolicy() {
        while (true) {
            try {
                if (isPullPolicy()) {
                    String key = Crypto.getPolicyKey();
                    if (!Utils.isEmpty(key)) {
                        syncPolicy(key);
                    }
                }
            } catch (Throwable ex) {
                com.alibaba.netspeed.network.Log.e(TAG, "" + ex.getMessage());
            }
            try {
                Thread.sleep(60 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads ".policy" once and caches it; while the file is missing it returns null and retries on
     * each call.
     */
    static JSONObject getPolicy() {
        if (mPolicy == null) {
            String path = Utils.getStoragePath() + "/.policy";
            JSONObject jsonObject = Utils.readJsonObject(path);
            if (jsonObject != null) {
                mPolicy = jsonObject;
            }
        }
        return mPolicy;
    }

    /**
     * Lazily restores the active policy from the file written by storeBusinessPolicy, with
     * parsePolicy setting mBusinessPolicy as a side effect; returns null when there is no policy
     * key or nothing readable.
     */
    static BusinessPolicy getBusinessPolicy() {
        if (mBusinessPolicy == null) {
            String key = Crypto.getPolicyKey();
            if (key == null || key.equalsIgnoreCase("")) {
                return null;
            }
            String path = Utils.getStoragePath() + "/.business_policy_" + key;
            JSONObject jsonObject = Utils.readJsonObject(path);
            if (jsonObject != null) {
                parsePolicy(jsonObject);
            }
        }
        return mBusinessPolicy;
    }

    static String getPolicyDomain() {
        return policyDomain;
    }

    /**
     * Null or empty domains are ignored.
     */
    static void setPoilicyDomain(String domain) {
        if (domain != null && !domain.equalsIgnoreCase("")) {
            policyDomain = domain;
        }
    }

    /**
     * Removes the file for the current key and clears the cached policy, so the next
     * getBusinessPolicy finds nothing to load.
     */
    static void deletePolicy() {
        String key = Crypto.getPolicyKey();
        String path = Utils.getStoragePath() + "/.business_policy_" + key;
        Utils.deleteFile(path);
        mBusinessPolicy = null;
    }

    /**
     * Asks each unit to run; units whose interval has not passed or whose pass is still running
     * return at once, so this can be called often.
     */
    public static void executeBusinessPolicy(BusinessPolicy policy) {
        if (!policy.switcher) {
            return;
        }

        if (policy.destinations.size() <= 0) {
            return;
        }

        for (Integer inter : policy.executeMap.keySet()) {
            PolicyExecuteUnit u = policy.executeMap.get(inter);
            u.execute();
        }
    }

    /**
     * Values stored in prefer and passed to each probe config; 0 is both the field default and
     * PREFER_V4.
     */
    private static final int PREFER_V4 = 0;
    private static final int PREFER_V6 = 1;
    private static final int ONLY_V4 = 2;
    private static final int ONLY_V6 = 3;
}
