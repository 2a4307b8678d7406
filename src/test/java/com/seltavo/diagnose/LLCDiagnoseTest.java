/*
 * Runs LLCDiagnose against a TCP listener, a UDP listener and an HTTP route, all on the loopback
 * address, and reads the JSON report it hands to a Recorder. Each test starts fresh listeners on
 * free ports; the config naming those ports is served by the diagnosis server or given inline. The
 * test then waits on the main looper until the Recorder holds a result or an error. A second test
 * checks the error codes for an unparsable config and for a missing one.
 */
package com.seltavo.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnotra.sdk.stub.server.SdkServerStandIn;
import com.galnotra.sdk.testing.SdkTest;
import com.seltavo.base.prots.IProgress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A game's config-file diagnosis against TCP, UDP and HTTP listeners on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LLCDiagnoseTest extends SdkTest {
    private ServerSocket tcp;
    private DatagramSocket udp;
    /**
     * 3005 characters in all ("pong-" plus 3000 x's); the test checks that a reply of this length
     * comes back whole in resp_data.
     */
    private final String longReply = "pong-" + "x".repeat(3000);

    /** What a diagnosis hands its listener. */
    public static class Recorder implements IProgress {
        public final List<Integer> progress = new ArrayList<>();
        /**
         * result and error are volatile so that writes made by a callback on another thread are
         * seen by await's polling.
         */
        public volatile Object result;
        public volatile String error;

        @Override public void onProgress(int p) { progress.add(p); }
        @Override public void onError(int err, String reason) { error = err + " " + reason; }
        @Override public void onComplete(Object obj) { result = obj; }
    }

    /** A TCP listener that answers each request with a long reply and closes. */
    public static ServerSocket tcpListener(String reply) throws Exception {
        // Port 0 lets the system pick a free port, read back with getLocalPort; the backlog is 5
        // and only loopback is bound.
        ServerSocket socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Closing the socket makes accept throw; the exception is swallowed and the loop ends
            // on the isClosed check.
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    InputStream in = s.getInputStream();
                    // One read of at most 256 bytes takes the request; the reply is written
                    // whatever came, and try-with-resources then closes the connection.
                    in.read(new byte[256]);
                    OutputStream out = s.getOutputStream();
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        }).start();
        return socket;
    }

    /** A UDP listener that answers "echo:" and what it received. */
    public static DatagramSocket udpListener() throws Exception {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            byte[] buf = new byte[1024];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    socket.receive(p);
                    // Only the received length is decoded, so old bytes in the reused 1024-byte
                    // buffer are never echoed: "hi" comes back as "echo:hi".
                    byte[] answer = ("echo:" + new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            }
        }).start();
        return socket;
    }

    /** A config with one TCP, one UDP and one HTTP entry, all on 127.0.0.1. */
    public static JSONObject config(SdkServerStandIn server, int tcpPort, int udpPort) throws Exception {
        // The /probe route answers with the request's method, which the test reads back from
        // http_data as GET.
        server.route("/probe", request -> SdkServerStandIn.ok(new JSONObject().put("method", request.method)));
        return new JSONObject().put("desc", "local").put("md5", "m1").put("list", new JSONArray()
                .put(new JSONObject().put("type", "tcp").put("addr", "127.0.0.1:" + tcpPort).put("send", "ping").put("send_type", "text").put("timeout", 2000))
                .put(new JSONObject().put("type", "udp").put("addr", "127.0.0.1:" + udpPort).put("send", "hi").put("send_type", "text").put("timeout", 2000))
                .put(new JSONObject().put("type", "http").put("addr", server.url() + "/probe").put("send_type", "text").put("resp_type", "json")));
    }

    @Before
    public void listeners() throws Exception {
        tcp = tcpListener(longReply);
        udp = udpListener();
    }

    @After
    public void closeListeners() throws Exception {
        tcp.close();
        udp.close();
    }

    @Test
    public void diagnoseFromUrlProbesEveryEntry() throws Exception {
        // The config is served as S1.json, so diagnose takes the download path rather than
        // diagnoseForLocalConfig.
        server.diag.putConfig("S1", config(server, tcp.getLocalPort(), udp.getLocalPort()));
        Recorder recorder = new Recorder();
        // The uid and device given here come back in the report's uid and device fields.
        LLCDiagnose.shared().config(77L, "pixel");
        LLCDiagnose.shared().diagnose(server.diag.baseUrl() + "/S1.json", recorder);
        // Ends on either outcome; an error leaves result null and the parse below fails.
        await(() -> recorder.result != null || recorder.error != null);

        JSONObject result = new JSONObject((String) recorder.result);
        assertEquals("local", result.getString("desc"));
        assertEquals(77L, result.getLong("uid"));
        assertEquals("pixel", result.getString("device"));
        Map<String, JSONObject> byType = new HashMap<>();
        JSONArray list = result.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            // Entries are keyed by type, so a size of 3 means one result each for tcp, udp and
            // http.
            byType.put(list.getJSONObject(i).getString("type"), list.getJSONObject(i));
        }
        assertEquals(3, byType.size());
        assertEquals(longReply, byType.get("tcp").getString("resp_data"));
        assertEquals("connected", byType.get("tcp").getString("connect_ret"));
        assertEquals("127.0.0.1", byType.get("tcp").getString("dns_ret"));
        assertEquals("echo:hi", byType.get("udp").getString("resp_data"));
        assertEquals(200, byType.get("http").getInt("http_code"));
        assertTrue(byType.get("http").getString("http_data").contains("\"method\":\"GET\""));
        assertTrue(byType.get("tcp").getString("trace_route").startsWith("1 127.0.0.1"));
        assertEquals(Integer.valueOf(100), recorder.progress.get(recorder.progress.size() - 1));
    }

    @Test
    public void badConfigAndMissingConfigAreReported() {
        Recorder parsed = new Recorder();
        // A config with no list is a parse failure, seen as the enum's code and message joined by
        // a space, as Recorder.onError builds it.
        LLCDiagnose.shared().diagnoseForLocalConfig("{\"desc\":\"no list\"}", parsed);
        await(() -> parsed.error != null);
        assertEquals(LLCDiagnoseEnum.CDN_FILE_PARSED_FAILED.getErr() + " " + LLCDiagnoseEnum.CDN_FILE_PARSED_FAILED.getMsg(), parsed.error);

        Recorder missing = new Recorder();
        // Nothing is served under nope.json, so the download itself fails.
        LLCDiagnose.shared().diagnose(server.diag.baseUrl() + "/nope.json", missing);
        await(() -> missing.error != null);
        assertEquals(LLCDiagnoseEnum.CDN_FILE_DOWNLOAD_FAILED.getErr() + " " + LLCDiagnoseEnum.CDN_FILE_DOWNLOAD_FAILED.getMsg(), missing.error);
    }
}
