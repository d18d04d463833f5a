// Stand-in for the device's product library (com.bn.nook.model.product): EAN checks, and the
// Product for an EAN read from the device's product table (MediaStore.Docs.Products).
package com.bn.nook.model.product;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore$Docs;
import android.util.Log;

import com.bn.cloud.IBnCloudRequestHandler;

public class Products {
    private static final String TAG = "Products";

    public static boolean isValidEan(String ean) {
        return ean != null && ean.matches("[0-9]{13}");
    }

    // Never null: without a row (or when the table cannot be read) the Product is not valid.
    public static Product getSocialProduct(Context context, String ean, IBnCloudRequestHandler handler) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore$Docs.Products.INTERNAL_CONTENT_URI_CLIENT, null, "ean=?", new String[] { ean }, null);
            if (c != null && c.moveToFirst()) {
                return new Product(ean, c);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "Product table not readable for " + ean, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return new Product(ean, null);
    }
}
