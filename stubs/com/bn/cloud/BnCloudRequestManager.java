// Stand-in for the device's cloud request library (com.bn.cloud): the cloud service is not
// rebuilt, so the manager answers every request, on the main thread, with a handler that
// talks to nobody.
package com.bn.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BnCloudRequestManager {

    public static void getRequestHandler(Context context, final IBnCloudRequestHandler.IUser user)
            throws ServiceUnavailableException {
        if (user == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                user.bnCloudRequestHandlerReady(new LocalRequestHandler());
            }
        });
    }

    private static class LocalRequestHandler implements IBnCloudRequestHandler {
        public void shutdown() {
        }
    }
}
