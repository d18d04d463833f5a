/*
 * A popup with note actions (add, view, edit, remove), a remove-highlight entry and three colour
 * swatches, inflated from a layout. The caller supplies one click listener for all eight views and
 * tells them apart by id. The popup switches between add-note mode and view/edit/remove mode, and
 * starts in add-note mode. It also carries an opaque note object for the caller.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HighlightsPopupView extends FrameLayout {
    private static final String TAG = HighlightsPopupView.class.getSimpleName();

    private Context mContext;    
    
    private TextView mAddNote;
    private TextView mViewNote;
    private TextView mEditNote;
    private TextView mRemoveNote;
    private TextView mRemoveHighlight;
    private ImageView mColorPink;
    private ImageView mColorTeal;
    private ImageView mColorYellow;
    
    private int mXTouchPos;
    private int mYTouchPos;
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    public HighlightsPopupView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HighlightsPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // The layout is inflated straight into this FrameLayout, so findViewById below searches
        // its children.
        View.inflate(getContext(), R.layout.highlights_popup, this);
        
        mAddNote = (TextView) findViewById(R.id.hl_popup_add_note);
        mViewNote = (TextView) findViewById(R.id.hl_popup_view_note);
        mEditNote = (TextView) findViewById(R.id.hl_popup_edit_note);
        mRemoveNote = (TextView) findViewById(R.id.hl_popup_remove_note);
        mRemoveHighlight = (TextView) findViewById(R.id.hl_popup_remove_hl);
                
        mColorPink = (ImageView) findViewById(R.id.hl_popup_color_blue);
        mColorTeal = (ImageView) findViewById(R.id.hl_popup_color_green);
        mColorYellow = (ImageView) findViewById(R.id.hl_popup_color_yellow);
        
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Every new popup opens in add-note mode until the caller switches it.
        showAddNoteOptions();
    }

    /**
     * One listener serves all eight views, so it must branch on the clicked view's id.
     */
    public void setHighlightOnclickListener(View.OnClickListener l) {
        mAddNote.setOnClickListener(l);
        mViewNote.setOnClickListener(l);
        mEditNote.setOnClickListener(l);
        mRemoveNote.setOnClickListener(l);
                
        mRemoveHighlight.setOnClickListener(l);
        
        mColorPink.setOnClickListener(l);
        mColorTeal.setOnClickListener(l);
        mColorYellow.setOnClickListener(l);
    }

    /**
     * Stored and returned unchanged; this view never reads it.
     */
    private Object mNoteObj;
    public void setNoteObject(Object o) {
        mNoteObj = o;
    }
    public Object getNoteObject() {
        return mNoteObj;
    }
    

    
    public void showAddNote() {
    }
    
    public void hideAddNote() {
    }

    /**
     * The two mode methods are exact opposites over the four note entries. The remove-highlight
     * entry and the swatches keep their visibility in both modes.
     */
    public void showAddNoteOptions() {
        mAddNote.setVisibility(View.VISIBLE);
        mViewNote.setVisibility(View.GONE);
        mEditNote.setVisibility(View.GONE);
        mRemoveNote.setVisibility(View.GONE);
    }
    
    public void showEditNoteOptions() {
        mAddNote.setVisibility(View.GONE);
        mViewNote.setVisibility(View.VISIBLE);
        mEditNote.setVisibility(View.VISIBLE);
        mRemoveNote.setVisibility(View.VISIBLE);
    }
    

}
