// Stand-in for the device's social launchers (com.bn.nook.util): each starts the intent the
// social app answers, with the EAN as extra EXTRA_EAN and the caller's other values as extras.
package com.bn.nook.util;

import android.content.Context;
import android.content.Intent;

public class CommonLaunchUtils {

    public static final String ACTION_SHARE_QUOTE = "com.bn.nook.intent.action.SHARE_QUOTE";
    public static final String ACTION_RECOMMEND = "com.bn.nook.intent.action.RECOMMEND";
    public static final String ACTION_SHARE_READING_STATUS = "com.bn.nook.intent.action.SHARE_READING_STATUS";
    public static final String ACTION_RATE_AND_REVIEW = "com.bn.nook.intent.action.RATE_AND_REVIEW";
    public static final String ACTION_LIKE = "com.bn.nook.intent.action.LIKE";
    public static final String ACTION_UNLIKE = "com.bn.nook.intent.action.UNLIKE";
    public static final String ACTION_LEND = "com.bn.nook.intent.action.LEND";

    public static final String EXTRA_EAN = LaunchUtils.EXTRA_EAN;
    public static final String EXTRA_QUOTE = "quote";
    public static final String EXTRA_COLOR = "color";
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_PERCENT = "percent";

    public static void launchShareQuoteActivity(Context context, String ean, String quote, int color) {
        LaunchUtils.start(context, new Intent(ACTION_SHARE_QUOTE).putExtra(EXTRA_EAN, ean)
                .putExtra(EXTRA_QUOTE, quote).putExtra(EXTRA_COLOR, color));
    }

    public static void launchRecommendationActivity(Context context, String ean, int color, String from) {
        LaunchUtils.start(context, social(ACTION_RECOMMEND, ean, color, from));
    }

    public static void launchShareReadingStatusActivity(Context context, String ean, int page, int percent) {
        LaunchUtils.start(context, new Intent(ACTION_SHARE_READING_STATUS).putExtra(EXTRA_EAN, ean)
                .putExtra(EXTRA_PAGE, page).putExtra(EXTRA_PERCENT, percent));
    }

    public static void launchRateAndReviewActivity(Context context, String ean, int color, String from) {
        LaunchUtils.start(context, social(ACTION_RATE_AND_REVIEW, ean, color, from));
    }

    public static void launchLikeActivity(Context context, String ean, boolean unlike, int color, String from) {
        LaunchUtils.start(context, social(unlike ? ACTION_UNLIKE : ACTION_LIKE, ean, color, from));
    }

    public static void launchLendingActivity(Context context, String ean, int color, String from) {
        LaunchUtils.start(context, social(ACTION_LEND, ean, color, from));
    }

    private static Intent social(String action, String ean, int color, String from) {
        return new Intent(action).putExtra(EXTRA_EAN, ean).putExtra(EXTRA_COLOR, color).putExtra(EXTRA_FROM, from);
    }
}
