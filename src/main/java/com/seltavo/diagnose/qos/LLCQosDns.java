package com.seltavo.diagnose.qos;

import com.seltavo.base.prots.IFailure;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * DNS step: the addresses the system resolver gives for a host.
 */
public class LLCQosDns {
    public static final int ERR_UNKNOWN_HOST = 1001;

    /**
     * Null after telling onFail when the host does not resolve.
     */
    public static List<String> query(String host, IFailure onFail) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            List<String> ips = new ArrayList<>();
            for (InetAddress address : addresses) {
                ips.add(address.getHostAddress());
            }
            return ips;
        } catch (Exception e) {
            onFail.onError(ERR_UNKNOWN_HOST, e.toString());
            return null;
        }
    }
}
