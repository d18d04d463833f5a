/*
 * Contract for the reader's main page view: it receives raw touches with a converted touch point
 * and gesture callbacks (double tap, single tap, fling, long press), page, orientation and stop
 * events, reports lookup and highlight modes, and manages what it shows: video views it creates
 * from an EpubVideo, note icons per annotation, background colour, highlight selection and a
 * spinner, plus its window token.
 */
package com.bn.nook.reader.common.interfaces;

import android.content.Context;
import android.graphics.PointF;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;

import com.bn.nook.reader.common.enhanced.EpubVideo;
import com.bn.nook.reader.common.model.Note;
import com.bn.nook.reader.common.ugc.UGCAnnotation;

public interface ReaderMainViewInterface {

    boolean processOnTouchEvent(View view, MotionEvent event, PointF convertedTouchPoint);
    boolean onDoubleTap(MotionEvent e);

    boolean onSingleTapUp(MotionEvent e, PointF convertedTouchPoint);
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
    void    onLongPress(MotionEvent e, PointF convertedTouchPoint);

    void    onStop();
    void    onUpdate(int orientation);
    void    onPage(int page);
    boolean isLookupVisible();
    boolean isHighlightMode();
	void showSpinner(boolean show);

    void addView(View v);
    void removeVideoView(View videoview);
    ReaderVideoViewInterface createReaderVideoView(Context context, EpubVideo epubVideo, boolean canPlay, boolean showCtrls, boolean isLooping);
    Note getNoteIcon(UGCAnnotation annotationUGC);
    void removeAllNoteIcons();
    void setBackgroundThemeColor(int backgroundColor);
    void clearAllHighlightSelection();
    
    IBinder                 getWindowToken();
}
