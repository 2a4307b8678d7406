package com.solvobex.llhipa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galnotra.sdk.example.ExampleDiagnosisNatives;
import com.galnotra.sdk.stub.server.SdkServerStandIn;
import com.galnotra.sdk.testing.SdkTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * SLS network diagnosis as the game engine drives it, with the example game's native callback,
 * over the SLS stand-in and listeners on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExampleDiagnosisNatives.class)
public class LLHDiagnosisWrapperTest extends SdkTest {

    /** A name server that answers every A question with 10.9.8.7. */
    private static DatagramSocket nameServer() throws Exception {
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            byte[] buf = new byte[512];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    socket.receive(p);
                    ByteBuffer answer = ByteBuffer.allocate(512).put(Arrays.copyOf(p.getData(), p.getLength()));
                    answer.putShort(2, (short) 0x8180).putShort(6, (short) 1);
                    answer.putShort((short) 0xc00c).putShort((short) 1).putShort((short) 1).putInt(60)
                            .putShort((short) 4).put(new byte[]{10, 9, 8, 7});
                    socket.send(new DatagramPacket(answer.array(), answer.position(), p.getSocketAddress()));
                } catch (Exception ignored) {
                }
            }
        }).start();
        return socket;
    }

    @Test
    public void setUpThenEveryProbeReachesTheNativeCallback() throws Exception {
        ExampleDiagnosisNatives.RECEIVED.clear();
        server.route("/health", request -> SdkServerStandIn.ok(null));
        try (ServerSocket tcp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
             DatagramSocket dns = nameServer()) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            LLHDiagnosisWrapper wrapper = new LLHDiagnosisWrapper(activity, 99L);
            wrapper.initCredential("game-project", "secret", "127.0.0.1", "ak", "sk");
            wrapper.credentialAddExt("build", "1.2");
            wrapper.initUserInfo("u-1", "store");
            wrapper.userInfoAddExt("server", "s3");
            wrapper.initDiagnosis();
            wrapper.setUtdid("device-7");
            assertEquals("device-7", wrapper.getUtdid());

            wrapper.diagnosisHttp(server.url() + "/health");
            wrapper.diagnosisPing("127.0.0.1");
            wrapper.diagnosisPingComplete("127.0.0.1", 3, 500, 100);
            wrapper.diagnosisTCPPing("127.0.0.1", tcp.getLocalPort());
            wrapper.diagnosisTCPPingComplete("127.0.0.1", tcp.getLocalPort(), 4, 500);
            wrapper.diagnosisMTR("127.0.0.1");
            wrapper.diagnosisMTRComplete("127.0.0.1", 5, 2, 500, 33434);
            wrapper.diagnosisDNS("localhost", "");
            wrapper.diagnosisDNSComplete("game.test", "127.0.0.1:" + dns.getLocalPort(), "A", 1000);
            await(() -> ExampleDiagnosisNatives.RECEIVED.size() == 9);
        }

        Map<String, JSONObject> results = new HashMap<>();
        for (String[] r : ExampleDiagnosisNatives.RECEIVED) {
            assertEquals("99", r[0]);
            JSONObject ret = new JSONObject(r[2]);
            assertTrue(r[2], !ret.has("error"));
            assertEquals(r[1], ret.getString("method"));
            String form = ret.has("count") ? ":" + ret.get("count")
                    : ret.has("hops") ? ":" + ret.getJSONArray("hops").getJSONObject(0).get("sent")
                    : ret.has("name_server") ? ":ns" : "";
            results.put(r[1] + form, ret);
        }
        JSONObject http = results.get("http");
        assertEquals(200, http.getInt("code"));
        assertEquals("game-project", http.getString("project"));
        assertEquals("1.2", http.getJSONObject("ext").getString("build"));
        assertEquals("s3", http.getJSONObject("user").getJSONObject("ext").getString("server"));
        assertEquals(10, results.get("ping:10").getInt("received"));
        assertEquals(64, results.get("ping:3").getInt("size"));
        assertEquals(4, results.get("tcpping:4").getInt("connected"));
        assertEquals(10, results.get("tcpping:10").getInt("connected"));
        assertTrue(results.get("mtr:10").getBoolean("reached"));
        assertEquals(1, results.get("mtr:2").getJSONArray("hops").length());
        assertEquals("127.0.0.1", results.get("dns").getJSONArray("answers").getString(0));
        assertEquals("10.9.8.7", results.get("dns:ns").getJSONArray("answers").getString(0));
    }
}
