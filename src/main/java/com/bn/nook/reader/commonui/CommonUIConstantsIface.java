/*
 * Shared UI constants and device-specific lookups for the reader: preference key strings,
 * highlight colors, brightness values and margin-size ids, plus getters that an implementing class
 * answers per theme, font, margin or line-spacing id and per screen geometry. How each id maps to
 * a size, color or font is decided by the implementing class.
 */
package com.bn.nook.reader.commonui;

import android.graphics.Typeface;

public interface CommonUIConstantsIface {

    /**
     * Key strings named for user reading preferences; renaming one changes the key every caller
     * looks up.
     */
    final String USER_PREFERENCE_BGCOLOR = "bgcolor";

    final String USER_PREFERENCE_FONT_SIZE = "font_size";

    final String USER_PREFERENCE_FONT_STYLE = "font_style";

    final String USER_PREFERENCE_LINE_SPACING = "line_spacing";

    final String USER_PREFERENCE_MARGIN_SIZE = "margin_size";

    final String USER_PREFERENCE_PERIODICAL_MARGIN_SIZE = "periodical_margin_size";

    final String USER_PREFERENCE_READER_BRIGHTNESS = "reader_brightness";

    final String USER_PREFERENCE_PUBLISHER_DEFAULTS = "publisher_defaults";

    /**
     * Highlight colors given as hex text, unlike the int color codes that follow.
     */
    String HIGHLIGHT_COLOR_YELLOW = "0xffeb2a";

    String HIGHLIGHT_COLOR_GREEN = "0x8be58f";

    String HIGHLIGHT_COLOR_TEAL = "0x73cbd3";

    int HIGHLIGHT_TEXT_COLOR_CODE = 0x88F7EF6F;

    int HIGHLIGHT_LINK_COLOR_CODE = 0x88BBBBBB;

    /**
     * Separate brightness values for the reader and for the system default.
     */
    int READER_DEFAULT_BRIGHTNESS = 102;

    int SYSTEM_DEFAULT_BRIGHTNESS = 185;

    int MARGIN_SIZE_1 = 1;

    int MARGIN_SIZE_2 = 2;

    int MARGIN_SIZE_3 = 3;

    int getDefaultMarginSize();

    int[] getMargins(int margin);

    int getMarginSize(int marginId);

    int getDefaultLineSpacing();

    int getLineSpacing(int lineSpacingId);

    String getBackgroundColor(int themeId);

    String getDefaultBackgroundColor();
    
    String getDefaultFontFamily();

    double getFontSize(int fontSizeId);

    double getDefaultFontSize();
    
    String getFontFamily(int fontFamilyId);
    
    int getDefaultFontFamilyID();
    
    int getDefaultTheme();

    int getTitleFontColor(int themeId);

    int getThemeColor(int themeId);

    int getKeyboardHeight();

    int getMinToolDialogMarginBottom();

    int getThumbnailWidth();

    int getThumbnailHeight();

    boolean isEink();
    
    int getStatusbarHeight();
    
    int getOrientationOffset();
    
    int getTopMarginOffset();

    int getMaxX();
    
    int getMaxY();
    
    Typeface getTypeface(String font);
}
