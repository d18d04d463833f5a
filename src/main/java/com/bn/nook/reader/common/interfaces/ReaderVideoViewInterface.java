/*
 * Contract for one video view: pause, reset, seek in milliseconds, clean up, and report its left
 * and top margins.
 */
package com.bn.nook.reader.common.interfaces;

public interface ReaderVideoViewInterface {

    void pause();
    void resetVideo(boolean bScreenChanged, boolean bForceResetView);
    void setCurrentPosition(int nMsec);

    void cleanupVideoView();
    int getLeftMargin();
    int getTopMargin();

    public void pauseVideoPostImage();
}
