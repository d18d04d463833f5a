/*
 * Supplies the reader's fixed screen sizes and its font, theme, margin and line-spacing tables
 * through CommonUIConstantsIface, from one lazily created shared instance. Settings are stored as
 * small integer ids, and the lookup methods turn an id into a value through the static maps: font
 * family and size ids go through FONTFAMILY_MAP and FONTSIZE_MAP, theme ids through BGCOLOR_MAP
 * and THEME_COLOR_MAP, and line-spacing ids through LINE_HEIGHT_MAP. A family name from
 * getFontFamily can then be passed to getTypeface, which loads the matching font file. Every table
 * is static, so all callers share the same contents.
 */
package com.bn.nook.reader.commonui;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderCommonUIConstants implements CommonUIConstantsIface{

    public static enum CNPMode {
        DEFAULT, NORMAL, EXPANDED,
    }
    
    /**
     * Returned unchanged by getMaxX and getMaxY, so every caller sees a 600 by 904 screen.
     */
    private static final int MAX_X = 600; // max screen width
    private static final int MAX_Y = 904; // max screen height
    private static final int OFFSET = 83;
    private static final int STATUS_BAR_HEIGHT = 40;
    private static final int TITLE_BAR_HEIGHT = 40;
    private static final int KEY_BOARD_HEIGHT = 275;
    private static final int READER_TOP_MARGIN_OFFSET = 40;
    private static final int MIN_TOOL_DIALOG_MARGIN_BOTTOM = 68;
    /**
     * Brightness is kept between 12 and 255, the top of an 8-bit range.
     */
    public static final int READER_BRIGHTNESS_MIN = 12;
    public static final int READER_BRIGHTNESS_MAX = 255;
    /**
     * Heights for the three CNPMode states by name: 33 for DEFAULT, 300 for NORMAL and 900 for
     * EXPANDED.
     */
    public static final int CNPMODE_DEFAULT_HEIGHT = 33;
    private static final int VERT_PADDING_TOP = 40;
    private static final int VERT_PADDING_BOTTOM = 40;
	public static final int CNPMODE_NORMAL_HEIGHT = 300; // CNP display height in normal mode
    public static final int CNPMODE_EXPANDED_HEIGHT = 900; // CNP display height in expanded mode
    
    
    // Font family
    public static final String FONT_FAMILY_CENTURY_PATH = "/system/fonts/CenturySchoolBook.ttf";
    public static final String FONT_FAMILY_DUTCH_PATH = "/system/fonts/Dutch.ttf";
    public static final String FONT_FAMILY_GEORGIA_PATH = "/system/fonts/Georgia.ttf";
    public static final String FONT_FAMILY_ASCENDER_PATH = "/system/fonts/AscenderSans.ttf";
    public static final String FONT_FAMILY_TREBUCHET_PATH = "/system/fonts/Trebuchet.ttf";
    public static final String FONT_FAMILY_GILLSANS_PATH = "/system/fonts/GillSans.ttf";
    
    /**
     * Ids 1 to 6 are the keys shared by FONTFAMILY_MAP and TYPEFACE_LIST, so a family stored as an
     * id leads to both its display name and its font file.
     */
    public static final int FONT_FAMILY_ID_CENTURY = 1;
    public static final int FONT_FAMILY_ID_DUTCH = 2;
    public static final int FONT_FAMILY_ID_GEORGIA = 3;
    public static final int FONT_FAMILY_ID_ASCENDER = 4;
    public static final int FONT_FAMILY_ID_TREBUCHET = 5;
    public static final int FONT_FAMILY_ID_GILLSANS = 6;
    
    /**
     * These display names are what getTypeface compares against, ignoring case.
     */
    public static final String FONT_FAMILY_CENTURY = "Century School Book";
    public static final String FONT_FAMILY_DUTCH = "Dutch";
    public static final String FONT_FAMILY_GEORGIA = "Georgia";
    public static final String FONT_FAMILY_ASCENDER = "Ascender Sans";
    public static final String FONT_FAMILY_TREBUCHET = "Trebuchet MS";
    public static final String FONT_FAMILY_GILLSANS = "Gill Sans";
    
    /**
     * Georgia is the default both by name and by id (3), so getDefaultFontFamily and
     * getDefaultFontFamilyID agree.
     */
    public static final String FONT_FAMILY_DEFAULT =  FONT_FAMILY_GEORGIA;
    public static final int FONT_FAMILY_ID_DEFAULT = FONT_FAMILY_ID_GEORGIA;
    
    // Font sizes
    public static final double FONT_SIZE_1 = 7;
    public static final double FONT_SIZE_2 = 8.5;
    public static final double FONT_SIZE_3 = 9.75;
    public static final double FONT_SIZE_4 = 11;
    public static final double FONT_SIZE_5 = 13;
    public static final double FONT_SIZE_6 = 18;
    public static final double FONT_SIZE_7 = 24;
    public static final double FONT_SIZE_8 = 30;
    
    // Line height
    public static final int LINE_HEIGHT_1 = 125;
    public static final int LINE_HEIGHT_2 = 150;
    public static final int LINE_HEIGHT_3 = 200;
    
    private static int THUMBNAIL_WIDTH = 130;
    private static int THUMBNAIL_HEIGHT = 180;
    
    /**
     * Holds the single instance made on the first getInstance call.
     */
    private static ReaderCommonUIConstants mInstance;
    /**
     * Each theme has a display name, a packed ARGB color int and an id from 1 to 6; the ids key
     * BGCOLOR_MAP and THEME_COLOR_MAP and are the cases in getTitleFontColor.
     */
    public static final String THEME_NORMAL = "Normal";
    public static final int THEME_NORMAL_CODE = 0xFFFFFFFF;
    public static final int THEME_ID_NORMAL = 1;
    
    public static final String THEME_NIGHT = "Night";
    public static final int THEME_NIGHT_CODE = 0xFF515151;
    public static final int THEME_ID_NIGHT = 2;
    
    public static final String THEME_GRAY = "Gray";
    public static final int THEME_GRAY_CODE = 0xFFCACACA;
    public static final int THEME_ID_GRAY = 3;
    
    public static final String THEME_BUTTER = "Butter";
    public static final int THEME_BUTTER_CODE = 0xFFFEFEFE;
    public static final int THEME_ID_BUTTER = 4;
    
    public static final String THEME_MOCHA = "Mocha";
    public static final int THEME_MOCHA_CODE = 0xFFA69D94;
    public static final int THEME_ID_MOCHA = 5;
    
    public static final String THEME_SEPHIA = "Sepia";
    public static final int THEME_SEPHIA_CODE = 0xFFFEF2DA;
    public static final int THEME_ID_SEPHIA = 6;
    
    // Margin size
    public static final int[] MARGIN_SIZE1 = {5, 17, 5, 17};
    public static final int[] MARGIN_SIZE2 = {5, 58, 5, 58};
    public static final int[] MARGIN_SIZE3 = {5, 87, 20, 87};
    
    // CNP tab IDs
    public static final String CNP_CONTENTS_TAB_ID = "cnp_tab_contents";
    public static final String CNP_NOTES_TAB_ID = "cnp_tab_notes";
    public static final String CNP_BOOKMARKS_TAB_ID = "cnp_tab_bookmarks";
    
    public static final int CNP_ACTION_SYNC_TO_FURTHEST_READ_POINT = 1000;
    public static final int CNP_ACTION_RECOMMEND = 1001;
    public static final int CNP_ACTION_LEND = 1002;
    public static final int CNP_ACTION_SHARE_READING_STATUS = 1003;
    public static final int CNP_ACTION_VIEW_IN_SHOP = 1004;
    public static final int CNP_ACTION_DISCUSS = 1005;
    public static final int CNP_ACTION_ADD_RATING = 1006;
    public static final int CNP_ACTION_SYNC_ADD_TO_LIST = 1007;
    public static final int CNP_ACTION_ADD_TO_MYSHELF = 1008;

    // Highlight Actions
    public static final int HL_ACTION_LOOKUP = 1100;
    public static final int HL_ACTION_SHARE = 1101;
    public static final int HL_ACTION_NOTE = 1102;
    public static final int HL_ACTION_HIGHLIGHT = 1103;
    public static final int HL_ACTION_PREV_OCCUR = 1104;
    public static final int HL_ACTION_COPY = 1104;
    public static final int HL_ACTION_NEXT_OCCUR = 1105;
    
    public static final int NOTE_MAX_CHAR_LENGTH = 512;
    
    // Hash map to provide line heights from ID
    public static final Map<Integer,Integer> LINE_HEIGHT_MAP = new HashMap<Integer,Integer>() {{
        put(1, LINE_HEIGHT_1);
        put(2, LINE_HEIGHT_2);
        put(3, LINE_HEIGHT_3);
    }};
    
    // Hash map to provide margin size from ID
    public static final Map<Integer,Integer> MARGIN_SIZE_MAP = new HashMap<Integer,Integer>() {{
        put(1, 1);
        put(2, 2);
        put(3, 3);
    }};
    
    // Hash map to provide background colors from ID
    public static final Map<Integer,String> BGCOLOR_MAP = new HashMap<Integer,String>() {{
        put(THEME_ID_NORMAL, THEME_NORMAL);
        put(THEME_ID_NIGHT, THEME_NIGHT);
        put(THEME_ID_GRAY, THEME_GRAY);
        put(THEME_ID_BUTTER, THEME_BUTTER);
        put(THEME_ID_MOCHA, THEME_MOCHA);
        put(THEME_ID_SEPHIA, THEME_SEPHIA);
    }};
    
    // Hash map to provide color code from ID
    public static final Map<Integer,Integer> THEME_COLOR_MAP = new HashMap<Integer,Integer>() {{
        put(1, R.color.text_theme_normal);
        put(2, R.color.text_theme_night);
        put(3, R.color.text_theme_gray);
        put(4, R.color.text_theme_butter);
        put(5, R.color.text_theme_mocha);
        put(6, R.color.text_theme_sephia);
    }};
    
    // Hash map to provide font size from ID
    public static final Map<Integer,Double> FONTSIZE_MAP = new HashMap<Integer,Double>() {{
        put(1, FONT_SIZE_1);
        put(2, FONT_SIZE_2);
        put(3, FONT_SIZE_3);
        put(4, FONT_SIZE_4);
        put(5, FONT_SIZE_5);
        put(6, FONT_SIZE_6);
        put(7, FONT_SIZE_7);
        put(8, FONT_SIZE_8);
    }};
    
    // Hash map to provide font family from ID
    public static final Map<Integer,String> FONTFAMILY_MAP = new HashMap<Integer,String>() {{
        put(FONT_FAMILY_ID_CENTURY, FONT_FAMILY_CENTURY);
        put(FONT_FAMILY_ID_DUTCH, FONT_FAMILY_DUTCH);
        put(FONT_FAMILY_ID_GEORGIA, FONT_FAMILY_GEORGIA);
        put(FONT_FAMILY_ID_ASCENDER, FONT_FAMILY_ASCENDER);
        put(FONT_FAMILY_ID_TREBUCHET, FONT_FAMILY_TREBUCHET);
        put(FONT_FAMILY_ID_GILLSANS, FONT_FAMILY_GILLSANS);
    }};
    
    // Holds font typeface info for font family ID
    public static final List<TypefaceInfo> TYPEFACE_LIST = new ArrayList<TypefaceInfo>() {{
        add(new TypefaceInfo(FONT_FAMILY_ID_CENTURY, FONT_FAMILY_CENTURY, FONT_FAMILY_CENTURY_PATH));
        add(new TypefaceInfo(FONT_FAMILY_ID_DUTCH, FONT_FAMILY_DUTCH, FONT_FAMILY_DUTCH_PATH));
        add(new TypefaceInfo(FONT_FAMILY_ID_GEORGIA, FONT_FAMILY_GEORGIA, FONT_FAMILY_GEORGIA_PATH));
        add(new TypefaceInfo(FONT_FAMILY_ID_ASCENDER, FONT_FAMILY_ASCENDER, FONT_FAMILY_ASCENDER_PATH));
        add(new TypefaceInfo(FONT_FAMILY_ID_TREBUCHET, FONT_FAMILY_TREBUCHET, FONT_FAMILY_TREBUCHET_PATH));
        add(new TypefaceInfo(FONT_FAMILY_ID_GILLSANS, FONT_FAMILY_GILLSANS, FONT_FAMILY_GILLSANS_PATH));
    }};
    

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static ReaderCommonUIConstants getInstance() {
		if (mInstance == null) mInstance = new ReaderCommonUIConstants();
		return mInstance;
	}

	private ReaderCommonUIConstants() {
	}

    @Override
    public int getDefaultFontFamilyID() {
        return FONT_FAMILY_ID_DEFAULT;
    }
    
    @Override
    public String getDefaultFontFamily() {
        return FONT_FAMILY_DEFAULT;
    }
    
    @Override
    public double getDefaultFontSize() {
        return FONT_SIZE_4;
    }
    
    @Override
    public int getDefaultMarginSize() {
        // An id rather than a pixel size: 2 picks MARGIN_SIZE2 in getMargins.
        return 2;
    }

    @Override
    public int getDefaultLineSpacing() {
        // Returns the height value 150, not the id 2 that getLineSpacing would take to produce it.
        return LINE_HEIGHT_2;
    }

    @Override
    public String getDefaultBackgroundColor() {
        // No default background name is defined here, so callers get null.
        return null;
    }

    @Override
    public int getDefaultTheme() {
        return THEME_ID_NORMAL;
    }
    
    @Override
    public String getFontFamily(int fontFamilyId) {
        // An id outside 1 to 6 gives null from the map lookup.
        return FONTFAMILY_MAP.get(fontFamilyId);
    }
    
    @Override
    public double getFontSize(int fontSizeId) {
        // Valid ids are 1 to 8; any other gives null from the map, and calling doubleValue on it
        // throws NullPointerException. Example: 4 yields 11.0.
        return FONTSIZE_MAP.get(fontSizeId).doubleValue();
    }

    @Override
    public int getMarginSize(int size) {
        // Valid sizes are 1 to 3; any other throws NullPointerException when unboxed.
        return MARGIN_SIZE_MAP.get(size).intValue();
    }
    
    /**
     * Any value other than 1 or 2, including 0 or a negative number, falls through to
     * MARGIN_SIZE3. A copy is returned, so writing into it leaves the constant alone.
     */
    @Override
    public int[] getMargins(int marginSize) {
        int[] margin = marginSize == 1 ? MARGIN_SIZE1 : marginSize == 2 ? MARGIN_SIZE2 : MARGIN_SIZE3;
        return margin.clone();
    }
    
    @Override
    public int getLineSpacing(int id) {
        // Ids 1, 2 and 3 give 125, 150 and 200; any other throws NullPointerException when
        // unboxed.
        return LINE_HEIGHT_MAP.get(id).intValue();
    }
    
    @Override
    public String getBackgroundColor(int id) {
        return BGCOLOR_MAP.get(id);
    }
    
    @Override
    public int getThemeColor(int id) {
        // Returns a color resource id for ids 1 to 6, which still has to be resolved through
        // Resources; other ids throw NullPointerException when unboxed.
        return THEME_COLOR_MAP.get(id).intValue();
    }
    
    @Override
    public Typeface getTypeface(String fontFamily) {
        // fontFamily must be non-null, since equalsIgnoreCase is called on it. The six names
        // differ, so at most one branch matches; a match loads a new Typeface from its file on
        // each call, and a name matching none returns Typeface.DEFAULT. Example: "georgia" loads
        // Georgia.ttf.
        Typeface tf = null;
        tf = Typeface.DEFAULT; // Initialize to the default typeface
        
        if (fontFamily.equalsIgnoreCase(FONT_FAMILY_CENTURY))
            tf = Typeface.createFromFile(FONT_FAMILY_CENTURY_PATH);
        if (fontFamily.equalsIgnoreCase(FONT_FAMILY_DUTCH))
            tf = Typeface.createFromFile(FONT_FAMILY_DUTCH_PATH);
        if (fontFamily.equalsIgnoreCase(FONT_FAMILY_GEORGIA))
            tf = Typeface.createFromFile(FONT_FAMILY_GEORGIA_PATH);
        if (fontFamily.equalsIgnoreCase(FONT_FAMILY_ASCENDER))
            tf = Typeface.createFromFile(FONT_FAMILY_ASCENDER_PATH);
        if (fontFamily.equalsIgnoreCase(FONT_FAMILY_TREBUCHET))
            tf = Typeface.createFromFile(FONT_FAMILY_TREBUCHET_PATH);
        if (fontFamily.equalsIgnoreCase(FONT_FAMILY_GILLSANS))
            tf = Typeface.createFromFile(FONT_FAMILY_GILLSANS_PATH);
        
        return tf;
    }

    @Override
    public int getTitleFontColor(int themeId) {
        // Starting from white means Night, Mocha and any unlisted id give white, while Gray,
        // Normal, Butter and Sepia give black.
        int titleFontColor = Color.WHITE;
        switch (themeId) {
            case THEME_ID_GRAY:
            case THEME_ID_NORMAL:
                titleFontColor = Color.BLACK;
                break;
            case THEME_ID_BUTTER:
                titleFontColor = Color.BLACK;
                break;
            case THEME_ID_NIGHT:
                titleFontColor = Color.WHITE;
                break;
            case THEME_ID_MOCHA:
                titleFontColor = Color.WHITE;
                break;
            case THEME_ID_SEPHIA:
                titleFontColor = Color.BLACK;
                break;
        }
        return titleFontColor;
    }

	@Override
	public int getMaxX() {
		return MAX_X;
	}

	@Override
	public int getMaxY() {
		return MAX_Y;
	}

	@Override
	public int getTopMarginOffset() {
		// Returns VERT_PADDING_TOP, which is 40.
		return VERT_PADDING_TOP;
	}

	@Override
	public int getOrientationOffset() { 
		return OFFSET;
	}

	@Override
	public int getStatusbarHeight() {
		return STATUS_BAR_HEIGHT;
	}

	@Override
	public int getKeyboardHeight() {
		return KEY_BOARD_HEIGHT;
	}

	@Override
	public int getThumbnailWidth() {
		return THUMBNAIL_WIDTH;
	}

	@Override
	public int getThumbnailHeight() {
		return THUMBNAIL_HEIGHT;
	}

	@Override
	public int getMinToolDialogMarginBottom() {
		return MIN_TOOL_DIALOG_MARGIN_BOTTOM;
	}

	@Override
	public boolean isEink() {
		return false;
	}
    
}
