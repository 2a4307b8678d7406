package com.galnotra.sdk.base.vip;

import java.util.HashMap;
import java.util.Map;

public class JSBridgeManager {

    public static final String JS_CALL_BRIDGE_CLOSE = "jsbridge://lilith_vip_close";
    public static final String JS_CALL_BRIDGE_SHOW_TITLE_BAR = "jsbridge://lilith_vip_show_title_bar";
    public static final String JS_CALL_BRIDGE_HIDE_TITLE_BAR = "jsbridge://lilith_vip_hide_title_bar";
    public static final String JS_CALL_BRIDGE_SHOW_EXIT_BTN = "jsbridge://lilith_vip_show_exit_btn";
    public static final String JS_CALL_BRIDGE_HIDE_EXIT_BTN = "jsbridge://lilith_vip_hide_exit_btn";

    private Map<String, JSBridgeModel> mBridgeModels = new HashMap<>();

    private JSBridgeManager() {

    }

    private static class SingletonHolder{
        private static final JSBridgeManager INSTANCE = new JSBridgeManager();
    }

    public static JSBridgeManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sets the handler before storing the model, so its map key and handler field always match,
     * and returns the stored instance for the caller to fill in.
     */
    public JSBridgeModel addBridgeModel(String handler) {
        JSBridgeModel jsBridgeModel = new JSBridgeModel();
        jsBridgeModel.handler = handler;
        mBridgeModels.put(jsBridgeModel.handler, jsBridgeModel);
        return jsBridgeModel;
    }

    public void addBridgeModel(JSBridgeModel jsBridgeModel) {
        mBridgeModels.put(jsBridgeModel.handler, jsBridgeModel);
    }

    public JSBridgeModel getBridgeModel(String handler) {
        return mBridgeModels.get(handler);
    }
}
