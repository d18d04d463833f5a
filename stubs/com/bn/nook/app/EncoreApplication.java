// Stand-in for the device's shared application base class (com.bn.nook.app): it keeps the
// application context for code that has no other way to reach it.
package com.bn.nook.app;

import android.app.Application;
import android.content.Context;

public class EncoreApplication extends Application {

    private static Context sContext;

    public EncoreApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
