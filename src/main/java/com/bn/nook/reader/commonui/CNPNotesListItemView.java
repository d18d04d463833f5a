/*
 * A single row in the notes list: it inflates the cnp_notes_listitem layout into itself, fills its
 * four text fields and item id from a CNPNotesItemData, and turns taps into calls on a
 * CNPNotesActionInterface. A tap on the row is reported as a note-item click, a long press on the
 * row as a highlight long click, and a long press on the note text as a note long click, each with
 * the stored item id. Every constructor inflates first, because initData writes into the TextViews
 * that inflation looks up.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CNPNotesListItemView extends FrameLayout implements View.OnClickListener,
        View.OnLongClickListener {
    private final static String TAG = CNPNotesListItemView.class.getSimpleName();

    /**
     * Receiver of all click callbacks; it is set only by the constructors that take a
     * CNPNotesActionInterface, whose getContext also supplies this view's Context.
     */
    private CNPNotesActionInterface mNoteInterfaceCtx;
    private LinearLayout mHighlightLayout;
    private TextView mTextPageNo;
    private TextView mTextTimeStamp;
    private TextView mTextHighlightContent;
    private TextView mTextNoteContent;
    /**
     * Id passed back with every click; it stays 0 when the view is built without item data.
     */
    private int mItemId = 0;

    public CNPNotesListItemView(Context context, CNPNotesItemData itemData) {
        super(context);

        // Inflation must come before initData, which writes into the views found during inflation.
        InflateView();
        initData(itemData);
    }

    public CNPNotesListItemView(CNPNotesActionInterface context) {
        super(context.getContext());
        mNoteInterfaceCtx = context;
        InflateView();
    }

    public CNPNotesListItemView(CNPNotesActionInterface context,
            CNPNotesItemData itemData) {
        super(context.getContext());
        mNoteInterfaceCtx = context;
        InflateView();
        initData(itemData);
    }

    public CNPNotesListItemView(Context context) {
        super(context);

        InflateView();
    }

    public CNPNotesListItemView(Context context, AttributeSet att) {
        super(context, att);

        InflateView();
    }

    /**
     * Copies page number, timestamp, highlight text and note text into the row and keeps the item
     * id for later click callbacks.
     */
    private void initData(CNPNotesItemData data) {
        mTextPageNo.setText(data.getPageNo());
        mTextTimeStamp.setText(data.getTimestampString());
        mTextHighlightContent.setText(data.getHighlightContent());
        mTextNoteContent.setText(data.getNoteContent());
        mItemId = data.getItemId();
    }

    private void InflateView() {
        LayoutInflater inflater;
        String infService = Context.LAYOUT_INFLATER_SERVICE;

        inflater = (LayoutInflater) getContext().getSystemService(infService);
        // With attachToRoot true the layout becomes a child of this FrameLayout, so the
        // findViewById calls below can find its views.
        inflater.inflate(R.layout.cnp_notes_listitem, this, true);

        mTextPageNo = (TextView)findViewById(R.id.cnp_note_item_pageno);
        mTextTimeStamp = (TextView)findViewById(R.id.cnp_note_item_time);
        mTextHighlightContent = (TextView)findViewById(R.id.cnp_note_item_highlight_content);
        mTextNoteContent = (TextView)findViewById(R.id.cnp_note_item_note_content);
        mHighlightLayout = (LinearLayout)findViewById(R.id.cnp_note_item);
        // The row container takes both tap and long press, but the note text takes only long
        // press, so a long press on the note text is reported as a note action rather than a
        // highlight action.
        mHighlightLayout.setOnClickListener(this);
        mHighlightLayout.setOnLongClickListener(this);
        mTextNoteContent.setOnLongClickListener(this);
        setBackgroundResource(R.drawable.cnp_nav_listitem_bkg);
    }

    @Override
    public void onClick(View view) {

        // Switch based on the object id, if ever we add other sub-views within this derived class.
        switch(view.getId()) {
        case R.id.cnp_note_item:
            mNoteInterfaceCtx.processOnNoteItemClick(mItemId);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onLongClick(View view) {

        // Switch based on the object id, if ever we add other sub-views within this derived class.
        switch(view.getId()) {
        // Long presses are told apart by the id of the pressed view: the row container means the
        // highlight, the note text means the note.
        case R.id.cnp_note_item:
            mNoteInterfaceCtx.processOnHighlightLongClick(mItemId);
            break;
        case R.id.cnp_note_item_note_content:
            mNoteInterfaceCtx.processOnNoteLongClick(mItemId);
            break;
        default:
            break;
        }

        // Returning true consumes every long press, including ones from unknown ids, so no
        // ordinary click follows it.
        return true;
    }

}
