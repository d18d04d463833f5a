// Stand-in for the device's usage analytics (com.bn.nook.util): events are written to the log,
// nothing is sent anywhere.
package com.bn.nook.util;

import android.content.Context;
import android.util.Log;

public class Usage {

    private static final String TAG = "Usage";

    public static final String Reader__all_bookmarks_removed = "Reader__all_bookmarks_removed";
    public static final String Reader__background_color_change = "Reader__background_color_change";
    public static final String Reader__bookmark_added = "Reader__bookmark_added";
    public static final String Reader__bookmark_removed = "Reader__bookmark_removed";
    public static final String Reader__brightness_btn_press = "Reader__brightness_btn_press";
    public static final String Reader__content_btn_press = "Reader__content_btn_press";
    public static final String Reader__discover_btn_press = "Reader__discover_btn_press";
    public static final String Reader__font_size_change = "Reader__font_size_change";
    public static final String Reader__font_type_change = "Reader__font_type_change";
    public static final String Reader__line_margins_change = "Reader__line_margins_change";
    public static final String Reader__line_spacing_change = "Reader__line_spacing_change";
    public static final String Reader__next_page_swipe = "Reader__next_page_swipe";
    public static final String Reader__next_page_tap = "Reader__next_page_tap";
    public static final String Reader__note_added = "Reader__note_added";
    public static final String Reader__note_edited = "Reader__note_edited";
    public static final String Reader__page_seeker_moved = "Reader__page_seeker_moved";
    public static final String Reader__prev_page_swipe = "Reader__prev_page_swipe";
    public static final String Reader__prev_page_tap = "Reader__prev_page_tap";
    public static final String Reader__product_closed = "Reader__product_closed";
    public static final String Reader__publisher_settings_off = "Reader__publisher_settings_off";
    public static final String Reader__publisher_settings_on = "Reader__publisher_settings_on";
    public static final String Reader__search_btn_press = "Reader__search_btn_press";
    public static final String Reader__search_initiated = "Reader__search_initiated";
    public static final String Reader__share_btn_press = "Reader__share_btn_press";
    public static final String Reader__text_btn_press = "Reader__text_btn_press";
    public static final String Reader__text_loaded = "Reader__text_loaded";

    public static void log(Context context, String event) {
        log(context, event, null);
    }

    public static void log(Context context, String event, String extra) {
        Log.d(TAG, extra == null ? event : event + " " + extra);
    }
}
