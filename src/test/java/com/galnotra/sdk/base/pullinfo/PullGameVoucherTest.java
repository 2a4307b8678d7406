/*
 * Checks that a PullGameVoucher poll delivers the server's voucher balance both to an SDKObserver
 * and to the current user's info. Setup initialises a domestic SDK and registers an observer that
 * records each onVoucherUpdated value in heard. The second test runs a poll with no player, waits
 * until it sent no points query and its private mIsRequesting flag is false, then shows that a
 * later poll still completes.
 */
package com.galnotra.sdk.base.pullinfo;

import static org.junit.Assert.assertEquals;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.SDKObserver;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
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
    /**
     * Filled from the observer callback, which may run on another thread; the tests wait on its
     * size.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUpReceiver() throws Exception {
        initSdk(AreaCodeType.TYPE_DOMESTIC, new JSONObject());
        LilithSDK.getInstance().addSDKObserver(new SDKObserver() {
            @Override
            public void onVoucherUpdated(int voucher) {
                heard.add("voucher " + voucher);
            }
        });
    }

    @Test
    public void theNewBalanceReachesTheGame() {
        User user = login(0);
        // Sets the balance for UID, which login(0) is expected to log in, so the poll reads 600
        // for that player.
        server.payment.setPoints(UID, 600);

        PullGameVoucher.getInstance().pullInfoTask();
        await(() -> heard.size() == 1);

        assertEquals("voucher 600", heard.get(0));
        assertEquals(600, user.getUserInfo().getRestPoint());
    }

    @Test
    public void aPollWithoutAPlayerDoesNotBlockTheNext() {
        UserManager.getInstance().setCurrentUser(null);
        PullGameVoucher.getInstance().pullInfoTask();
        // The poll must end without querying points: the empty request list and the cleared flag
        // together show it finished rather than still running.
        await(() -> server.requests("/v2/api/sdk/pay/query_lilith_points").isEmpty() && pollEnded());

        login(0);
        server.payment.setPoints(UID, 300);
        PullGameVoucher.getInstance().pullInfoTask();
        await(() -> heard.size() == 1);
        assertEquals("voucher 300", heard.get(0));
    }

    /**
     * Reads the private mIsRequesting field by reflection. A missing field becomes an
     * AssertionError, so a rename fails the test instead of passing it quietly.
     */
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
