package com.bn.nook.reader.commonui;

import android.content.Context;

/**
 * Callbacks from the highlight menu. Each method below is called for one button, and getContext
 * supplies the Context the menu uses.
 */
public interface HighlightMenuActionInterface {
    public Context getContext();

    // Called when the user has clicked on the highlight button
    public void processHighlightButtonClick();

    // Called when the user has clicked on the note button
    public void processNoteButtonClick();

    // Called when the user has clicked on the copy button
    public void processCopyButtonClick();

    // Called when the user has clicked on the lookup button
    public void processLookupButtonClick();

    // Called when the user has clicked on the share button
    public void processShareButtonClick();

    // Called when the user has clicked on the find button
    public void processFindButtonClick();
}
