/*
 * Shows a single note read-only. The layout is inflated into this frame, and its note text, info
 * text, two buttons and root are looked up once. The caller then fills in the texts and supplies
 * one click listener for all three clickable views, telling them apart by view id. An arbitrary
 * object can be attached for the caller to read back later.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewNoteView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = ViewNoteView.class.getSimpleName();
    private Context mContext;
    private Button mButtonCancel;
    private Button mButtonEdit;
    private TextView mViewNoteContent;
    private TextView mViewNoteInfo;
    /**
     * Held only for the caller; nothing in this view reads it.
     */
    private Object mNoteObj;
    private LinearLayout mViewNoteRoot;

    public ViewNoteView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ViewNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with this as root attaches the children to this frame, which is why the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.view_note_layout, this);
        mViewNoteRoot = (LinearLayout) findViewById(R.id.view_note_root);
        mViewNoteContent = (TextView) findViewById(R.id.view_note_text);
        mViewNoteInfo = (TextView) findViewById(R.id.view_note_info);
        mButtonCancel = (Button) findViewById(R.id.view_note_button_cancel);
        mButtonEdit = (Button) findViewById(R.id.view_note_button_edit);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Taps on Cancel, Edit and the root layout all go to this one listener.
     */
    public void setButtonOnclickListener(OnClickListener listener) {
        mButtonCancel.setOnClickListener(listener);
        mButtonEdit.setOnClickListener(listener);
        mViewNoteRoot.setOnClickListener(listener);
    }

    public void setNoteObject(Object obj) {
        mNoteObj = obj;
    }

    public Object getNoteObject() {
        return mNoteObj;
    }

    public void setNoteContent(String noteContent) {
        mViewNoteContent.setText(noteContent);
    }

    public void setViewNoteInfo(String noteInfo) {
        mViewNoteInfo.setText(noteInfo);
    }

}
