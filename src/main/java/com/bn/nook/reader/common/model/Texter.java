package com.bn.nook.reader.common.model;

/**
 * Holds the ids of a set of text settings: font family, font size,
 * line spacing, margin and background.
 */
public class Texter {

    private int mBgId;
    private int mFontFamilyId;
    private int mFontSizeId;
    private int mLineSpacingId;
    private int mMarginId;

    /**
     * Immutable after construction; no field has a setter.
     */
    public Texter(int fontFamilyId, int fontSizeId, int lineSpacingId, int marginId, int bgId) {
        super();
        mFontFamilyId = fontFamilyId;
        mFontSizeId = fontSizeId;
        mLineSpacingId = lineSpacingId;
        mMarginId = marginId;
        mBgId = bgId;
    }

    /**
     * @return the bgId
     */
    public int getBgId() {
        return mBgId;
    }

    /**
     * @return the fontFamilyId
     */
    public int getFontFamilyId() {
        return mFontFamilyId;
    }

    /**
     * @return the fontSizeId
     */
    public int getFontSizeId() {
        return mFontSizeId;
    }

    /**
     * @return the lineSpacingId
     */
    public int getLineSpacingId() {
        return mLineSpacingId;
    }

    /**
     * @return the marginId
     */
    public int getMarginId() {
        return mMarginId;
    }

}
