// Stand-in for the device's social sign-in (com.bn.nook.util): no social account is ever
// linked here, so callers never fetch social data such as like counts.
package com.bn.nook.util;

import android.content.Context;

public class Oauth {

    public static boolean isOauthLinked(Context context, int service) {
        return false;
    }

    public static boolean isSocialContext(Context context) {
        return true;
    }

    public static Context createSocialContext(Context context) {
        return context;
    }
}
