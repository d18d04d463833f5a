/*
 * A highlight selection handle: it inflates text_highlight_handle_view, shows the start or end pin
 * image for its type, and sizes itself to a given height through layout params that it keeps and
 * reuses.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HighlightHandleView extends RelativeLayout {
    private final static String TAG = HighlightHandleView.class.getSimpleName();

    public enum HandleType {
        START, END
    }

    private Context mContext;
    private HighlightHandleActionInterface mActionContext;
    private ImageView mHighlightHandle;
    /**
     * Chosen at construction only; the constructors without a type leave it null.
     */
    private HandleType mType;
    /**
     * Height in pixels applied to the layout params; 0 unless given to the constructor or to
     * setHandleHeight.
     */
    private int mHeight;
    private int mDiff;
    private RelativeLayout.LayoutParams mLp;

    public HighlightHandleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HighlightHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HighlightHandleView(Context context, HandleType type) {
        super(context);
        mContext = context;
        mType = type;
        init();
    }

    public HighlightHandleView(Context context, int height, HandleType type) {
        super(context);
        mContext = context;
        mType = type;
        mHeight = height;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.text_highlight_handle_view, this);
        mHighlightHandle = ((ImageView) findViewById(R.id.highlight_handle));
                
        // Any type other than START, including a null type, gets the end pin.
        if (mType == HandleType.START) {
            mHighlightHandle.setImageResource(R.drawable.start_pin);
        }
        else {
            mHighlightHandle.setImageResource(R.drawable.end_pin);
        }
                
        // The MATCH_PARENT height is replaced at once by mHeight, so a handle built without a
        // height starts 0 pixels tall.
        mLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLp.height = mHeight;
        setLayoutParams(mLp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reassigns the kept params so the new height takes effect on the next layout.
     */
    public void setHandleHeight(int height) {
        mHeight = height;
        mLp.height = mHeight;
        setLayoutParams(mLp);
    }

    public int getHandleHeight() {
        return mHeight;
    }
}
