/*
 * Fans each reader event out to a set of add-ons and also holds direct references to particular
 * ones. One shared instance receives every AddOnInterface callback and calls the same method on
 * each add-on in the array given to initAddOnInterfacesArray, in array order. Until that call the
 * count is zero and broadcasts do nothing. Some broadcasts are moved onto the UI thread, and
 * onClose and onStop hide the soft keyboard first. onCreate builds a message handler after the
 * add-ons are created. Named add-ons are set and read through their own setters and getters, apart
 * from the broadcast array.
 */
package com.bn.nook.reader.common.addons;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.model.TextSettings;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.CommonUIConstantsIface;

public class AddOnManager implements AddOnInterface
{
	
	 /**
	  * Resolved once, when the class is initialized, from TextSettings; onColorChange uses it to
	  * turn a color index into an RGB value.
	  */
	 private static final CommonUIConstantsIface sCommonUIConstants = TextSettings.getInstance().getUIConstants();
	 /**
	  * The caller's array is kept rather than copied, so replacing one of its elements later
	  * changes which add-on receives broadcasts.
	  */
	 private AddOnInterface[] mAddOnInterface;
	/**
	 * Direct references to single add-ons, set apart from the broadcast array; each stays null
	 * until its setter runs.
	 */
	private AddOnInterface mAddOnBrighter;
    private AddOnInterface mAddOnContentViewer;
    private AddOnInterface mAddOnDescriptor;
    private AddOnInterface mAddOnDiscover;
    private AddOnInterface mAddOnScrubber;
    private AddOnInterface mAddOnSearcher;
    private AddOnInterface mAddOnSharer;
    private AddOnInterface mAddOnTexter;
    /**
     * Built in onCreate, so getUIHandler returns null before then.
     */
    private AddOnHandler mAddOnHandler;

    private static AddOnManager sInstance;
	/**
	 * Creates the one instance on the first call and returns that same instance afterwards.
	 */
	public static AddOnManager getInstance()
	{
		if (null == sInstance)
		{
			sInstance = new AddOnManager();
		}
		return sInstance;
	}

	private AddOnManager()
	{
	}
	
	public AddOnInterface getAddOnBrighter()
	{
	    return mAddOnBrighter;
	}

	public AddOnInterface getAddOnContentViewer()
    {
        return mAddOnContentViewer;
    }
	
	public AddOnInterface getAddOnDescriptor()
    {
        return mAddOnDescriptor;
    }
    
    public AddOnInterface getAddOnDiscover()
    {
        return mAddOnDiscover;
    }

    public AddOnInterface getAddOnScrubber()
    {
        return mAddOnScrubber;
    }
    
    public AddOnInterface getAddOnSearcher()
    {
        return mAddOnSearcher;
    }
    
    public AddOnInterface getAddOnSharer() 
    {
        return mAddOnSharer;
    }
    
    public AddOnInterface getAddOnTexter() 
    {
        return mAddOnTexter;
    }
    
    public AddOnHandler getUIHandler()
    {
        return mAddOnHandler;
    }

    /**
     * Returns the reader to PURE_READING and hides the searcher add-on; setAddOnSearcher must have
     * run, because the reference is used without a check.
     */
    public void hideSearchBar() 
    {
        Reader.getInstance().setReadingMode(Reader.ReadingMode.PURE_READING);
        mAddOnSearcher.onHide();
    }

    /**
     * Must run before broadcasts reach anyone: the add-on count is taken from the array length
     * here, and until then it is zero, so every loop below is skipped.
     */
    public void initAddOnInterfacesArray(AddOnInterface[] addOnInterface)
	{
		mAddOnInterface = addOnInterface;
		sNumAddOns = addOnInterface.length;
	}
	
	/**
	 * Whether highlights are drawn, as UGCTasks keeps it.
	 */
	public boolean isShowHighlights()
    {
        return UGCTasks.getInstance().isShowHighlights();
    }
    
	/**
	 * The manager has no view of its own, so it always reports not shown.
	 */
	public boolean isShown()
	{
		return false;
	}

    public void onClick(boolean dir)
    {
        // Don't forward onClick calls to addOns.
    }

	public void onClose()
	{
        // The soft keyboard on the reader main view's window is hidden before any add-on is told
        // to close; the flag 0 asks for no extra hide options.
        InputMethodManager imm = (InputMethodManager) ReaderApplication.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ReaderApplication.getReaderMainViewIface().getWindowToken(), 0);
        for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onClose();
		}
	}

	public void onColorChange(int colorIndex)
	{
		// The index is looked up once with getTitleFontColor, and that same RGB value is passed to
		// every add-on, so add-ons never see the index.
		int rgbColor = sCommonUIConstants.getTitleFontColor(colorIndex);
        for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onColorChange(rgbColor);
		}
	}
	
	/**
	 * Add-ons are created first and the handler afterwards. A Handler built this way binds to the
	 * calling thread's Looper, so onCreate has to be called on a thread that has one, such as the
	 * UI thread.
	 */
	public void onCreate()
	{
		for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onCreate();
		}
		mAddOnHandler = new AddOnHandler();
	}
	
	public void onDisable()
	{
		final Activity activity = ReaderApplication.getActivity();
	    // runOnUiThread runs the loop at once when already on the UI thread and otherwise posts
	    // it. This method, like onEnable, onHide, onPage and onUpdate, can therefore return before
	    // any add-on has been called.
	    activity.runOnUiThread(new Runnable() {
            public void run() {
                for (int ii=0; ii<sNumAddOns; ii++) {
                    mAddOnInterface[ii].onDisable();
                }
            }
        });
	}
	
	public void onEnable()
	{
        final Activity activity = ReaderApplication.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                for (int ii=0; ii<sNumAddOns; ii++) {
                    mAddOnInterface[ii].onEnable();
                }
            }
        });
	}

	public void onFlingNextPage() 
    {
        for (int ii=0; ii<sNumAddOns; ii++)
        {
            mAddOnInterface[ii].onFlingNextPage();
        }
    }

    public void onFlingPreviousPage() 
    {
        for (int ii=0; ii<sNumAddOns; ii++)
        {
            mAddOnInterface[ii].onFlingPreviousPage();
        }
    }

    public void onHide() 
	{
        final Activity activity = ReaderApplication.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                for (int ii=0; ii<sNumAddOns; ii++) {
                    mAddOnInterface[ii].onHide();
                }
            }
        });
	}

	public void onLink()
	{
        for (int ii=0; ii<sNumAddOns; ii++)
        {
            mAddOnInterface[ii].onLink();
        }
	}
	
	public void onNewBook()
	{
	    // The spinner is shown before the add-ons hear of the new book; nothing in this method
	    // hides it.
	    ReaderApplication.getReaderMainViewIface().showSpinner(true);
		for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onNewBook();
		}
	}

    /**
     * current is final so that the posted Runnable can capture it.
     */
    public void onPage(final int current) 
    {
        final Activity activity = ReaderApplication.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                for (int ii=0; ii<sNumAddOns; ii++) {
                    mAddOnInterface[ii].onPage(current);
                }
            }
        });
    }

    public void onRefresh(Constants.REFRESH hint) 
    {
        for (int ii=0; ii<sNumAddOns; ii++)
        {
            mAddOnInterface[ii].onRefresh(hint);
        }
    }

	public void onRemove()
	{
		for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onRemove();
		}
	}
	
	public void onResume()
	{
		for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onResume();
		}
	}
	
	public void onScroll()
	{
		for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onScroll();
		}
	}

	/**
	 * Leaves search: the reading mode goes back to PURE_READING and the searcher hides, then every
	 * add-on, the searcher included, receives onShow.
	 */
	public void onSearchClose() 
    {
        hideSearchBar();
        onShow();
    }
    
    public void onShow()
	{
		for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onShow();
		}
	}

    public void onSingleTapUp()
    {
        for (int ii=0; ii<sNumAddOns; ii++)
        {
            mAddOnInterface[ii].onSingleTapUp();
        }
    }

    public void onStop()
	{
        // Hides the keyboard the same way as onClose before each add-on receives onStop.
        InputMethodManager imm = (InputMethodManager) ReaderApplication.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ReaderApplication.getReaderMainViewIface().getWindowToken(), 0);
        for (int ii=0; ii<sNumAddOns; ii++)
		{
			mAddOnInterface[ii].onStop();
		}
	}

    public void onTapNextPage() 
	{
	    for (int ii=0; ii<sNumAddOns; ii++)
	    {
	        mAddOnInterface[ii].onTapNextPage();
	    }
	}
	
	public void onTapPreviousPage() 
	{
	    for (int ii=0; ii<sNumAddOns; ii++)
	    {
	        mAddOnInterface[ii].onTapPreviousPage();
	    }
	}
	
	public void onUpdate(final int orientation)
	{
		final Activity activity = ReaderApplication.getActivity();
	    activity.runOnUiThread(new Runnable() {
	    	@Override
            public void run() {
	            for (int ii=0; ii<sNumAddOns; ii++) {
	                mAddOnInterface[ii].onUpdate(orientation);
	            }
	    	}
	    });
	}
	
	/**
	 * The handler is created in onCreate and handed out by getUIHandler. It acts only on
	 * CLOSE_BACK_TEXT_CMD, by clearing all highlight selections in the main view, and ignores
	 * every other message code.
	 */
	public class AddOnHandler extends Handler
	{
	    public static final int CLOSE_BACK_TEXT_CMD =  102;
	    @Override
	    public void handleMessage(Message msg)
	    {
	        switch (msg.what)
	        {
	            case CLOSE_BACK_TEXT_CMD:
                    ReaderApplication.getReaderMainViewIface().clearAllHighlightSelection();
	                break;
	        }
	    }
	}
	
	
	public void setAddOnBrighter(AddOnInterface aoi)
    {
        mAddOnBrighter = aoi;
    }
    
    public void setAddOnContentViewer(AddOnInterface aoi)
    {
        mAddOnContentViewer = aoi;
    }
    
    public void setAddOnDescriptor(AddOnInterface aoi)
    {
        mAddOnDescriptor = aoi;
    }
    
    public void setAddOnDiscover(AddOnInterface aoi)
    {
        mAddOnDiscover = aoi;
    }
    
    public void setAddOnScrubber(AddOnInterface aoi)
    {
        mAddOnScrubber = aoi;
    }
    
    public void setAddOnSearcher(AddOnInterface aoi)
    {
        mAddOnSearcher = aoi;
    }
    
    public void setAddOnSharer(AddOnInterface aoi)
    {
        mAddOnSharer = aoi;
    }
    
    public void setAddOnTexter(AddOnInterface aoi)
    {
        mAddOnTexter = aoi;
    }

    /**
     * Static even though the array belongs to the instance; only initAddOnInterfacesArray sets it.
     */
    private static int sNumAddOns;
}
