/*
 * Calls CommonResultHandler.handleUILoginFail directly, with a plain activity as the failed
 * screen, and checks where each failure code leads. One code opens the device screen, where an
 * existing email player logs in by code. In custom-dialog mode, another goes to the game as a
 * login failure.
 */
package com.galnotra.sdk.special.uiless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest extends UILessTest {

    @Test
    public void aUsedDeviceGoesToTheDeviceScreenWhereThePlayerLogsInByCode() throws Exception {
        startUILess();
        User player = emailPlayer(EMAIL);
        Activity failed = Robolectric.buildActivity(Activity.class).setup().get();

        // handleUILoginFail returns true here and opens the device screen.
        assertTrue(CommonResultHandler.handleUILoginFail(failed, 139, true, null));
        UILessUserDeviceUsedActivity device = opened(UILessUserDeviceUsedActivity.class);
        ((EditText) device.findViewById(R.id.et_lilith_park_abroad_common_login_email)).setText(EMAIL);
        click(device.findViewById(R.id.btn_lilith_park_uiless_login));
        UILessRegisterActivity code = opened(UILessRegisterActivity.class);
        await(() -> server.account.lastCode(EMAIL) != null);
        ((EditText) code.findViewById(R.id.et_lilith_park_abroad_code_email)).setText(server.account.lastCode(EMAIL));
        click(code.findViewById(R.id.btn_lilith_park_abroad_code_next));

        // The result is a login, not a switch, for the uid that emailPlayer created.
        assertEquals("login " + player.getAppUid() + " " + server.account.user(player.getAppUid()).token + " TYPE_LILITH_LOGIN", lastHeard());
    }

    @Test
    public void inCustomDialogModeTheFailureGoesToTheGameInsteadOfADialog() throws Exception {
        // The meta-data flag is set before the SDK starts. With it, the failure goes to the
        // observer and no dialog is shown.
        metaData().putBoolean("lilith_sdk_is_show_custom_dialog", true);
        startUILess();
        Activity failed = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CommonResultHandler.handleUILoginFail(failed, 11203, true, null));
        assertEquals("login failed TYPE_QUICK_LOGIN 11203", lastHeard());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
