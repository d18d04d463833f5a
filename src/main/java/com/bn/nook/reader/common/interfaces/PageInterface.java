/*
 * Contract for a page that hosts embedded videos: report and list them, place one at a page
 * position with size, rectangle colour, page number and page type, and pause, reset or clean them
 * up.
 */
package com.bn.nook.reader.common.interfaces;

import com.bn.nook.reader.common.enhanced.EpubVideo;

import java.util.Vector;

public interface PageInterface {
    
    boolean                 hasVideo();
    
    Vector<EpubVideo>       getEpubVideos();
    
    void                    pauseVideo();
    
    void                    resetVideo(boolean bScreenChanged, boolean bForceResetView);
    
    void                    setVideo(String szStream, String szImage,
                                     int nX, int nY, int nWidth, int nHeight, int nWhiteRectColor, int nPageNumber, int nPageType);
    
    void                    cleanupVideos();
}
