// Stand-in for the device's store launchers (com.bn.nook.util): each starts the intent the
// store app answers, with the EAN as extra EXTRA_EAN, and does nothing else.
package com.bn.nook.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class LaunchUtils {

    private static final String TAG = "LaunchUtils";

    public static final String ACTION_LAUNCH_DETAILS = "com.bn.nook.intent.action.LAUNCH_DETAILS";
    public static final String ACTION_LAUNCH_END_OF_BOOK = "com.bn.nook.intent.action.LAUNCH_END_OF_BOOK";
    public static final String EXTRA_EAN = "ean";

    // The store's product details page. The two ints are the store's own options; the
    // stand-in store takes none.
    public static void launchDetailsActivity(Context context, String ean, int arg1, int arg2) {
        start(context, new Intent(ACTION_LAUNCH_DETAILS).putExtra(EXTRA_EAN, ean));
    }

    // The store's end-of-book ("discover more") screen; extras, when given, go into the intent.
    public static void launchEndOfBookActivity(Context context, String ean, Bundle extras, int arg1, int arg2) {
        Intent intent = new Intent(ACTION_LAUNCH_END_OF_BOOK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        start(context, intent.putExtra(EXTRA_EAN, ean));
    }

    static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app answers " + intent.getAction());
        }
    }
}
