// Stand-in for the device platform interface (com.bn.nook.platform): the device-model flag, the
// in-store session constants and the storage listeners. The device's USB mass storage is not
// here: a host (test or start command) reports its events through notifyUsbMassStorage.
package com.bn.nook.platform;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PlatformIface {

    public static final boolean ACCLAIM = false;

    private static final PlatformIface sImpl = new PlatformIface();

    public final InStoreConstants InStoreConsts = new InStoreConstants();

    private final List<PlatformStorageEventListenerProxy> mListeners = new ArrayList<PlatformStorageEventListenerProxy>();

    public static class InStoreConstants {
        public final String EXTRA_BN_READINSTORE_SESSION_STATE = "com.bn.intent.extra.readinstore.session.state";
        public final int SESSION_START = 1;
        public final int SESSION_STOP = 0;
    }

    public static PlatformIface getImpl() {
        return sImpl;
    }

    public synchronized void registerStorageEventListener(Context context, PlatformStorageEventListenerProxy listener) {
        mListeners.add(listener);
    }

    public synchronized void unregisterStorageEventListener(Context context, PlatformStorageEventListenerProxy listener) {
        mListeners.remove(listener);
    }

    public void notifyUsbMassStorage(boolean connected) {
        List<PlatformStorageEventListenerProxy> listeners;
        synchronized (this) {
            listeners = new ArrayList<PlatformStorageEventListenerProxy>(mListeners);
        }
        for (PlatformStorageEventListenerProxy l : listeners) {
            l.onUsbMassStorageConnectionChanged(connected);
        }
    }
}
