/*
 * Shows one swipe gallery page. attachView takes the bitmap for a gallery position from
 * SwipeManager's cache, or queues a fetch and waits for the loader thread to deliver it, working
 * on SwipeManager's shared maps under their monitors. The bitmap is handed to the view through
 * runOnUiThread.
 */
package com.bn.nook.reader.common.swipe;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bn.nook.reader.common.model.BitWrapper;
import com.bn.nook.reader.common.util.ReaderActivityBase;

public class SwipeViewItem extends ImageView {

	private static final String TAG = SwipeViewItem.class.getSimpleName();
	private ReaderActivityBase mReaderActivity;
	private BitWrapper mBitWrapper;
	
	/**
	 * PDF pages use a matrix scale type; other books show the bitmap centred and unscaled.
	 */
	protected SwipeViewItem(ReaderActivityBase activity, boolean isPDF) {
		super(activity);
		mReaderActivity = activity;
		if (isPDF) {
			setScaleType(ScaleType.MATRIX);
		} else {
			setScaleType(ScaleType.CENTER);
		}			
	}
	
	public BitWrapper getBitWrapper() {
		return mBitWrapper;
	}
	
	/**
	 * A reload first drops and recycles the cached wrapper, so a fresh fetch follows. When no
	 * entry exists and none is pending, a VIEW_WIDTH by VIEW_HEIGHT bitmap is queued with a type
	 * chosen by comparing position to mCurrentPosition, and the call then waits up to 5 seconds
	 * for the cache. Returns false when no wrapper with both a bitmap and a location arrives; a
	 * key mapped to null also returns false.
	 */
	protected boolean attachView(final int position, boolean reload) {
		if(reload){
			synchronized (SwipeManager.getInstance().mBitmapCache) {
				mBitWrapper = SwipeManager.getInstance().mBitmapCache.remove(position);
				if (mBitWrapper != null) {
					mBitWrapper.recycle();
				}
			}			
		}	
		synchronized (SwipeManager.getInstance().mBitmapCache) {
			mBitWrapper = SwipeManager.getInstance().mBitmapCache.get(position);
		}
		if (mBitWrapper==null && !SwipeManager.getInstance().mBitmapCache.containsKey(position)) {
			// check if attaching to view or moving left or right
			synchronized (SwipeManager.getInstance().mBitmapLoading) {
				if (!SwipeManager.getInstance().mBitmapLoading.containsKey(position)) {
					Bitmap bmp = Bitmap.createBitmap(SwipeManager.VIEW_WIDTH, SwipeManager.VIEW_HEIGHT, Bitmap.Config.ARGB_8888);
					if (position > SwipeManager.getInstance().mCurrentPosition) {
						SwipeManager.getInstance().mBitmapLoading.put(position, new BitWrapper(bmp, null, position, 2 /* NXT */));
					} else if (position < SwipeManager.getInstance().mCurrentPosition) {
						SwipeManager.getInstance().mBitmapLoading.put(position, new BitWrapper(bmp, null, position, 0 /* PRV */));
					} else {
						SwipeManager.getInstance().mBitmapLoading.put(position, new BitWrapper(bmp, null, position, 1 /* CUR */));
					}
					SwipeManager.getInstance().mBitmapLoading.notify();
				}
			}
			
			synchronized (SwipeManager.getInstance().mBitmapCache) {
				if (!SwipeManager.getInstance().mBitmapCache.containsKey(position)) {
					try {
						SwipeManager.getInstance().mBitmapCache.wait(5000);
					} catch (InterruptedException e) {
					}
				}
				mBitWrapper = SwipeManager.getInstance().mBitmapCache.get(position);
			}
			if (mBitWrapper != null && mBitWrapper.getBitmap() != null && mBitWrapper.getLocation() != null) {
				mReaderActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The view takes over the bitmap, and the wrapper's reference to it is
						// cleared.
						setImageBitmap(mBitWrapper.getBitmap());
						mBitWrapper.setBitmap(null);
					}
				});
				
			} else {
				return false;
			}
		} else {
			if(mBitWrapper==null || mBitWrapper.getLocation()==null || mBitWrapper.getBitmap()==null){
				return false;
			}
			mReaderActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setImageBitmap(mBitWrapper.getBitmap());
					mBitWrapper.setBitmap(null);
				}
			});
		}
		return true;
	}
}
