package com.seltavo.diagnose.qos;

import com.seltavo.base.prots.IResponse;

import java.net.InetAddress;

/**
 * Trace route by hop limit: for ttl 1, 2, .. it probes the host with packets that live ttl hops,
 * one line a hop ("ttl *" while the host is out of reach, "ttl ip ms" once it answers), and stops
 * at the first hop that reaches the host or after maxHops.
 */
public class LLCQosTraceRoute {
    public static final int ERR_UNKNOWN_HOST = 4001;
    public static final int ERR_UNREACHABLE = 4002;
    private static final int HOP_TIMEOUT = 1000;

    public static void check(String host, int maxHops, IResponse resp) {
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (Exception e) {
            resp.onError(ERR_UNKNOWN_HOST, e.toString());
            return;
        }
        StringBuilder trace = new StringBuilder();
        for (int ttl = 1; ttl <= maxHops; ttl++) {
            if (Thread.currentThread().isInterrupted()) {
                resp.onError(ERR_UNREACHABLE, "cancelled\n" + trace);
                return;
            }
            long start = System.currentTimeMillis();
            boolean reached;
            try {
                reached = address.isReachable(null, ttl, HOP_TIMEOUT);
            } catch (Exception e) {
                reached = false;
            }
            if (reached) {
                trace.append(ttl).append(' ').append(address.getHostAddress()).append(' ')
                        .append(System.currentTimeMillis() - start).append("ms");
                resp.onSuccess(trace.toString());
                return;
            }
            trace.append(ttl).append(" *\n");
        }
        resp.onError(ERR_UNREACHABLE, trace.toString());
    }
}
