/*
 * Keeps the book's last reading point in step between this device, the local and sync databases
 * and the cloud, and asks the user which position to use when another device reports a different
 * page. On pause, setLRPOnPause stores the current location in all three places and clears the
 * check flag. On the next kickOffLRP, an open locker book asks the cloud by broadcast when online;
 * offline, it reads the local database and sends the stored offset to the reader activity.
 * dialogShowForLastReadConfirmation takes a returned location and shows a confirmation dialog only
 * within 10 seconds of the kick-off and only for a clearly different page. All state lives in one
 * lazily created shared instance.
 */
package com.bn.nook.reader.common.ugc;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.bn.nook.db.LastReadingPoint;
import com.bn.nook.db.ReaderLocalProviderUtil;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.ReaderCommonConfView;
import com.bn.nook.util.SystemUtils;
import com.bravo.util.AdobeNativeInterface;

public class UGCLRP
{
    private static final String TAG = UGCLRP.class.getSimpleName();
    
    private static UGCLRP sInstance;
    
    /**
     * Built on the first dialog request and reused afterwards; only its body text changes between
     * showings.
     */
    private ReaderCommonConfView mLastReadConfView;
    private AlertDialog mAlertDialog;
    /**
     * Set by kickOffLRP; dialogShowForLastReadConfirmation ignores any location arriving more than
     * 10,000 ms later.
     */
    private long mLRPKickOffTime;
    /**
     * Current page at kick-off; a returned page within one page of it is not worth a prompt.
     */
    private int mLRPKickOffPageNumber;
    /**
     * One-based page of the last offered location. The Go button reads it at click time and sends
     * it back as zero-based.
     */
    private int mNewLRPPageNumber;
    /**
     * Lets kickOffLRP run only once until it is cleared by setLRPOnPause or setLRPChecked(false).
     */
    private boolean mIsLRPChecked;
    /**
     * Time of the last pause; kickOffLRP skips the check when the same product reopens within
     * 30,000 ms of it.
     */
    private long mPauseTime;

    public static UGCLRP getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new UGCLRP();
        }
        
        return sInstance;
    }
    
    /**
     * This method will close all the open dialog here.
     */
    public void closeAllDialogs()
    {
        if (mAlertDialog != null) 
        {
            mAlertDialog.dismiss();
        }
    }
    
    /**
     * Offers to jump to a location from another device when that location is fresh and far enough
     * from the current page. Empty strings are dropped, and the dialog and its view are built once
     * and reused on later calls.
     */
    public void dialogShowForLastReadConfirmation(final String newLocationString)
    {
        // Reached from the reader's thread: the dialog is built and shown on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            ReaderApplication.getActivity().runOnUiThread(new Runnable() {
                public void run()
                {
                    dialogShowForLastReadConfirmation(newLocationString);
                }
            });
            return;
        }
        
        if (null == newLocationString || newLocationString.length() < 1)
        {
            return;
        }
        
        // only accept a remote reading position shortly after the check was kicked off
        if (System.currentTimeMillis() - mLRPKickOffTime > 10000L)
        {
            return;
        }
        
        if (mLastReadConfView == null)
        {
            if(mAlertDialog == null) 
            {
                mAlertDialog = new AlertDialog.Builder(ReaderApplication.getActivity()).create();
            }

            mLastReadConfView = new ReaderCommonConfView(ReaderApplication.getActivity(), 
                    ReaderApplication.getActivity().getResources().getString(R.string.last_read_conf_title),
                    ReaderApplication.getActivity().getResources().getString(R.string.last_read_conf_text));
            mLastReadConfView.getGoButton().setText(ReaderApplication.getActivity().getResources().getString(R.string.last_read_yes_button_lable));
            mLastReadConfView.getCancelButton().setText(ReaderApplication.getActivity().getResources().getString(R.string.last_read_no_button_lable));
            // Go jumps to the offered page; any other button only closes the dialog.
            mLastReadConfView.setButtonOnclickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    switch(v.getId())
                    {
                        case R.id.common_conf_button_go:
                            // Converts the one-based page back to the zero-based position it came
                            // from: page 12 is sent as 11.
                            ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_PAGENUM_CMD,mNewLRPPageNumber - 1,0,null);
                            break;
                        default:
                            break;
                    }
                    mAlertDialog.dismiss();
                }
            });
        }
          
        // getPagePosition is zero-based, so adding one gives the page number shown to the reader.
        mNewLRPPageNumber = (int)(AdobeNativeInterface.getPagePosition(newLocationString)+1);
        // Prompts only when the new page differs from both the kick-off page and the current page,
        // both pages are non-zero, and the new page is at least two pages from the kick-off page.
        // For example, with kick-off 10, current 10 and new 12 the dialog shows; with new 11 the
        // method returns, since the gap is 1.
        if (mNewLRPPageNumber != mLRPKickOffPageNumber && mNewLRPPageNumber != Book.getInstance().getCurrentPage())
        {
            if (Book.getInstance().getCurrentPage() == 0 || mNewLRPPageNumber == 0 || 
                    Math.abs(mLRPKickOffPageNumber - mNewLRPPageNumber) < 2)
            {
                return;
            }
        }
        else
        {
            return;
        }
        
        String text = "On this device, you are currently at page " + Book.getInstance().getCurrentPage() +
                       ". On another device, you are at page " + mNewLRPPageNumber +
                       " . Where would you like to start reading ?";
        mLastReadConfView.setBodyText(text);
        mAlertDialog.show();
        // setContentView follows show because an AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        mAlertDialog.setContentView(mLastReadConfView);
        
    }
    
    /**
     * Returns the offset string stored for the current product in the sync last-reading-point
     * table, taken from the first row's offsetrmsdk column. It returns "0" when the query fails or
     * finds no row, and every empty result gives "0" whatever the book type.
     */
    public String getLRPFromSyncDB()
    {
        String lrpString;
        Cursor cursor = null;
        try
        {
            cursor = ReaderApplication.getActivity().getContentResolver().query(LastReadingPoint.CONTENT_URI_CLIENT, null, "ean=?", new String[]{Book.getInstance().getProductID()}, null);
        }
        catch(Exception e)
        {
            // A failed query leaves cursor null, which the next check turns into "0".
            e.printStackTrace();
        }

        if(cursor == null)
        {
            lrpString = "0";
        }
        else if(cursor.getCount() == 0 && Book.getInstance().getBookDNA() != Constants.BookDNA.SIDELOADED_BOOK)
        {
            cursor.close();
            lrpString = "0";
        }
        else if(cursor.getCount() == 0 && (Book.getInstance().getBookDNA() == Constants.BookDNA.SIDELOADED_BOOK || Book.getInstance().getBookDNA() == Constants.BookDNA.INSTORE_BOOK))
        {
            cursor.close();
            lrpString = "0";
        }
        else
        {
            cursor.moveToFirst();
            lrpString = cursor.getString(cursor.getColumnIndex("offsetrmsdk"));
            cursor.close();      
        }
        return lrpString;
    }
    
    /**
     * Records the kick-off time and page before deciding whether to go on, so both are set even
     * when the check is then skipped.
     */
    public void kickOffLRP()
    {
        if (false == mIsLRPChecked)
        {
            
            mIsLRPChecked = true;
            mLRPKickOffTime = System.currentTimeMillis();
            mLRPKickOffPageNumber = Book.getInstance().getCurrentPage();
            
            // kick off LRP check
            if (Book.getInstance().getBookDNA() != Constants.BookDNA.LOCKER_BOOK || 
                    Reader.getInstance().isBookOpen() == false ||
                    (Loader.getInstance().getLastProductID() != null && 
                    Loader.getInstance().getLastProductID().equalsIgnoreCase(Book.getInstance().getProductID()) && 
                    System.currentTimeMillis() - mPauseTime < 30000L) )
            {
                // Skipped for anything but an open locker book, and when the same product reopens
                // within 30 seconds of the last pause.
                return;
            }
            boolean isConnected = false;
            try
            {
                // Any failure, even an Error, counts as offline and falls back to the local
                // database.
                isConnected = SystemUtils.isConnected(ReaderApplication.getActivity());
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
            
            if(isConnected)
            {
                // Online, the request goes out as a broadcast carrying the product ID; no reply is
                // awaited here.
                Intent getLRPIntent = new Intent("com.bn.nook.intent.action.do.get.readposition");
                getLRPIntent.putExtra("com.bn.intent.extra.getreadposition.ean", Book.getInstance().getProductID());
                ReaderApplication.getActivity().sendBroadcast(getLRPIntent);
            }
            else
            {
                Cursor cursor = null;
                try
                {
                    // Offline, the last offset saved by setLRPToLocalDB for this product is sent
                    // to the reader activity as a candidate position. A failed query, no row or a
                    // null offset sends nothing.
                    cursor = ReaderApplication.getActivity().getContentResolver().query(ReaderLocalProviderUtil.CONTENT_URI_CLIENT, null, "ean=?", new String[]{Book.getInstance().getProductID()}, null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if(cursor != null)
                {
                    if(cursor.getCount() == 0)
                    {
                        cursor.close();
                    }
                    else
                    {
                        cursor.moveToFirst();
                        String localLRP = cursor.getString(cursor.getColumnIndex("offsetrmsdk"));
                        cursor.close();
                        if(localLRP != null)
                        {
                            ReaderApplication.getActivity().sendMessage(BookHandler.OTHER_LRP_CHECK_CMD, 0, 0, localLRP);
                        }
                    }
                }
            }
        }
    }
    
    public void setLRPChecked(boolean isChecked)
    {
            mIsLRPChecked = isChecked;
    }
    
    /**
     * Clearing mIsLRPChecked lets the next kickOffLRP run, and the pause time starts its 30-second
     * skip window. An open dialog is closed, then the current native location is written to the
     * sync database, the local database and the cloud; the two database writes run asynchronously.
     */
    public void setLRPOnPause()
    {
        mPauseTime = System.currentTimeMillis();
        mIsLRPChecked = false;
        closeAllDialogs();
        if(Reader.getInstance().isBookOpen())
        {
            String newLocationString = AdobeNativeInterface.getCurrentLocation();
            setLRPToSyncDB(newLocationString);
            setLRPToLocalDB(newLocationString);
            setLRPToCloud(newLocationString);
        }
    }
    
    /**
     * Broadcasts the location with the product ID when connected. Offline it does nothing, and any
     * exception is printed and swallowed.
     */
    private void setLRPToCloud(final String newLoc)
    {
        try {
            boolean isConnected = false;
            try {
                isConnected = SystemUtils.isConnected(ReaderApplication.getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (isConnected) {
                Intent intent = new Intent("com.bn.nook.intent.action.do.set.readposition");
                intent.putExtra("com.bn.intent.extra.setreadposition.ean", Book.getInstance().getProductID());
                intent.putExtra("com.bn.nook.intent.action.do.set.readposition", newLoc);
                ReaderApplication.getActivity().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Inserts or updates the row keyed by the product's ean in the local provider on a background
     * task. newLoc is fixed at call time, but the page, total pages and book type are read from
     * Book when the task runs.
     */
    private void setLRPToLocalDB(final String newLoc)
    {
        if (ReaderApplication.getActivity() == null) return;
        
        final ContentResolver cr = ReaderApplication.getActivity().getContentResolver();
        if (Reader.getInstance().isBookOpen() && cr != null)
        {
            AsyncTask<Void, Void, Integer> dbTask =
                new AsyncTask<Void, Void, Integer>() {
                @Override
                protected void onPostExecute(Integer i)
                {
                    // dont need anything to-do after db is updated.
                }
                
                @Override
                protected Integer doInBackground(Void... params)
                {
                    if (null != cr)
                    {
                        String[] selectionArgs = {Book.getInstance().getProductID()};
                        final Cursor cursor = cr.query(ReaderLocalProviderUtil.CONTENT_URI_CLIENT, null, "ean = ?", selectionArgs, null);
                        // A failed query writes nothing and returns 0.
                        if (cursor == null) return 0;
                        
                        ContentValues values = new ContentValues();
                        values.put("offsetrmsdk", newLoc);
                        values.put("pagenumber", Book.getInstance().getCurrentPage());
                        values.put("totalpages", Book.getInstance().getTotalPageCount());
                        values.put("lastupdated", System.currentTimeMillis());
                        values.put("bookdna", Book.getInstance().getBookDNA().ordinal() );
                            
                        if (cursor.getCount() == 0) 
                        {
                            // Only an insert needs the ean; an update matches the row through the
                            // selection.
                            values.put("ean", Book.getInstance().getProductID());
                            cr.insert(ReaderLocalProviderUtil.CONTENT_URI_CLIENT, values);
                        }
                        else
                        {
                            cr.update(ReaderLocalProviderUtil.CONTENT_URI_CLIENT, values, "ean = ?", selectionArgs);
                        }
                        
                        cursor.close();
                    }
                    
                    return 1;
                    
                }
            };
            
            dbTask.execute();
        }
        
    }

    /**
     * Updates the existing sync row for this product on a background task. A missing row is
     * created only for sideloaded or in-store books, so other books with no row get nothing
     * written.
     */
    private void setLRPToSyncDB(final String newLoc)
    {
        if (ReaderApplication.getActivity() == null) return;
        
        final ContentResolver cr = ReaderApplication.getActivity().getContentResolver();
        
        if (null == cr)
        {
            return;
        }
        
        AsyncTask<Void, Void, Integer> dbTask =
        new AsyncTask<Void, Void, Integer>() {
            
            @Override
            protected void onPostExecute(Integer i)
            {
                // dont need anything to-do after db is updated.
            }
            
            @Override
            protected Integer doInBackground(Void... params)
            {
                if (null != cr)
                {
                    String[] selectionArgs = {Book.getInstance().getProductID()};
                    final Cursor cursor = cr.query(LastReadingPoint.CONTENT_URI_CLIENT, null, "ean = ?", selectionArgs, null);
                    if (cursor == null) return 0;
                    
                    ContentValues values = new ContentValues();
                    values.put("offsetrmsdk", newLoc);
                    values.put("lastupdated", System.currentTimeMillis());
                    // The enum's ordinal is stored, so reordering Constants.BookDNA changes what
                    // stored rows mean.
                    values.put("bookdna", Book.getInstance().getBookDNA().ordinal() );
                        
                    if (cursor.getCount() == 0) 
                    {
                        if (Book.getInstance().getBookDNA() == Constants.BookDNA.SIDELOADED_BOOK 
                                || Book.getInstance().getBookDNA() == Constants.BookDNA.INSTORE_BOOK)
                        {
                            values.put("ean", Book.getInstance().getProductID());
                            cr.insert(LastReadingPoint.CONTENT_URI_CLIENT, values);
                        }
                    }
                    else
                    {
                        cr.update(LastReadingPoint.CONTENT_URI_CLIENT, values, "ean = ?", selectionArgs);
                    }
                    
                    cursor.close();
                }
                
                return 1;
                
            }
        };
        
        dbTask.execute();
    }
}
