/*
 * Singleton that holds the reader's fade and slide-from-top animations, taken from TheFactory in
 * onInit. Each animation is wired to its own FadeListener, which sets a stored View's visibility
 * when the animation ends. Getters return null until onInit has run. A listener's setView must be
 * called before its animation ends, and each listener serves one view at a time.
 */
package com.bn.nook.reader.ui;

import android.view.View;
import android.view.animation.Animation;

import com.bn.nook.animation.AbstractAnimationListener;
import com.bn.nook.platform.PlatformIface;
import com.bn.nook.reader.activities.TheFactory;

public class ReaderAnimationUtil {
    private Animation mFadeIn;
	private Animation mFadeOut;
	
	private Animation mSlideIn;
	private Animation mSlideOut;
	
	/**
	 * Slide-in leaves the view visible at the end, and slide-out leaves it invisible.
	 */
	private FadeListener mSlideInListener = new FadeListener(View.VISIBLE);
	private FadeListener mSlideOutListener = new FadeListener(View.INVISIBLE);
		
	private FadeListener mFadeinListener = new FadeListener(View.VISIBLE);
	private FadeListener mFadeoutListener = new FadeListener(View.INVISIBLE);

	
	private static ReaderAnimationUtil sInstance;
	
    public static ReaderAnimationUtil getInstance()
    {
    	if(sInstance == null)
    	{
    		sInstance = new ReaderAnimationUtil();
    	}
    	return sInstance;
    }
    
    private ReaderAnimationUtil()
    {
    	//nothing
    }
    
    public Animation getFadeIn() {
		return mFadeIn;
	}

	/**
	 * Resets the duration on every call: 250 ms when PlatformIface.ACCLAIM is set, otherwise 600
	 * ms.
	 */
	public Animation getFadeOut() {
		if (PlatformIface.ACCLAIM) {
			mFadeOut.setDuration(250);
		}else{
			mFadeOut.setDuration(600);
		}
		
		return mFadeOut;
	}

	public Animation getSlideIn() {
		return mSlideIn;
	}

	public Animation getSlideOut() {
		return mSlideOut;
	}

    public FadeListener getFadeinListener() {
		return mFadeinListener;
	}

	public FadeListener getFadeoutListener() {
		return mFadeoutListener;
	}
	
	public FadeListener getSlideInListener() {
        return mSlideInListener;
    }

    public FadeListener getSlideOutListener() {
        return mSlideOutListener;
    }     

	/**
	 * Replaces any earlier animations and reattaches the same listener instances.
	 */
	public void onInit()
	{
	    TheFactory factory = TheFactory.getInstance();
        mFadeIn = factory.getFadeIn();
        mFadeOut = factory.getFadeOut();
        
        mFadeIn.setAnimationListener(mFadeinListener);
        mFadeOut.setAnimationListener(mFadeoutListener);
	    
		mSlideIn = factory.getSlideTopIn();
		mSlideOut = factory.getSlideTopOut();
		
		mSlideIn.setAnimationListener(mSlideInListener);
		mSlideOut.setAnimationListener(mSlideOutListener);
	}
	
	/**
	 * Inner class, so each listener belongs to the singleton instance.
	 */
	public class FadeListener extends AbstractAnimationListener
	{
	    private View mView;

	    private int mVisibility;
        
        public FadeListener(int visiblity)
        {
            mVisibility = visiblity;
        }

		@Override
		public void onAnimationEnd(Animation animation) {
			// Applies the visibility given at construction to whatever view was set last.
			mView.setVisibility(mVisibility);
		}

        
        public void setView(View v)
        {
            mView = v;
        }
	}

}
