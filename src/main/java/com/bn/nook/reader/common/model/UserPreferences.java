/*
 * Holds the reader's text and display settings in memory, backed by the private
 * "ReaderPreferences" shared preferences store. Numeric fields start at -1, meaning unset, and
 * each getter fills an unset field with a default the first time it is read. onNewBook reloads
 * every setting from the store, and saveBookSettingsLocally writes the cached text settings back
 * in one commit. Most setters change only memory, so a change persists only after a later save,
 * while brightness is written at once. Margins are kept in two slots, and product types 2 and 3
 * use the periodical slot.
 */
package com.bn.nook.reader.common.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bn.nook.reader.commonui.CommonUIConstantsIface;

public class UserPreferences {
    private static UserPreferences sInstance;
    /**
     * Read once at class initialisation, so calls to TextSettings.setUIConstants after this class
     * is first loaded are not seen here.
     */
    private static CommonUIConstantsIface sCommonUIConstants = TextSettings.getInstance().getUIConstants();

    private static final String TAG = UserPreferences.class.getSimpleName();

    public static UserPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new UserPreferences();
        }

        return sInstance;
    }

    /**
     * Only kept in memory through setUserCredentials. No shown method writes these two fields to
     * the store.
     */
    private String mCreditCardNumber;
    private String mFontStyle;

    /**
     * Loaded by onNewBook, cleared by updateOnPublisherSettingsOff and written by
     * saveBookSettingsLocally.
     */
    private boolean mIsPublisherDefaultSettings;

    private String mUserName;
    private SharedPreferences mUserPreferences;

    // -1 means not set yet
    private int mBackgroundColor = -1;
    /**
     * A double compared with -1. Any setter given -1 puts a field back into the unset state.
     */
    private double mFontSize = -1;
    private int mLineSpacing = -1;

    private int mMarginSize = -1;
    private int mPeriodicalMarginSize = -1;
    private int mReaderBrightness = -1;

    private UserPreferences() {
    }

    public int getBGColor() {
        if (mBackgroundColor == -1) {
            mBackgroundColor = sCommonUIConstants.getDefaultTheme();
        }
        return mBackgroundColor;
    }

    public String getCreditCardNumber() {
        return mCreditCardNumber;
    }

    public int getCurrentMarginSize() {
        if (mMarginSize == -1) {
            // This fallback of 2 matches the default onNewBook uses for "margin_size". The
            // periodical fallback of 1 matches its key the same way.
            mMarginSize = 2;
        }
        return mMarginSize;
    }

    public int getCurrentPeriodicalMarginSize() {
        if (mPeriodicalMarginSize == -1) {
            mPeriodicalMarginSize = 1;
        }
        return mPeriodicalMarginSize;
    }

    public double getFontSize() {
        if (mFontSize == -1) {
            mFontSize = sCommonUIConstants.getDefaultFontSize();
        }

        return mFontSize;
    }

    public String getFontStyle() {
        if (mFontStyle == null) {
            mFontStyle = sCommonUIConstants.getDefaultFontFamily();
        }

        return mFontStyle;
    }

    public int getLineSpacing() {
        if (mLineSpacing == -1) {
            mLineSpacing = sCommonUIConstants.getDefaultLineSpacing();
        }
        return mLineSpacing;
    }

    public int getMarginSize() {
        // Picks the slot by the current book's product type. The getCurrent variants ignore the
        // type, which lets saveBookSettingsLocally persist both slots.
        if ((Book.getInstance().getProductType() == 3)
                || (Book.getInstance().getProductType() == 2)) {
            if (mPeriodicalMarginSize == -1) {
                mPeriodicalMarginSize = 1;
            }
            return mPeriodicalMarginSize;
        }
        if (mMarginSize == -1) {
            mMarginSize = 2;
        }

        return mMarginSize;
    }

    public int getReaderBrightness() {
        if (mUserPreferences == null) {
            mUserPreferences = ReaderApplication.getActivity().getSharedPreferences(
                    "ReaderPreferences", Context.MODE_PRIVATE);
        }

        // Unlike the other getters, this rereads the store on every call, so a value given to
        // setReaderBrightness is replaced unless it was saved. It returns 102 when nothing is
        // stored.
        mReaderBrightness = mUserPreferences.getInt("reader_brightness", 102);
        return mReaderBrightness;
    }

    public String getUserName() {
        return mUserName;
    }

    public SharedPreferences getUserPreferences() {
        if (mUserPreferences == null) {
            mUserPreferences = ReaderApplication.getActivity().getSharedPreferences(
                    "ReaderPreferences", Context.MODE_PRIVATE);
        }
        return mUserPreferences;
    }

    public boolean isPublisherDefaultSettings() {
        return mIsPublisherDefaultSettings;
    }

    public void onNewBook() {
        // Reopens the store on every call, then overwrites every cached setting except the user
        // credentials, so unsaved in-memory changes are discarded.
        mUserPreferences = ReaderApplication.getActivity().getSharedPreferences(
                "ReaderPreferences", Context.MODE_PRIVATE);
        mBackgroundColor = mUserPreferences.getInt("bgcolor", sCommonUIConstants.getDefaultTheme());
        mLineSpacing = mUserPreferences.getInt("line_spacing", sCommonUIConstants.getDefaultLineSpacing());
        mMarginSize = mUserPreferences.getInt("margin_size", 2);
        mPeriodicalMarginSize = mUserPreferences.getInt("periodical_margin_size", 1);
        // Font size is stored in hundredths, e.g. a stored 125 becomes 1.25.
        mFontSize = mUserPreferences.getInt("font_size", (int) (sCommonUIConstants.getDefaultFontSize() * 100.0)) / 100.0;
        mFontStyle = mUserPreferences.getString("font_style", sCommonUIConstants.getDefaultFontFamily());
        mReaderBrightness = mUserPreferences.getInt("reader_brightness", 102);
        mIsPublisherDefaultSettings = mUserPreferences.getBoolean("publisher_defaults", false);

    }

    public void saveBookSettingsLocally() {
        Log.v(TAG, "SAVE BOOK SETTINGS...");
        // The getters run first, so unset slots are written as their defaults. Font size is scaled
        // and truncated to an int, e.g. 1.25 is stored as 125.
        getUserPreferences().edit().putInt("font_size", (int) (getFontSize() * 100.0))
                .putString("font_style", getFontStyle()).putInt("bgcolor", getBGColor())
                .putInt("margin_size", getCurrentMarginSize())
                .putInt("periodical_margin_size", getCurrentPeriodicalMarginSize())
                .putInt("line_spacing", getLineSpacing())
                .putBoolean("publisher_defaults", isPublisherDefaultSettings()).commit();
    }

    public void saveBrightnessPreference(int brightness) {
        mReaderBrightness = brightness;
        // Committed immediately, unlike the other setters, which change only memory until
        // saveBookSettingsLocally runs.
        getUserPreferences().edit().putInt("reader_brightness", mReaderBrightness).commit();
    }

    public void setBGColor(int id) {
        mBackgroundColor = id;
    }

    public void setCurrentPeriodicalMarginSize(int margin) {
        mPeriodicalMarginSize = margin;
    }

    public void setFontSize(double fontSize) {
        mFontSize = fontSize;
    }

    public void setFontStyle(String style) {
        mFontStyle = style;
    }

    public void setLineSpacing(int spacing) {
        mLineSpacing = spacing;
    }

    public void setMarginSize(int margin) {
        // Uses the same product-type test as getMarginSize, so a set followed by a get hits the
        // same slot.
        if ((Book.getInstance().getProductType() == 3)
                || (Book.getInstance().getProductType() == 2)) {
            mPeriodicalMarginSize = margin;
        } else {
            mMarginSize = margin;
        }
    }

    public void setPublisherDefaultSettings(boolean isPublisher) {
        mIsPublisherDefaultSettings = isPublisher;
    }

    public void setReaderBrightness(int brightness) {
        mReaderBrightness = brightness;
    }

    public void setUserCredentials(String userName, String creditCardNumber) {
        mUserName = userName;
        mCreditCardNumber = creditCardNumber;
    }

    /**
     * Applies the given settings and turns the publisher default
     * settings off.
     * 
     * @param book
     * @param ts
     */
    public void updateOnPublisherSettingsOff(Book book, Texter ts) {
        // Font, size, spacing and margin ids are resolved through the UI constants, but the
        // background id is stored as it is. The margin slot follows the book passed in, not
        // Book.getInstance().
        mIsPublisherDefaultSettings = false;
        mFontStyle = sCommonUIConstants.getFontFamily(ts.getFontFamilyId());
        mFontSize = sCommonUIConstants.getFontSize(ts.getFontSizeId());
        mBackgroundColor = ts.getBgId();
        mLineSpacing = sCommonUIConstants.getLineSpacing(ts.getLineSpacingId());
        if (book.getProductType() == 3 || book.getProductType() == 2) {
            mPeriodicalMarginSize = sCommonUIConstants.getMarginSize(ts.getMarginId());
        }
        else {
            mMarginSize = sCommonUIConstants.getMarginSize(ts.getMarginId());
        }

    }

}
