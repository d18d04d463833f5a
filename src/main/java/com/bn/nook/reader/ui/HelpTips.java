/*
 * Shows a one-time tip overlay the first time the reader runs. onInit checks a private
 * shared-preferences flag through showTipBubble. When the flag is unset, it records the flag,
 * inflates the tip layout and adds it to ReaderMainView. Clicking the tip's button takes the
 * overlay off its parent again. updateTipBubbleImage switches the picture and button margin
 * between portrait and landscape; it does nothing until onInit has inflated the bubble, because it
 * checks the button field for null.
 */
package com.bn.nook.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bn.nook.reader.common.model.ReaderApplication;
import com.lorvoro.videoui.R;

public class HelpTips {
	private static final String TAG = HelpTips.class.getSimpleName();
	
	private static final String VIRGIN_RUN_KEY = "VIRGIN_RUN_KEY";
	private static final String VIRGIN_RUN_FILE = "VIRGIN_RUN_FILE";
	private static final int BOTTOM_MARGIN_IN_LANDSCAPE = 100;
	private static final int BOTTOM_MARGIN_IN_PORTRAIT = 150;
	
	private static HelpTips sInstance;
	
	private SharedPreferences mTipBubblePreferences;
	private ImageView mReaderTipImg;
    private Button mReaderTipButton;
    
    /**
     * Creates the single instance lazily on first call, with no locking.
     */
    public static HelpTips getInstance()
    {
    	if( sInstance == null)
    	{
    		sInstance = new HelpTips();
    	}

    	return sInstance;
    }
    
    private HelpTips()
    {
    	//nothing
    }
    
    public void onInit()
    {
        //reader_tip_bubble_layout
        if(showTipBubble())
        {
        	// Inflated with a null parent, so the layout's root params are only applied once
        	// ReaderMainView adds the view.
        	LayoutInflater inflater = LayoutInflater.from(ReaderApplication.getActivity());
        	final View tipView = inflater.inflate(R.layout.reader_tip_bubble_layout, null);
        	mReaderTipImg = (ImageView)tipView.findViewById(R.id.reader_tip_img);
        	mReaderTipButton = (Button)tipView.findViewById(R.id.reader_tip_startread);
        	
        	// Called before the view is attached, so the first image and margin match the current
        	// orientation.
        	updateTipBubbleImage();
        	
        	// A clickable root consumes touches, so taps on the overlay do not reach the reader
        	// views underneath.
        	tipView.setClickable(true);
        	ReaderMainView.getInstance().addView(tipView);
        	
        	mReaderTipButton.setOnClickListener(new View.OnClickListener()
        	{
        		@Override
        		public void onClick(View v)
        		{
        			Activity activity = ReaderApplication.getActivity();
        			activity.runOnUiThread(new Runnable()
        			{
        				@Override
        				public void run()
        				{
        					if(tipView != null)
        					{
        						// The parent check makes repeated clicks harmless, because after
        						// the first removal the parent is null and nothing more happens.
        						ViewGroup vParent = (ViewGroup)tipView.getParent();
        						if(vParent != null)
        						{
        							vParent.removeView(tipView);
        						}
        					}
        				}
        			});
        		}
        	});
        }
    }
    
    /**
     * Returns true only on the call that finds the stored value 0 (absent), and writes 1 before
     * returning. Every later call, including after a restart, returns false. Example: a fresh
     * install reads 0, commits 1 and returns true; the next run reads 1 and returns false. Any
     * exception, such as a null activity, yields false.
     */
    private boolean showTipBubble() {
        try{
	        boolean showTipBubble = false;
	        // The preferences object is fetched once and cached for later calls.
	        if (mTipBubblePreferences == null) {
	            mTipBubblePreferences = ReaderApplication.getActivity().getSharedPreferences(VIRGIN_RUN_FILE, Context.MODE_PRIVATE);
	        }
	        
	        if (mTipBubblePreferences.getInt(VIRGIN_RUN_KEY, 0)==0) {
	        	//first time reading ebook
	        	mTipBubblePreferences.edit().putInt(VIRGIN_RUN_KEY, 1).commit();
	            showTipBubble = true; 
	        }
	        else {
	            showTipBubble = false;
	        }
	        return showTipBubble;
        }catch(Exception e){}
        
        return false;
    }
    
    public void updateTipBubbleImage() {
        if (mReaderTipButton != null){
            // The cast requires the button to sit directly in a FrameLayout in
            // reader_tip_bubble_layout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)mReaderTipButton.getLayoutParams();
            if (ReaderApplication.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mReaderTipImg.setImageResource(R.drawable.r_screen); 
                lp.bottomMargin = BOTTOM_MARGIN_IN_PORTRAIT;
            }
            else {
                mReaderTipImg.setImageResource(R.drawable.r_screen_land);
                lp.bottomMargin = BOTTOM_MARGIN_IN_LANDSCAPE;
            }
            
            // The params are set back so the new bottom margin triggers a fresh layout.
            mReaderTipButton.setLayoutParams(lp);
            
        }
    }
    
}
