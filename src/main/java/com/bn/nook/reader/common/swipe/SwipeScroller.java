package com.bn.nook.reader.common.swipe;

import android.content.Context;
import android.view.animation.AnimationUtils;

public class SwipeScroller {

    private boolean mIsFinished = true;
    private int mDuration;
    private int mFinalX;
    private int mStartX;
    private long mStartTime;
    private float mDeltaX;
    private float mDurationReciprocal;
    private int mCurrX;
    private float mViscousFluidScale;
    private float mViscousFluidNormalize;
    protected SwipeScroller(Context context) {

    }
	/**
	 * The curve is exponential ease-in up to x*scale=1, then ease-out towards 1. Normalizing makes
	 * viscousFluid(1) return exactly 1, so the scroll ends at mFinalX.
	 */
	private float viscousFluid(float x) {
		float ret = x * mViscousFluidScale;
		if (ret < 1.0f) {
			ret -= (1.0f - (float) Math.exp(-ret));
		} else {
			float start = 0.36787945f; // 1/e == exp(-1)
			ret = start + (1.0f - start) * (1.0f - (float) Math.exp(1.0f - ret));
		}
		ret *= mViscousFluidNormalize;
		return ret;
	}
	
    /**
     * Call this when you want to know the new location. If it returns true, the animation is not yet finished.
     *
     * @return false once the scroll has finished.
     */
    protected boolean computeScrollOffset() {
        if (mIsFinished) {
            return false;
        }

        // Once the duration has passed, the position snaps to mFinalX. The method still returns
        // true on that final frame.
        int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - mStartTime);

        if (timePassed < mDuration) {
            float x = timePassed * mDurationReciprocal;
            x = viscousFluid(x);
            mCurrX = mStartX + Math.round(x * mDeltaX);
        } else {
            mCurrX = mFinalX;
            mIsFinished = true;
        }
        return true;
    }

    /**
     * Sets whether the scroll is finished.
     */
    protected final void forceFinished(boolean finished) {
        mIsFinished = finished;
    }

    /**
     * Returns the current X offset in the scroll.
     *
     * @return The new X offset as an absolute distance from the origin.
     */
    protected final int getCurrX() {
        return mCurrX;
    }
    /**
     *
     * Start scrolling by providing a starting point, the distance to travel and the duration.
     *
     * @param startX Starting horizontal scroll offset in pixels. Positive numbers will scroll the content to the left.
     *
     * @param dx Horizontal distance to travel. Positive numbers will scroll the content to the left.
     *
     * @param duration Duration of the scroll in milliseconds.
     */
    protected void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mIsFinished = false;
        mDuration = duration;
        mStartTime = AnimationUtils.currentAnimationTimeMillis();
        mStartX = startX;
        mFinalX = startX + dx;
        mDeltaX = dx;
        // A duration of zero gives an infinite reciprocal. That is harmless, because timePassed is
        // never less than zero, so the end branch is always taken.
        mDurationReciprocal = 1.0f / mDuration;
        mViscousFluidScale = 10.0f;
        mViscousFluidNormalize = 1.0f;
        // Normalize must be 1 while viscousFluid(1) is computed, so that the divisor is unscaled.
        mViscousFluidNormalize = 1.0f / viscousFluid(1.0f);
    }
}
