// Stand-in for the device's core constants (com.bn.nook.core): the actions that bring up the
// library and the shop apps.
package com.bn.nook.core;

public class Constants {
    public static final String INTENT_LAUNCH_LIBRARY = "com.bn.nook.intent.action.LAUNCH_LIBRARY";
    public static final String INTENT_LAUNCH_SHOP = "com.bn.nook.intent.action.LAUNCH_SHOP";
}
