package com.bn.nook.reader.common.interfaces;

/**
 * Lets the reader ask whether a help tip may be shown now without interrupting the user.
 */
public interface HelpTipsInterface {

    /**
     * This returns the if it is good time to show a Tip bubble (without bothering users).
     * 
     * The implementing class can look at an array of views if it would like to prevent
     * showing Tip bubbles or other dialogs when an area of view is being touched.
     */
    boolean showTipBubble();

}
