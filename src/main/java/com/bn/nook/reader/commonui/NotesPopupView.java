/*
 * A popup offering view, edit and remove for one note. The caller gives one click listener for the
 * three entries and stores the note id here. The popup also consumes touches on its own area and
 * records where the last one landed, so the caller can read those coordinates back.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NotesPopupView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = NotesPopupView.class.getSimpleName();

    private Context mContext;    
    
    private TextView mViewNote;
    private TextView mEditNote;
    private TextView mRemoveNote;
    
    /**
     * Stays 0 until setNoteId is called.
     */
    private int mNoteId;
    
    private int mXTouchPos;
    private int mYTouchPos;
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public NotesPopupView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NotesPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.notes_popup, this);
        
        mViewNote = (TextView) findViewById(R.id.notes_popup_view_note);
        mEditNote = (TextView) findViewById(R.id.notes_popup_edit_note);
        mRemoveNote = (TextView) findViewById(R.id.notes_popup_remove_note);

        // Makes the popup itself the handler for touches on its own background.
        setOnTouchListener(this);
    }

    /**
     * The three entries share one listener, which must branch on the clicked view's id.
     */
    public void setHighlightOnclickListener(View.OnClickListener l) {
        mViewNote.setOnClickListener(l);
        mEditNote.setOnClickListener(l);
        mRemoveNote.setOnClickListener(l);
    }

    public void setNoteId(int id) {
        mNoteId = id;
    }
    
    public int getNoteId() {
        return mNoteId;
    }
    
    /**
     * Each event, including moves and ups, overwrites the stored position, in coordinates relative
     * to this view. Returning true consumes every touch here so it does not pass through to the
     * page behind.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        
        mXTouchPos = (int)ev.getX();
        mYTouchPos = (int)ev.getY();
        return true;
    }

    public int getXTouchPos() {
        return mXTouchPos;
    }
    public int getYTouchPos() {
        return mYTouchPos;
    }
}
