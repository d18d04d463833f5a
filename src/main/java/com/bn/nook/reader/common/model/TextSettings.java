/*
 * Serves the text settings panel as one shared instance: it reads the panel's starting values from
 * stored preferences and turns each user choice into a message sent to the reader activity. The
 * default getters read the "ReaderPreferences" store through UserPreferences.getUserPreferences(),
 * while each setter compares the chosen value with the in-memory cache in UserPreferences and
 * sends a BookHandler command only when the value differs. Every setter first calls
 * closeTextSettings, which hides the add-on if the current page holds a video. setUIConstants must
 * run before any method that reads the UI constants, and onCreate before any setter, because the
 * messages go through the stored activity.
 */
package com.bn.nook.reader.common.model;

import android.content.Context;

import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.ReaderActivityBase;
import com.bn.nook.reader.commonui.CommonUIConstantsIface;
import com.bn.nook.reader.commonui.TextSettingsActionInterface;
import com.bravo.util.AdobeNativeInterface;

/**
 * Model behind the text settings panel. Setting changes are forwarded
 * to the reader activity as messages.
 */
public class TextSettings implements TextSettingsActionInterface {

    /**
     * Shared with UserPreferences, which copies this reference once when that class is first
     * initialised, so it must be set before UserPreferences is first used.
     */
    private static CommonUIConstantsIface sCommonUIConstants;
    /**
     * Created eagerly, so the null check in getInstance only matters if this field is ever
     * cleared.
     */
    private static TextSettings sInstance = new TextSettings();
    private static final String TAG = TextSettings.class.getSimpleName();
    /**
     * Set by onCreate. getContext returns null, and every message-sending setter fails, until
     * onCreate has run.
     */
    private ReaderActivityBase mActivity;

    public static TextSettings getInstance() {
        if (sInstance == null) {
            sInstance = new TextSettings();
        }
        return sInstance;
    }

    private TextSettings() {
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public String getDefaultFontFamily() {
        return UserPreferences.getInstance().getUserPreferences().getString(
                "font_style", sCommonUIConstants.getDefaultFontFamily());
    }

    @Override
    public double getDefaultFontSize() {
        // The font size is stored in hundredths
        int fs = UserPreferences.getInstance().getUserPreferences().getInt(
                "font_size", (int) (sCommonUIConstants.getDefaultFontSize() * 100.0));
        // Integer division by 100.0 restores the fraction, e.g. a stored 125 gives 1.25. The
        // fallback goes the other way, so a default of 1.5 becomes 150 before being read back as
        // 1.5.
        return fs / 100.0;
    }

    @Override
    public int getDefaultLineSpacing() {
        return UserPreferences.getInstance().getUserPreferences().getInt("line_spacing",
                sCommonUIConstants.getDefaultLineSpacing());
    }

    @Override
    public int getDefaultMargin() {
        // Product types 2 and 3 read the separate "periodical_margin_size" key. Every other type
        // reads "margin_size". UserPreferences.getMarginSize uses the same split.
        if ((Book.getInstance().getProductType() == 3)
                || (Book.getInstance().getProductType() == 2)) {
            return UserPreferences.getInstance().getUserPreferences().getInt(
                    "periodical_margin_size", sCommonUIConstants.getDefaultMarginSize());
        }
        return UserPreferences.getInstance().getUserPreferences().getInt("margin_size",
                sCommonUIConstants.getDefaultMarginSize());
    }

    @Override
    public int getDefaultTheme() {
        return UserPreferences.getInstance().getUserPreferences().getInt("bgcolor",
                sCommonUIConstants.getDefaultTheme());
    }

    @Override
    public boolean getPublisherDefaultSetting() {
        return UserPreferences.getInstance().getUserPreferences().getBoolean("publisher_defaults", false);
    }

    public CommonUIConstantsIface getUIConstants() {
        return sCommonUIConstants;
    }

    public void onCreate(ReaderActivityBase activity) {
        mActivity = activity;
    }

    @Override
    public void processFontExpandButtonClick() {
        // Both expand buttons only refresh the add-on with the current orientation, taken from
        // ReaderApplication's activity rather than mActivity.
        AddOnManager.getInstance().onUpdate(
                ReaderApplication.getActivity().getResources().getConfiguration().orientation);
    }

    @Override
    public void processThemeExpandButtonClick() {
        AddOnManager.getInstance().onUpdate(
                ReaderApplication.getActivity().getResources().getConfiguration().orientation);
    }

    @Override
    public void restoreBookSettings(int fontFamilyId, int fontSizeId, int lineSpacingId, int marginId,
            int bgId) {
        // The ids are sent unresolved inside a Texter.
        // UserPreferences.updateOnPublisherSettingsOff resolves a Texter's ids through the UI
        // constants.
        mActivity.sendMessage(BookHandler.SET_PUBLISHER_SETTINGS_OFF_CMD, 0, 0, new Texter(fontFamilyId,
                fontSizeId, lineSpacingId, marginId, bgId));
    }

    @Override
    public void setBackgroundTheme(int id) {
        // Compared with the cached colour, not the stored preference. getBGColor fills an unset
        // cache with the default theme, so choosing the default theme with nothing cached sends
        // nothing.
        int bgColor = UserPreferences.getInstance().getBGColor();

        closeTextSettings();

        if (bgColor == -1 || bgColor != id) {
            // The message carries the theme id as its first argument, and Loader is told of the
            // colour change only when a message was sent.
            mActivity.sendMessage(BookHandler.SET_BG_COLOR, id, 0, null);

            Loader.getInstance().onColorChange(id);
        }
    }

    @Override
    public void setBookDefaults() {
        closeTextSettings();
        mActivity.sendMessage(BookHandler.SET_PUBLISHER_SETTINGS_ON_CMD, 0, 0, null);
    }

    @Override
    public void setFontFamily(int id) {
        String fontFamily = sCommonUIConstants.getFontFamily(id);
        String curFontFamily = UserPreferences.getInstance().getFontStyle();

        closeTextSettings();

        // The message is sent when no style is cached or the name for the id differs, e.g.
        // choosing the current family sends nothing. The message carries the id, not the name.
        if (curFontFamily == null || curFontFamily.compareTo(fontFamily) != 0) {
            mActivity.sendMessage(BookHandler.SET_FONT_FAMILY, id, 0, null);
        }
    }

    @Override
    public void setFontSize(int id) {
        double fontSize = sCommonUIConstants.getFontSize(id);
        double curFontSize = UserPreferences.getInstance().getFontSize();

        closeTextSettings();

        // Only request a change when the size actually differs
        if (curFontSize == -1 || fontSize != curFontSize) {
            mActivity.sendMessage(BookHandler.SET_FONT_SIZE, id, 0, null);
        }
    }

    @Override
    public void setLineSpacing(int id) {
        int lineSpacing = sCommonUIConstants.getLineSpacing(id);
        int curLineSpacing = UserPreferences.getInstance().getLineSpacing();

        closeTextSettings();

        if (curLineSpacing == -1 || curLineSpacing != lineSpacing) {
            mActivity.sendMessage(BookHandler.SET_LINE_SPACING, id, 0, null);
        }
    }

    @Override
    public synchronized void setMargin(int id) {
        int margin = sCommonUIConstants.getMarginSize(id);
        int marginSize = UserPreferences.getInstance().getMarginSize();

        closeTextSettings();

        if (marginSize == -1 || marginSize != margin) {
            mActivity.sendMessage(BookHandler.SET_LINE_MARGINS, id, 0, null);
        }
    }

    /**
     * Passes the margins for the given margin size to the native layer.
     * -1 sets all four margins to -1; 1 to 3 select a preset size.
     */
    public void setNativeMargins(int ms) {
        // Fetched first so that any ms other than -1, 1, 2 or 3, e.g. 0 or 5, falls through the
        // switch and uses the default size's margins.
        int[] margins = sCommonUIConstants.getMargins(sCommonUIConstants.getDefaultMarginSize());

        switch (ms) {
            case -1:
                margins[3] = -1;
                margins[2] = -1;
                margins[1] = -1;
                margins[0] = -1;
                break;
            case 1:
                margins = sCommonUIConstants.getMargins(1);
                break;
            case 2:
                margins = sCommonUIConstants.getMargins(2);
                break;
            case 3:
                margins = sCommonUIConstants.getMargins(3);
                break;
        }
        // The four values are passed in the array's index order 0 to 3.
        AdobeNativeInterface.setMargins(margins[0], margins[1], margins[2], margins[3]);
    }

    /**
     * Sets the implementation of ui constants that should be
     * used by the text settings ui.
     * 
     * @param uiConsts
     */
    public void setUIConstants(CommonUIConstantsIface uiConsts) {
        sCommonUIConstants = uiConsts;
    }

    /**
     * Hides the add-on when the current page holds a video.
     */
    private void closeTextSettings() {
        // The null check guards the hasVideo call. Without a video page nothing is hidden.
        if (SwipeManager.getInstance().getVideoPageWrap() != null
                && SwipeManager.getInstance().getVideoPageWrap().hasVideo()) {
            AddOnManager.getInstance().onHide();
        }
    }

}
