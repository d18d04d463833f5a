// Stand-in for the device's content contract (com.bn.nook.db): the URIs of this app's own
// lastreadingpoint provider.
package com.bn.nook.db;

import android.net.Uri;

public class LastReadingPoint {
    public static final Uri CONTENT_URI = Uri.parse("content://com.bn.nook.reader.common.providers.lastreadingpointprovider/lastreadingpoint");
    public static final Uri CONTENT_URI_CLIENT = CONTENT_URI;
}
