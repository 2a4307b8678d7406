package com.galnotra.sdk.account;

import android.app.Activity;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.core.async.CallResult;
import com.galnotra.sdk.core.async.ResultCallback;
import com.galnotra.sdk.testing.SdkTest;


import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import kotlin.Unit;

/**
 * An SDK that has init'ed against the stand-in in an area, a game activity, and the account
 * service as the game gets it.
 */
public abstract class AccountTest extends SdkTest {
    protected Activity game;

    protected AccountService startSdk(AreaCodeType area) throws Exception {
        initAndAccept(parkwayConfig("1001"), area);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LilithSDK.getInstance().reportOnCreate(game);
        return AccountServiceFactory.getInstance();
    }

    /** Makes a call and waits for its answer. */
    @SuppressWarnings("unchecked")
    protected static <T, E> CallResult<T, E> call(Consumer<ResultCallback<T, E>> call) {
        AtomicReference<CallResult<T, E>> result = new AtomicReference<>();
        call.accept(r -> result.set((CallResult<T, E>) r));
        await(() -> result.get() != null);
        return result.get();
    }

    protected static <T> T success(CallResult<T, ?> result) {
        if (!(result instanceof CallResult.Success)) {
            throw new AssertionError("expected success, got " + result);
        }
        return ((CallResult.Success<T>) result).getData();
    }

    /** A player who logs in by the code sent to the email, registered if new. */
    protected User emailLogin(AccountService service, String email) {
        success(AccountTest.<Unit, Unit>call(cb -> service.sendEmailCode(email, cb)));
        EmailLoginParams params = new EmailLoginParams();
        params.setAccount(email);
        params.setCode(server.account.lastCode(email));
        return success(AccountTest.<User, ExtraInfo>call(cb -> service.loginOrRegister(game, params, cb)));
    }

    protected static int errCode(CallResult<?, ?> result) {
        if (!(result instanceof CallResult.Error)) {
            throw new AssertionError("expected an error, got " + result);
        }
        return ((CallResult.Error<?>) result).getErrCode();
    }
}
