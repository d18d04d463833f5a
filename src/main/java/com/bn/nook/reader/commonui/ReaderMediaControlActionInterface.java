/*
 * Callback contract for ReaderMediaControlView, which reports play/pause and fullscreen clicks
 * with the control id it was given and takes its inflation Context from here.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.view.View;

public interface ReaderMediaControlActionInterface {
    public void processPlayPauseClick(View v, boolean isPlaying, int mMediaControlId);
    public void processRewindClick(View v, int mediaControlId);
    public void processForwardClick(View v, int mediaControlId);
    public void processFullscreenClick(View v, int mediaControlId);
    public Context getContext();
}
