package com.bn.nook.reader.commonui;

import android.content.Context;

/**
 * 
 * Text Settings Action Interface
 *
 */
public interface TextSettingsActionInterface {
    
    /**
     * @return - default setting of publisher if user has not set any
     * settings for the book yet. Otherwise user's specific book settings
     */
    public boolean getPublisherDefaultSetting();
    
    /**
     * @return - get the default theme for the book
     */
    public int getDefaultTheme();
    
    /**
     * @return - get the default font family for the book
     */
    public String getDefaultFontFamily();
    
    /**
     * @return - get the default font size for the book
     */
    public double getDefaultFontSize();
    
    /**
     * @return - get the default margin size for the book
     */
    public int getDefaultMargin();
    
    /**
     * @return - get the default line spacing for the book
     */
    public int getDefaultLineSpacing();
    
    /**
     * set font family for the book
     * @param fontFamily - font family
     */
    public void setFontFamily(int fontFamily);
    
    /**
     * set font size for the book
     * @param textSize - font size
     */
    public void setFontSize(int textSize);
    
    /**
     * set margin size for the book
     * @param margin - margins
     */
    public void setMargin(int margin);
    
    /**
     * set line spacing for the book
     * @param lineSpace - line spacing
     */
    public void setLineSpacing(int lineSpace);
    
    /**
     * set background theme for the book
     * @param bgColor - background theme
     */
    public void setBackgroundTheme(int bgColor);
    
    /**
     * set book's default settings
     */
    public void setBookDefaults();
    
    /**
     * expand/collapse font settings
     */
    public void processFontExpandButtonClick();
    
    /**
     * expand/collapse theme settings
     */
    public void processThemeExpandButtonClick();
    
    /**
     * restore previous book's settings 
     * @param fontFamily - font family
     * @param textSize - font size
     * @param margin - margin size
     * @param lineSpace - line spacing
     * @param bgColor - background color
     */
    public void restoreBookSettings( int fontFamily, int textSize, int lineSpace, int margin, int bgColor );
    
    /**
     * Get application's context
     * @return - application's context 
     */
    public Context getContext();
}
