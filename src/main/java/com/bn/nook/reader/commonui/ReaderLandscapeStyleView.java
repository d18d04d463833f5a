/*
 * Shows two tappable images for the single and double page layout styles, inflated from
 * reader_layout_style_view into this frame. One listener given to setLayoutStyleOnclickListener
 * receives clicks from both images, so it must tell the choice apart by the clicked view's id.
 */
package com.bn.nook.reader.commonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ReaderLandscapeStyleView extends FrameLayout {

	private static final String TAG = ReaderLandscapeStyleView.class.getSimpleName();
    private Context mContext;
    private ImageView mLayoutSingle;
    private ImageView mLayoutDouble;

    public ReaderLandscapeStyleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ReaderLandscapeStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }
    
    private void init () {
        View.inflate(getContext(), R.layout.reader_layout_style_view, this);
        mLayoutSingle = (ImageView)findViewById(R.id.reader_layout_style_single);
        mLayoutDouble = (ImageView)findViewById(R.id.reader_layout_style_double);
        // Wrap-content params for a RelativeLayout parent, set on every construction and replacing
        // any that came from XML attributes.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
    
    
    /**
     * Only delegates to FrameLayout, so measuring is unchanged.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

    public void setLayoutStyleOnclickListener(View.OnClickListener listener) {
        mLayoutSingle.setOnClickListener(listener);
        mLayoutDouble.setOnClickListener(listener);
    }
}
