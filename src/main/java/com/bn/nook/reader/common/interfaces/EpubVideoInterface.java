/*
 * Contract for one embedded book video: clean it up, dump its values, and test whether it matches
 * a given rectangle and stream location.
 */
package com.bn.nook.reader.common.interfaces;

public interface EpubVideoInterface {

    public static final String      CURRENT_VIDEO_FILE = null;

    public void     cleanupVideo();
    public void     ePubVideoPrintValues();

    public boolean  isEqual(int nLeft, int nTop, int nWidth, int nHeight, String szVideoStreamLoc);
}
