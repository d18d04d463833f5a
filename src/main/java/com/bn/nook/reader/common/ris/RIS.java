package com.bn.nook.reader.common.ris;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Message;
import android.util.Log;

import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;
import com.bravo.util.AdobeNativeInterface;

import java.io.File;

/**
 * Class to handle Read-In-Store functionality
 */
public class RIS 
{
    private static String TAG = RIS.class.getSimpleName();
    private static RIS sInstance;
    private SharedPreferences mRISPreferences;

    /**
     * Returns the singleton RIS instance.
     *
     * @return The single instance
     */
    public static RIS getInstance() {

        // Lazy and not synchronized, so callers on several threads could create more than one
        // instance.
        if (sInstance == null) {
            sInstance = new RIS();
        }

        return sInstance;
    }

    /**
     * Constructor for the RIS class.
     */
    private RIS() 
    {
        return;
    }

    /**
     * Access Method to create a instore reading sesson
     *
     * @param timeout The timeout for the instore session
     * @return false when the session of this book has already expired
     */
    public boolean onRISRequest(long timeout) 
    {
        // Example: timeout 60000, expiry stored at now+20000, so the book closes after 20000 ms;
        // expiry at now+90000 gives 60000.
        long now      = System.currentTimeMillis();
        long sessionToTerminate = getExpirationTime(Book.getInstance(), 
                                timeout, now);
        // -1 means the stored window has already ended, or preferences are unavailable, so the
        // time-out notice goes out at once.
        if (sessionToTerminate != -1) 
        {
            long timeToClose = 
                (now + timeout > sessionToTerminate) ? (sessionToTerminate - now) : timeout;
            
            sendCloseBookMessage(timeToClose);
            return true;
        } 
        else 
        {
            onSessionTimeOut(Book.getInstance().getProductID());
            return false;
        }
    }

    /**
     * Handles the termination of instore session
     */
    public void onSessionTerminate() {
        Loader.getInstance().setLastProductID(null);
        clearRISPreferences();
        //Remove Instore files from local disk cache.
        File instoreFileDir = new File("/data/data/com.bn.nook.reader.activities/files/instore");
        // listFiles returns null when the directory is missing; that case and the empty case skip
        // deletion.
        File[] filesToRemove = instoreFileDir.listFiles();  
        if (filesToRemove != null && filesToRemove.length > 0)
        {
            boolean IsEpibCacheDeleted = false;
            for (File file:filesToRemove) 
            {
                String fileName = file.getName();

                // The native epib cache is deleted once, however many file names contain "epib".
                if (!IsEpibCacheDeleted) 
                {
                    fileName = fileName.toLowerCase();
                    if (fileName.contains("epib")) 
                    {
                        // delete epib cached content
                    	IsEpibCacheDeleted = true;
                        try 
                        {    
                             AdobeNativeInterface.deleteEpibContent("/data/books/");
                             File epibLog = new File("/data/logs/epib_launch.log");
                             if (epibLog.exists()) 
                                  epibLog.delete();
                        }
                        catch(Throwable e){
                        	
                        }
                    }
                }
                // Each file is deleted even when the cache step threw; failure is only logged, and
                // subdirectories that are not empty fail here.
                if (!file.delete())
                {
                	Log.e(TAG," [READER] removeInStoreFiles: file:"+file.getAbsolutePath()+" with name = "
                             +fileName+" could not be deleted !!!!!!!!!!!!!!");
                  	
                }
            }  
        } 
    }

    /**
     * Method to send Notification for RIS expire
     *
     * @param productId The productId of the InStore book
     */
    public void onSessionTimeOut(String productId) 
    {
        Intent intent = new Intent("com.bn.nook.shop.action.show.instore.timedout.dialog");
        intent.putExtra("com.bn.intent.extra.book.ean", productId);
        ReaderApplication.getActivity().sendBroadcast(intent);
    }

    /**
     * Method to clear the Shared Preference with RIS Session Expiration
     * TimeInfo
     */
    private void clearRISPreferences()
    {
    	// Clears every product's expiry, not only the current book's.
    	if (ReaderApplication.getActivity() != null) {
    		SharedPreferences risPrefs = ReaderApplication.getActivity().getSharedPreferences(
    				"risPreferences", Context.MODE_PRIVATE);
    		if (risPrefs != null) 
    		{
    			Editor editor = risPrefs.edit();
    			editor.clear().commit();
    		}
    	}
	}

	/**
     * Method to get the time at which this book is allowed to be viewed upto.
     *
     * @param book  The Book object
     * @param timeout  The timeout for the RIS
     * @param now  The current time in milliseconds
     *
     * @return  The time at which the book is allowed to be viewed upto
     */
    private long getExpirationTime(Book book, long timeout, long now) 
    {
        // Holds a time in milliseconds despite its name; -1 means expired or unknown.
        long expirationTimeStr = -1;
        // Cached after the first call; getActivity() must not be null then, or this throws.
        if (mRISPreferences == null) {
            mRISPreferences = ReaderApplication.getActivity().getSharedPreferences(
                        "risPreferences",
                        Context.MODE_PRIVATE);
        }
		if (mRISPreferences == null) {
            return expirationTimeStr;
        }
		
        expirationTimeStr = mRISPreferences.getLong(
                    book.getProductID(),
                    -1);
        // The first request for a product fixes its expiry at now+timeout; later requests with
        // another timeout do not move it.
        if (expirationTimeStr == -1) 
        {
            expirationTimeStr = (now + timeout);
            mRISPreferences.edit()
                .putLong(book.getProductID(), expirationTimeStr).commit();
        } 
        else 
        {
            // Once the expiry has passed the entry stays stored, so that product stays expired
            // until clearRISPreferences runs.
            if (now >= expirationTimeStr) 
            {
                expirationTimeStr = -1;
            }
        }
        return expirationTimeStr;
    }
    
    /**
     * Internal method to send delayed message to bookhandler for closing the
     * RIS session
     *
     * @param timeToWaitBeforeTerminatingSessionInMillis The delay before closing
     */
    private void sendCloseBookMessage(long timeToWaitBeforeTerminatingSessionInMillis) 
    {
        // A null handler drops the close message silently, and the session is then never closed on
        // a timer.
        BookHandler uiHandler = ReaderApplication.getActivity().getHandler();

        if (uiHandler != null) {

            // 51 is the close-book code for BookHandler; the product ID goes in obj.
            final Message msg =
                    uiHandler.obtainMessage(51,
                                            Book.getInstance().getProductID());
            uiHandler.sendMessageDelayed(msg, timeToWaitBeforeTerminatingSessionInMillis);
        }
    }
}
