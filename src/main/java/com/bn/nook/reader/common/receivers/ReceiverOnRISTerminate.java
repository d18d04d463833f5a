package com.bn.nook.reader.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bn.nook.platform.PlatformIface;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Opener;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.ris.RIS;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.common.util.Helper;

public class ReceiverOnRISTerminate extends BroadcastReceiver 
{
    private static String TAG = ReceiverOnRISTerminate.class.getSimpleName();
    private static final PlatformIface spf = PlatformIface.getImpl();
    
    @Override
    public void onReceive(Context ctx, Intent intent) 
    {
        // An intent lacking the session-state extra defaults to SESSION_STOP, so it triggers the
        // termination path.
        int risSessionState = 
                intent.getIntExtra(spf.InStoreConsts.EXTRA_BN_READINSTORE_SESSION_STATE, 
                    spf.InStoreConsts.SESSION_STOP);
        
        // Other session states are ignored; the termination work runs on a new thread so onReceive
        // returns quickly.
        if (risSessionState == spf.InStoreConsts.SESSION_STOP) 
        {
            Thread t = new Thread(new Runnable() 
            {
                public void run() 
                {   
                    // A book that is not in-store only gets session cleanup: last product ID
                    // reset, RIS preferences cleared and in-store cache files deleted.
                    if(Book.getInstance().getBookDNA() != Constants.BookDNA.INSTORE_BOOK) 
                    {
                        RIS.getInstance().onSessionTerminate();
                        
                    } else 
                    {
                        // An in-store book is closed before the session cleanup removes its cached
                        // files.
                        Opener.closeBook();
                        
                        RIS.getInstance().onSessionTerminate();
                        
                        try 
                        {
                            Helper.goBackToShop();
                            
                            // While tethered over USB only the return to the shop happens;
                            // otherwise a timed-out dialog broadcast is sent with the book's
                            // product ID.
                            if (!Reader.getInstance().isTethered()) {
                                RIS.getInstance().onSessionTimeOut(
                                        Book.getInstance().getProductID());
                            }
                        } 
                        catch (Exception e) 
                        {
                            e.printStackTrace(); 
                        }
                    }
                }
            }) ;
            t.start(); 
        }    
    }
}
