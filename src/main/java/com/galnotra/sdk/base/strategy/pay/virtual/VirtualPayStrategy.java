package com.galnotra.sdk.base.strategy.pay.virtual;

import android.app.Activity;
import android.text.TextUtils;

import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.domestic.strategy.pay.BaseDomesticPayStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays with the player's Lilith points: the server takes the points when it makes the order
 * (cmd 44), so the order made is the pay done.
 */
public class VirtualPayStrategy extends BaseDomesticPayStrategy {

    public VirtualPayStrategy(Activity activity, PayType payType, PayListener payListener) {
        super(activity, payType, payListener);
    }

    @Override
    protected void doPay(Map<String, String> params, Map<String, String> initParams, Map<String, String> convertedParams) {
        Map<String, String> info = new HashMap<>(convertedParams);
        info.put("order_id", params.get("order_id"));
        String restPoints = params.get("rest_points");
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(restPoints)) {
            try {
                user.getUserInfo().setRestPoint(Integer.parseInt(restPoints));
            } catch (NumberFormatException ignored) {
                // the balance stays as it was
            }
        }
        onPaySuccess(info);
    }
}
