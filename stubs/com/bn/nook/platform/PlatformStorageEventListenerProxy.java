// Stand-in for the device platform's storage listener (com.bn.nook.platform).
package com.bn.nook.platform;

public interface PlatformStorageEventListenerProxy {
    void onStorageStateChanged(String label, String oldState, String newState);

    void onUsbMassStorageConnectionChanged(boolean connected);
}
