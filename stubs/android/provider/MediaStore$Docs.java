// Stand-in for the device framework's document store contract (android.provider.MediaStore$Docs
// on the device, absent from the public framework): the URI of the device's product table
// (ean, title, product_type, publisher, date_published, isSample), served by another app.
package android.provider;

import android.net.Uri;

public class MediaStore$Docs {

    public static class Products {
        public static final String AUTHORITY = "com.bn.nook.products";
        public static final Uri INTERNAL_CONTENT_URI_CLIENT = Uri.parse("content://" + AUTHORITY + "/products");
    }
}
