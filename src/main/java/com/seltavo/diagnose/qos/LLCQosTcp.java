/*
 * Runs one TCP check through TcpUtil. A failed connect reaches both callbacks with ERR_CONNECT; a
 * good connect reaches conn, and the reply to the sent payload, or ERR_NO_REPLY, reaches resp.
 */
package com.seltavo.diagnose.qos;

import com.seltavo.base.prots.IResponse;
import com.seltavo.diagnose.utils.TcpUtil;

/**
 * TCP step: connect (reported to conn), then send the data and read the reply until the peer
 * closes (reported to resp).
 */
public class LLCQosTcp {
    public static final int ERR_CONNECT = 2001;
    public static final int ERR_NO_REPLY = 2002;

    public static void check(String host, int port, String sendType, String sendData, int timeout,
                             IResponse conn, IResponse resp) {
        TcpUtil tcp = new TcpUtil();
        try {
            try {
                tcp.connect(host, port, timeout);
            } catch (RuntimeException e) {
                conn.onError(ERR_CONNECT, e.getMessage());
                resp.onError(ERR_CONNECT, e.getMessage());
                return;
            }
            conn.onSuccess("connected");
            // The payload is built as for UDP, so "file" data is Base64-decoded and anything else
            // is sent as UTF-8 text.
            String reply = tcp.sendrecv(LLCQosUdp.payload(sendType, sendData));
            if (reply == null) {
                resp.onError(ERR_NO_REPLY, "no reply");
            } else {
                resp.onSuccess(reply);
            }
        } finally {
            // The connection is closed on every path, including the early return after a failed
            // connect.
            tcp.close();
        }
    }
}
