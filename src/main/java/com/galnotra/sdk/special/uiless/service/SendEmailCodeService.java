/*
 * Runs email work for screens that have none of their own, as a started service that cannot be
 * bound. Each start command picks its call from the intent's extras and hands it to the account
 * service. The outcome goes back only as a broadcast through CommSendBroadcast, carrying the error
 * code on failure. Nothing is kept between commands. Every command ends with stopSelf for its own
 * start id, at once for a missing intent or an unknown action, and otherwise from the callback.
 */
package com.galnotra.sdk.special.uiless.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.EmailLoginParams;
import com.galnotra.sdk.base.ActivityRecord;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;

import kotlin.Unit;

/**
 * Email actions without a screen: ACTION_TYPE 6 sends a code to "email" (result type 45), 2 binds
 * "email" with "code" to the current user (result type 46).
 */
public class SendEmailCodeService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without an intent there are no extras to act on, so this start is closed at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String email = intent.getStringExtra("email");
        // A missing ACTION_TYPE reads as 0, which falls to the last branch and only stops.
        int action = intent.getIntExtra("ACTION_TYPE", 0);
        if (action == 6) {
            AccountServiceFactory.getInstance().sendEmailCode(email, new SimpleResultCallback<Unit, Unit>() {
                @Override
                public void onSuccess(Unit data) {
                    CommSendBroadcast.getInstance().sendEmailCodeSuccessBroadcast(SendEmailCodeService.this);
                    // stopSelf with this start id stops the service only if no later command has
                    // started, so a request still running keeps it alive.
                    stopSelf(startId);
                }

                @Override
                public void onError(int errCode, String errMsg, Unit extra) {
                    CommSendBroadcast.getInstance().sendEmailCodeFailBroadcast(SendEmailCodeService.this, errCode);
                    stopSelf(startId);
                }
            });
        } else if (action == 2) {
            EmailLoginParams params = new EmailLoginParams();
            params.setAccount(email);
            params.setCode(intent.getStringExtra("code"));
            // The bind call takes an activity, so it gets the game activity from ActivityRecord
            // rather than this service.
            AccountServiceFactory.getInstance().bind(ActivityRecord.getInstance().getGameActivity(), params, new SimpleResultCallback<Unit, Unit>() {
                @Override
                public void onSuccess(Unit data) {
                    CommSendBroadcast.getInstance().sendBindEmailSuccessBroadcast(SendEmailCodeService.this);
                    stopSelf(startId);
                }

                @Override
                public void onError(int errCode, String errMsg, Unit extra) {
                    CommSendBroadcast.getInstance().sendBindEmailFailBroadcast(SendEmailCodeService.this, errCode);
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }
}
