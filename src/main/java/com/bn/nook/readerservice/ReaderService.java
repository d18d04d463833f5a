/*
 * Bound Android service that hands out an IReaderService stub to clients. Each incoming call is
 * logged and then forwarded unchanged to the static methods of AdobeNativeInterface, so setLicense
 * and setCCHash only reach that class through a client that has bound to this service.
 */
package com.bn.nook.readerservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bravo.util.AdobeNativeInterface;

public class ReaderService extends Service {

    private static final boolean DBG = true;
    private static final String  TAG = ReaderService.class.getSimpleName();

    /**
     * Single stub for the whole service; every client that binds gets this same object, and its
     * methods run on Binder threads rather than the main thread.
     */
    private final IReaderService.Stub mBinder = new IReaderService.Stub() {

        @Override
        public void setLicense(String pathname, String product, String hash)
        {
            Log.v(TAG, " [READER-SERVICE]  [setLicense] SET LICENSE CALLED .......");
            // The third argument, declared as the license in the interface, arrives here under the
            // name hash and is passed through as is.
            AdobeNativeInterface.setLicense(pathname, product, hash);
        }

        @Override
        public void setCCHash(String hash)
        {
            Log.v(TAG, " [READER-SERVICE]  [setCCHash] SET CC HASH CALLED .......");
            AdobeNativeInterface.setHash(hash);
        }
    };

    @Override
    public IBinder onBind(Intent msg)
     {
        Log.v(TAG, " [READER-SERVICE]  [onBind] BINDING TO READER SERVICE .......");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, " [READER-SERVICE]  [onCreate] Called .........");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, " [READER-SERVICE]  [onDestroy] Called .........");
    }
}
