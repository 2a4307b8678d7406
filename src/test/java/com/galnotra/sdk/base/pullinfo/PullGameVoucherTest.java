package com.galnotra.sdk.base.pullinfo;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.payment.PayTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullGameVoucherTest extends PayTest {
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUpReceiver() throws Exception {
        initSdk(AreaCodeType.TYPE_DOMESTIC, new JSONObject());
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getIntExtra("type", 0) + " " + intent.getIntExtra("price", 0));
            }
        }, new IntentFilter(Constants.BroadcastConstants.getRequiredAction(app)), Context.RECEIVER_NOT_EXPORTED);
    }

    @Test
    public void theNewBalanceIsBroadcastToTheGame() {
        User user = login(0);
        server.payment.setPoints(UID, 600);

        PullGameVoucher.getInstance().pullInfoTask();
        await(() -> broadcasts.size() == 1);

        assertEquals("11 600", broadcasts.get(0));
        assertEquals(600, user.getUserInfo().getRestPoint());
    }

    @Test
    public void aPollWithoutAPlayerDoesNotBlockTheNext() {
        UserManager.getInstance().setCurrentUser(null);
        PullGameVoucher.getInstance().pullInfoTask();
        await(() -> server.requests("/v2/api/sdk/pay/query_lilith_points").isEmpty() && pollEnded());

        login(0);
        server.payment.setPoints(UID, 300);
        PullGameVoucher.getInstance().pullInfoTask();
        await(() -> broadcasts.size() == 1);
        assertEquals("11 300", broadcasts.get(0));
    }

    private static boolean pollEnded() {
        try {
            java.lang.reflect.Field requesting = PullGameVoucher.class.getDeclaredField("mIsRequesting");
            requesting.setAccessible(true);
            return !requesting.getBoolean(PullGameVoucher.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
