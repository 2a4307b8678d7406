/*
 * Runs the network diagnosis screen against the diagnosis server in the test harness and real TCP
 * and UDP listeners on the local host. The SDK is set up so that its "diagnose" base URL points at
 * that server. The server then holds a probe config for serial "S1" that names the listeners'
 * ports. Entering the serial runs the probes and uploads one result tagged with the name passed to
 * startNetworkDiagnose. A second entry with an unknown serial switches the screen to its failure
 * panel.
 */
package com.galnotra.sdk.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.stub.server.SdkServerStandIn;
import com.galnotra.sdk.testing.SdkTest;
import com.seltavo.diagnose.LLCDiagnoseTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.List;

/**
 * The diagnosis screen as the game opens it, against the diagnosis service stand-in and
 * listeners on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseActivityTest extends SdkTest {

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    private boolean shown(NetworkDiagnoseActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void serialConfigIsProbedAndUploadedAndABadSerialShowsItsError() throws Exception {
        JSONObject config = parkwayConfig("1001");
        // The diagnose base URL has to be set in the config before initAndAccept, so the screen's
        // requests reach the test server.
        config.getJSONObject("parkway").getJSONObject("base_url").put("diagnose", server.diag.baseUrl());
        initAndAccept(config, AreaCodeType.TYPE_ABROAD);

        NetworkDiagnoseActivity screen;
        // The listeners close when the try block ends. The first diagnosis is therefore awaited
        // inside the block, while both ports still answer.
        try (ServerSocket tcp = LLCDiagnoseTest.tcpListener("pong");
             DatagramSocket udp = LLCDiagnoseTest.udpListener()) {
            // The config for "S1" is built around the ports the listeners were actually bound to.
            server.diag.putConfig("S1", LLCDiagnoseTest.config(server, tcp.getLocalPort(), udp.getLocalPort()));
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            LilithSDK.getInstance().startNetworkDiagnose(game, "support");
            screen = startedActivity(NetworkDiagnoseActivity.class);
            // The domestic diagnosis layout is the one shown, even though the SDK was set up for
            // the abroad area.
            assertTrue(shown(screen, R.id.ll_domestic_diagnose));

            ((EditText) screen.findViewById(R.id.et_domestic_diagnose_number)).setText("S1");
            screen.findViewById(R.id.btn_domestic_submit_diagnose).performClick();
            NetworkDiagnoseActivity running = screen;
            await(() -> shown(running, R.id.ll_domestic_diagnose_reslut_success));
        }
        assertEquals("S1", ((TextView) screen.findViewById(R.id.tv_domestic_serial_number)).getText().toString());
        List<SdkServerStandIn.Request> uploads = server.diag.uploads();
        // Exactly one upload, carrying as its tag the second argument given to
        // startNetworkDiagnose.
        assertEquals(1, uploads.size());
        assertEquals("support", uploads.get(0).param("tag"));
        JSONObject result = new JSONObject(uploads.get(0).param("result"));
        // The uploaded result is JSON, and its "list" must hold three entries.
        assertEquals(3, result.getJSONArray("list").length());

        ((EditText) screen.findViewById(R.id.et_domestic_diagnose_number)).setText("NOPE");
        screen.findViewById(R.id.btn_domestic_submit_diagnose).performClick();
        NetworkDiagnoseActivity failing = screen;
        await(() -> shown(failing, R.id.ll_domestic_diagnose_reslut_fail));
        // The failure text is the not-found string, a space, then the serial that was entered.
        assertEquals(screen.getString(R.string.lilith_sdk_diagnose_pass_notfound) + " NOPE",
                ((TextView) screen.findViewById(R.id.tv_domestic_serial_fail_number)).getText().toString());
    }
}
