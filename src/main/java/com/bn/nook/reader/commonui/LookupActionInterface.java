/*
 * Callbacks LookupView calls for its source buttons and search key, plus the Context it inflates
 * into.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;

public interface LookupActionInterface {
    public Context getContext();
    public void processOnDictionaryButtonClick();
    public void processOnGoogleButtonClick();
    public void processOnWikiButtonClick();

}
