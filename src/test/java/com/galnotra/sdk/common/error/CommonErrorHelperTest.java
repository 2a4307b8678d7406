/*
 * Checks how CommonErrorHelper turns a failure into the tip shown to the player. A code its own
 * table knows gives that table's text, with the code appended for some codes. A code registered
 * through ServerErrorMsg gives the server's text. A cancellation gives an empty tip, an unknown
 * IOException gives the connection tip formatted with -2, and an unmapped exception gives null
 * from the OrNull form.
 */
package com.galnotra.sdk.common.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.galnotra.sdk.R;
import com.galnotra.sdk.core.async.GeneralException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CancellationException;

@RunWith(RobolectricTestRunner.class)
public class CommonErrorHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aFailureBecomesTheTipFromTheCodeTableThenTheServerThenTheCode() {
        CommonErrorHelper helper = CommonErrorHelper.INSTANCE;
        // Registers a server text for 13999; the third check expects exactly this text back.
        ServerErrorMsg.put(13999, "Too many orders today");

        assertEquals(context.getString(R.string.lilith_sdk_abroad_err_network),
                helper.getErrorTips(context, new GeneralException(-2, "")).toString());
        assertEquals(context.getString(R.string.lilith_sdk_server_internal_error_new) + "(905)",
                helper.getErrorTips(context, new GeneralException(905, "")).toString());
        assertEquals("Too many orders today", helper.getErrorTips(context, new GeneralException(13999, "")).toString());
        assertEquals("", helper.getErrorTips(context, new CancellationException()).toString());
        // a failure the table and the server don't know: the connection tip with the code
        assertEquals(context.getString(R.string.lilith_sdk_abroad_err_connection, "-2"),
                helper.getErrorTips(context, new IOException("reset")).toString());
        // A code with a fallback string id gives the fallback text with the code in parentheses,
        // here 13998.
        assertEquals(context.getString(R.string.lilith_sdk_verify_code_fail) + "(13998)",
                helper.getErrorTips(context, 13998, null, R.string.lilith_sdk_verify_code_fail).toString());
        // The OrNull form answers null for an exception it cannot map, instead of a tip.
        assertNull(helper.getErrorTipsOrNull(context, new IllegalStateException()));
    }
}
