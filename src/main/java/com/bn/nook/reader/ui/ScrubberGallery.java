package com.bn.nook.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The strip of page thumbnails in the footer.
 */
public class ScrubberGallery extends Gallery {

	public ScrubberGallery(Context context) {
		super(context);
	}

	/**
	 * The AttributeSet constructor is the one used when the view is inflated from a layout.
	 */
	public ScrubberGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
