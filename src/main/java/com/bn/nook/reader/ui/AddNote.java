/*
 * Panel for writing or editing a note. It has an edit box whose remaining-character count updates
 * on every change, Cancel and Post buttons wired to a listener the caller supplies, and a header
 * image switched between add and edit artwork. Tapping the panel's own area outside the root
 * layout hides the panel and the soft keyboard, while taps on the root layout are swallowed. The
 * keyboard calls cast the stored context to Activity, so the panel must be built with an Activity
 * context.
 */
package com.bn.nook.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvoro.videoui.R;

public class AddNote extends RelativeLayout implements View.OnClickListener {

    private EditText mEditTextNoteContent;
    private Button mButtonCancel;
    private Button mButtonPost;
    private TextView mEditTextCount;
    private LinearLayout mNoteRootView;
    private Context mContext;
    private ImageView mAddNoteTitle;

    public AddNote(Context context) {
        super(context);
        mContext = context;
        inflate(getContext(), R.layout.add_note_layout, this);
        mEditTextNoteContent = (EditText) findViewById(R.id.add_note_edit_text);
        mButtonCancel = (Button) findViewById(R.id.add_note_button_cancel);
        mButtonPost = (Button) findViewById(R.id.add_note_button_add);
        mAddNoteTitle = (ImageView) findViewById(R.id.add_note_title);
        mEditTextCount = (TextView) findViewById(R.id.add_note_char_count);
        mNoteRootView = (LinearLayout) findViewById(R.id.add_note_root_layout);
        // Without a listener here, the root layout would not consume a tap, and the tap could
        // reach this panel's own onClick, which hides it.
        mNoteRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The empty onclick provide that not respond the click the
                // AddNote Layout.
            }
        });
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Makes the whole panel clickable; see onClick.
        setOnClickListener(this);

        mEditTextNoteContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start,
                    final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                    final int before, final int count) {
                int noteLen = s.length();
                final int limit = 512;
                int validLen = limit - noteLen;
                // Shows 512 minus the current length, with no clamping; for example, 500
                // characters show 12.
                mEditTextCount.setText(String.valueOf(validLen));
            }
        });
    }

    public String getNoteContent() {
        return mEditTextNoteContent.getText().toString();
    }

    public EditText getNoteEditText() {
        return mEditTextNoteContent;
    }

    /**
     * Requires mContext to be an Activity, or the cast throws ClassCastException.
     */
    public void hideSoftKeyboard() {
        ((InputMethodManager) ((Activity) mContext)
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        mEditTextNoteContent.getWindowToken(), 0);
    }

    @Override
    public void onClick(final View v) {
        // Any tap that reaches the panel itself, outside the root layout, closes it.
        setVisibility(View.GONE);
        hideSoftKeyboard();
    }

    public void setAddNoteTitle() {
        mAddNoteTitle.setImageResource(R.drawable.r_add_note_header);
    }

    /**
     * Cancel and Post share one listener; the caller tells them apart by view id.
     */
    public void setButtonOnclickListener(final OnClickListener listener) {
        mButtonCancel.setOnClickListener(listener);
        mButtonPost.setOnClickListener(listener);
    }

    public void setEditNoteTitle() {
        mAddNoteTitle.setImageResource(R.drawable.r_edit_note_header);
    }

    public void setNoteContent(final String noteContent) {
        mEditTextNoteContent.setText(noteContent);
    }

    public void showSoftKeyboard() {
        // Focus comes first so the forced show has the edit box as its input target.
        mEditTextNoteContent.requestFocus();
        ((InputMethodManager) ((Activity) mContext)
                .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                mEditTextNoteContent, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
            final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
