// Stand-in for the device's product model (com.bn.nook.model.product): one row of the device's
// product table, copied when read. Columns: ean, title, publisher, product_type (2 and 3 are
// periodicals), isSample, purchaseable_ean (defaults to ean), lendable (default 0),
// reviewable (default 1). Without a row the product is not valid; close() also ends validity.
package com.bn.nook.model.product;

import android.database.Cursor;

public class Product {
    private final boolean mFound;
    private final String mEan;
    private final String mPurchaseableEan;
    private final String mTitle;
    private final String mPublisher;
    private final int mProductType;
    private final boolean mIsSample;
    private final boolean mLendable;
    private final boolean mReviewable;
    private boolean mClosed;

    // Reads the cursor's current row, or, when row is null, makes a product that is not valid.
    Product(String ean, Cursor row) {
        mFound = row != null;
        mEan = row == null ? ean : getString(row, "ean", ean);
        mPurchaseableEan = row == null ? ean : getString(row, "purchaseable_ean", mEan);
        mTitle = row == null ? null : getString(row, "title", null);
        mPublisher = row == null ? null : getString(row, "publisher", null);
        mProductType = row == null ? 0 : getInt(row, "product_type", 0);
        mIsSample = row != null && getInt(row, "isSample", 0) == 1;
        mLendable = row != null && getInt(row, "lendable", 0) == 1;
        mReviewable = row != null && getInt(row, "reviewable", 1) == 1;
    }

    private static String getString(Cursor c, String column, String absent) {
        int i = c.getColumnIndex(column);
        return i == -1 || c.isNull(i) || c.getString(i).isEmpty() ? absent : c.getString(i);
    }

    private static int getInt(Cursor c, String column, int absent) {
        int i = c.getColumnIndex(column);
        return i == -1 || c.isNull(i) ? absent : c.getInt(i);
    }

    public boolean isValid() {
        return mFound && !mClosed;
    }

    public String getEan() {
        return mEan;
    }

    public String getPurchaseableEan() {
        return mPurchaseableEan;
    }

    // A product on the device that the reader opens: every row of the table.
    public boolean isUserOpenable() {
        return mFound;
    }

    public boolean isBook() {
        return mProductType != 2 && mProductType != 3;
    }

    public boolean isAvailableForLending() {
        return mLendable && !mIsSample;
    }

    public boolean isReviewable() {
        return mReviewable;
    }

    public void close() {
        mClosed = true;
    }

    @Override
    public String toString() {
        return "Product[ean=" + mEan + ", purchaseableEan=" + mPurchaseableEan + ", title=" + mTitle
                + ", publisher=" + mPublisher + ", type=" + mProductType + ", sample=" + mIsSample
                + ", found=" + mFound + ", closed=" + mClosed + "]";
    }
}
