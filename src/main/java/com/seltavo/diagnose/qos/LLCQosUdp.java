/*
 * Runs one UDP round trip. The payload goes to host:port, and the first datagram back is decoded
 * as UTF-8 for onSuccess. Any failure, including the receive timeout, goes to onError with
 * ERR_UDP.
 */
package com.seltavo.diagnose.qos;

import android.util.Base64;

import com.seltavo.base.prots.IResponse;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * UDP step: send one datagram and wait up to timeout ms for one reply.
 */
public class LLCQosUdp {
    public static final int ERR_UDP = 3001;

    public static void check(String host, int port, String sendType, String sendData, int timeout, IResponse resp) {
        try (DatagramSocket socket = new DatagramSocket()) {
            // With this set, receive throws once timeout ms pass, so a silent peer ends in
            // onError; a value of 0 would wait forever.
            socket.setSoTimeout(timeout);
            byte[] data = payload(sendType, sendData);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            // 65507 bytes is the largest UDP payload over IPv4, so no reply can be cut short.
            byte[] buffer = new byte[65507];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            resp.onSuccess(new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            resp.onError(ERR_UDP, e.toString());
        }
    }

    /**
     * send_type "text" sends the text as UTF-8; "file" carries the bytes Base64-encoded.
     */
    static byte[] payload(String sendType, String sendData) {
        if ("file".equals(sendType)) {
            // Input that is not valid Base64 throws here, and check reports that as ERR_UDP.
            return Base64.decode(sendData, Base64.DEFAULT);
        }
        return sendData.getBytes(StandardCharsets.UTF_8);
    }
}
