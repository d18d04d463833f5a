/*
 * Callback receiving a highlight handle's x, y position and START or END type, plus a Context.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;

public interface HighlightHandleActionInterface {
    public void fillHighlightBox(int xPos, int yPos, HandleType type);
    
    public Context getContext();

    enum HandleType {
        START, END
    }
}
