package com.galnotra.sdk.example;

import android.app.Application;

import com.galnotra.sdk.LilithCore;

/**
 * The example game's Application: it starts the SDK as early as it can.
 */
public class ExampleGameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LilithCore.INSTANCE.init(this);
        ExampleGame.print("LilithCore.init done");
    }
}
