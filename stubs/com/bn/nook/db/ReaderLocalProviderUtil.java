// Stand-in for the device's content contract (com.bn.nook.db): the URI of the device's
// reader-local table (ean, offsetrmsdk, pagenumber, totalpages, lastupdated, bookdna), served
// by another app on the device.
package com.bn.nook.db;

import android.net.Uri;

public class ReaderLocalProviderUtil {
    public static final String AUTHORITY = "com.bn.nook.readerlocal";
    public static final Uri CONTENT_URI_CLIENT = Uri.parse("content://" + AUTHORITY + "/readerlocal");
}
