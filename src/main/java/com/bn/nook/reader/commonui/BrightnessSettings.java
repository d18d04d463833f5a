package com.bn.nook.reader.commonui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

/**
 * The Settings provider contains global system-level device preferences.
 */
public class BrightnessSettings extends Settings.NameValueTable {
    /**
     * Brightness values are expected to lie between MIN_BRIGHTNESS and MAX_BRIGHTNESS; nothing in
     * this class clamps them.
     */
    public static final String SCREEN_BRIGHTNESS = "screen_brightness";
    public static final String WIFI_DISABLED = "wifi_disabled";
    public static final String WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON = "wifi_networks_available_notification_on";
    public static final int MAX_BRIGHTNESS = 255;
    public static final int MIN_BRIGHTNESS = 30;

    // Uri for the settings provider.
    private static final Uri SYSTEM_URI = Settings.System.CONTENT_URI;

    private static final Uri SECURE_URI = Settings.Secure.CONTENT_URI;

    // Keys that live in the secure settings table instead of the system one.
    private static final String[] SECURE_SETTINGS = {
        WIFI_DISABLED, WIFI_NETWORKS_AVAILABLE_NOTIFICATION_ON
    };


    private static final String TAG = BrightnessSettings.class.getName();

    /**
     * Gets the uri for a particular key.
     */
    public static Uri getUriFor(String name) {
        return getUriFor(getContentProviderUriForKey(name), name);
    }

    /**
     * Picks the secure table only for keys listed in SECURE_SETTINGS; any other key, including
     * null, maps to the system table.
     */
    private static Uri getContentProviderUriForKey(String key) {
        Uri result = SYSTEM_URI;
        for (String str : SECURE_SETTINGS) {
            if (str.equals(key)) {
                result = SECURE_URI;
                break;
            }
        }
        return result;
    }

    /**
     * Gets the value for a key as a string. Note this method does not throw, it returns null
     * if the key doesn't exist.
     */
    public static String getStringValueOrNull(ContentResolver resolver, String name) {
        // Any failure, including a null cursor from the query, leaves the value null instead of
        // throwing.
        String value = null;
        Cursor c = null;
        try {
            c = resolver.query(getContentProviderUriForKey(name), new String[]{Settings.NameValueTable.VALUE},
                               Settings.NameValueTable.NAME + "=?", new String[]{name}, null);
            // Only the first matching row is read; further rows for the same name are ignored.
            if (c.moveToNext()) {
                value = c.getString(0);
            }
        } catch (Exception ex) {
            // Swallow the exception here.
        } finally {
            // The cursor is closed even when the query or read throws.
            if (c != null) c.close();
        }
        return value;
    }

    /**
     * A missing key yields null, which parseInt rejects, so both a missing key and a non-numeric
     * value throw SettingNotFoundException.
     */
    public static int getInt(ContentResolver resolver, String name) throws Settings.SettingNotFoundException {
        String v = getStringValueOrNull(resolver, name);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Settings.SettingNotFoundException(name);
        }
    }

    /**
     * Returns def when the key is missing or not a whole number, e.g. "abc" gives def, "128" gives
     * 128.
     */
    public static int getInt(ContentResolver resolver, String name, int def) {
        try {
            def = getInt(resolver, name);
        } catch (Settings.SettingNotFoundException e) {
            // Don't throw.
        }
        return def;
    }

    /**
     * Routes the write to the same table that reads use for this key, so a value put here is read
     * back from the same place.
     */
    public static boolean putString(ContentResolver resolver, String name, String value) {
        return Settings.NameValueTable.putString(resolver, getContentProviderUriForKey(name), name,
                                                 value);
    }

    /**
     * Stored as decimal text, which getInt parses back.
     */
    public static boolean putInt(ContentResolver resolver, String name, int value) {
        return putString(resolver, name, Integer.toString(value));
    }
}
