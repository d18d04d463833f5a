/*
 * Builds the list of social actions shown in a share menu for one product and launches the
 * matching screen when a row is clicked. init copies the product's flags into fields, refreshData
 * rebuilds the op list from them in a fixed order, and updateLikeInfo starts a cloud request whose
 * reply can swap the Like row for Unlike and rebuild the list again. Each row's item id is its op
 * code, and the static click listener switches on that id. Reading-status clicks can fall back to
 * a background content-provider query. Rows use one of three layouts, chosen by whether they are
 * first, last or in between.
 */
package com.bn.nook.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bn.cloud.IBnCloudRequestHandler;
import com.bn.gpb.community.CommunityRecommend;
import com.bn.nook.db.ReaderLocalProviderUtil;
import com.bn.nook.model.product.Product;
import com.bn.nook.model.product.Products;
import com.bn.nook.util.CommonLaunchUtils;
import com.bn.nook.util.Oauth;
import com.bn.nook.util.SystemUtils;
import com.lorvoro.cloudcall.CloudRequestError;
import com.lorvoro.cloudcall.social.GetFacebookLikeCountsExecutor;
import com.lorvoro.videoui.R;

import java.util.ArrayList;

public class GlobalShareMenuAdapter extends BaseAdapter {

    private static final String TAG = GlobalShareMenuAdapter.class.getSimpleName();

    /**
     * Sizes the label table; every op code from 0 to 6 indexes it, so a new op must stay below
     * this and get a label.
     */
    private static final int TOTAL = 7;

    public static final int OP_RECOMMEND = 0;
    public static final int OP_READING_STATUS = 1;
    public static final int OP_RATE_REVIEW = 2;
    public static final int OP_LIKE = 3;
    public static final int OP_UNLIKE = 4;
    public static final int OP_LENDME = 5;
    public static final int OP_FEEDS = 6;

    /**
     * Maps an op code to its row label string, read by getView through mOps.
     */
    private static final int[] SOCIAL_ACTION_LABELS = new int[TOTAL];

    /**
     * Until a like response says otherwise, the Like row is shown rather than Unlike.
     */
    private static final boolean IS_UNLIKED_BY_DEFAULT = true;

    static {
        SOCIAL_ACTION_LABELS[OP_RECOMMEND] = R.string.launcher_recommend;
        SOCIAL_ACTION_LABELS[OP_READING_STATUS] = R.string.launcher_post_reading_status;
        SOCIAL_ACTION_LABELS[OP_RATE_REVIEW] = R.string.launcher_rate_and_review;
        SOCIAL_ACTION_LABELS[OP_LIKE] = R.string.launcher_like;
        SOCIAL_ACTION_LABELS[OP_UNLIKE] = R.string.launcher_unlike;
        SOCIAL_ACTION_LABELS[OP_LENDME] = R.string.launcher_lendme;
        SOCIAL_ACTION_LABELS[OP_FEEDS] = R.string.launcher_feeds;
    }

    private Context mContext;
    private ArrayList<Integer> mOps;
    private String mPurchasableEan;
    private boolean mProductIsReadingStatusShareable;
    private boolean mProductIsAvailableForLending;
    private boolean mProductIsReviewable;
    private LayoutInflater mInflater;

    private boolean mForceHideLendMe;
    /**
     * Defaults to hidden, so the short constructor never offers the reading-status row.
     */
    private boolean mForceHidePostReadingStatus = true;

    private int mItemLayoutRes = R.layout.global_share_menu_item;
    /**
     * Top and bottom rows share the middle layout unless the long constructor supplies others.
     */
    private int mTopItemLayoutRes = mItemLayoutRes;
    private int mBottomItemLayoutRes = mItemLayoutRes;

    private boolean mProductIsUnliked = IS_UNLIKED_BY_DEFAULT;

    private static final int TYPE_ITEM_MIDDLE = 0;
    private static final int TYPE_ITEM_TOP = 1;
    private static final int TYPE_ITEM_BOTTOM = 2;
    private static final int TYPE_MAX_COUNT = TYPE_ITEM_BOTTOM + 1;

    /**
     * For an invalid product, mOps becomes an empty list so getCount returns 0, and init is
     * skipped so no like request is sent.
     */
    public GlobalShareMenuAdapter(Context context, Product product, IBnCloudRequestHandler cloudRequestHandler) {
        mContext = context;

        if (!product.isValid()) {
            Log.e(TAG, "Product is closed");
            mOps = new ArrayList<Integer>();
            return;
        }
        init(product, cloudRequestHandler);
    }

    public GlobalShareMenuAdapter(Context context, Product product, IBnCloudRequestHandler cloudRequestHandler,
            boolean forceHideLendMe, boolean forceHidePostReadingStatus,
            int itemLayoutRes, int topItemLayoutRes, int bottomItemLayoutRes) {
        mContext = context;
        mForceHideLendMe = forceHideLendMe;
        mForceHidePostReadingStatus = forceHidePostReadingStatus;
        mItemLayoutRes = itemLayoutRes;
        mTopItemLayoutRes = topItemLayoutRes;
        mBottomItemLayoutRes = bottomItemLayoutRes;
        init(product, cloudRequestHandler);
    }

    /**
     * Goes through init, so an existing op list is cleared and refilled and the view is notified.
     */
    public void changeProduct(Product product, IBnCloudRequestHandler cloudRequestHandler) {
        init(product, cloudRequestHandler);
    }

    private void init(Product product, IBnCloudRequestHandler cloudRequestHandler) {
        // An invalid product leaves every field as before; after the short constructor returns
        // early, mOps stays empty and the adapter shows no rows.
        if (!product.isValid() || !Products.isValidEan(product.getEan()) || !Products.isValidEan(product.getPurchaseableEan())) {
            Log.e(TAG, "Product is not valid");
            return;
        }
        
        // Like state resets only when the purchasable EAN changes; re-initialising with the same
        // product keeps a result already fetched. On the first call mPurchasableEan is null, so
        // equals is false and the default is applied.
        if (!product.getPurchaseableEan().equals(mPurchasableEan)) {
            mProductIsUnliked = IS_UNLIKED_BY_DEFAULT;
        }
        mPurchasableEan = product.getPurchaseableEan();
        mProductIsReadingStatusShareable = product.isUserOpenable() && product.isBook();
        mProductIsAvailableForLending = product.isAvailableForLending();
        mProductIsReviewable = product.isReviewable();    
        refreshData();
        updateLikeInfo(cloudRequestHandler);
    }

    /**
     * Rebuilds mOps in fixed order: Recommend, reading status, rate/review, Like or Unlike,
     * lending. Recommend and exactly one of Like/Unlike are always added, so there are at least
     * two rows. Example: with default flags, a reviewable, lendable, unliked product yields
     * RECOMMEND, RATE_REVIEW, LIKE, LENDME, four rows.
     */
    private void refreshData() {
        boolean isDataSetRefresh = false;

        if (mOps == null) {
            mOps = new ArrayList<Integer>();
        } else {
            mOps.clear();
            isDataSetRefresh = true;
        }

        mOps.add(OP_RECOMMEND);

        if (mProductIsReadingStatusShareable && !mForceHidePostReadingStatus) {
            mOps.add(OP_READING_STATUS);
        }

        if (mProductIsReviewable) {
            mOps.add(OP_RATE_REVIEW);
        }

        if (mProductIsUnliked) {
            mOps.add(OP_LIKE);
        } else {
            mOps.add(OP_UNLIKE);
        }

        if (mProductIsAvailableForLending && !mForceHideLendMe) {
            mOps.add(OP_LENDME);
        }

        mInflater = LayoutInflater.from(mContext);

        // Only a rebuild of an existing list notifies observers; the first build happens during
        // construction.
        if (isDataSetRefresh) {
            notifyDataSetChanged();
        }
    }

    /**
     * Switches on the item id, which this adapter sets to the op code, so the listener works
     * whatever the row position. After a handled op, or an unknown id, onPostItemClick runs;
     * OP_FEEDS throws before reaching it.
     */
    public static class GlobalShareMenuActionClickListener implements AdapterView.OnItemClickListener {

        private Context mActivity;
        private String mEan;
        private int mColor;
        private String mFromComponent;

        public GlobalShareMenuActionClickListener(Context activity, String ean, int color, String fromComponent) {
            mActivity = activity;
            mEan = ean;
            mColor = color;
            mFromComponent = fromComponent;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

            switch ((int) id) {
                case OP_RECOMMEND:
                    CommonLaunchUtils.launchRecommendationActivity(mActivity, mEan, mColor, mFromComponent);
                    break;
                case OP_READING_STATUS:
                    // The base getReadingStatus returns null, so without an override this always
                    // takes the background-task path.
                    Pair<Integer, Integer> readingStatus = getReadingStatus();
                    if (readingStatus != null) {
                        CommonLaunchUtils.launchShareReadingStatusActivity(mActivity, mEan, readingStatus.first, readingStatus.second);
                    } else {
                        // Use an AsyncTask to get the reading status information.
                        new LaunchPostReadingStatusTask(mActivity, mEan).execute();
                    }
                    break;
                case OP_RATE_REVIEW:
                    CommonLaunchUtils.launchRateAndReviewActivity(mActivity, mEan, mColor, mFromComponent);
                    break;
                case OP_LIKE:
                    CommonLaunchUtils.launchLikeActivity(mActivity, mEan, false, mColor, mFromComponent);
                    break;
                case OP_UNLIKE:
                    CommonLaunchUtils.launchLikeActivity(mActivity, mEan, true, mColor, mFromComponent);
                    break;
                case OP_FEEDS:
                    throw new IllegalArgumentException("OP_FEEDS not implemented.");
                case OP_LENDME:
                    CommonLaunchUtils.launchLendingActivity(mActivity, mEan, mColor, mFromComponent);
                    break;
                default:
                    break;
            }

            onPostItemClick(id);
        }
        
        /**
         * Lets the listener follow the adapter when its product changes.
         */
        public void setEan(String ean) {
            mEan = ean;
        }

        /**
         * Hook for subclasses that already know the page and percent; returning null defers to the
         * content-provider lookup.
         */
        protected Pair<Integer, Integer> getReadingStatus() {
            return null;
        }

        /**
         * Invoked after an item click has been handled.
         */
        protected void onPostItemClick(long id) {
            if (mActivity instanceof Activity) {
                // Close the hosting activity.
                ((Activity) mActivity).finish();
            }
        }
    }

    /**
     * Queries the reader provider off the main thread in doInBackground, then launches the share
     * screen from onPostExecute on the main thread.
     */
    private static class LaunchPostReadingStatusTask extends AsyncTask<Void, Void, Pair<Integer, Integer>> {

        private Context mContext;
        private String mEan;

        public LaunchPostReadingStatusTask(Context context, String ean) {
            mContext = context;
            mEan = ean;
        }

        @Override
        protected Pair<Integer, Integer> doInBackground(Void... params) {
            return getReadingStatus();
        }

        @Override
        protected void onPostExecute(Pair<Integer, Integer> readingStatus) {
            // A missing status becomes page 1 at 0 percent, so the share screen still opens.
            if (readingStatus == null) {
                // Special handling to cover the case that there's no reading status found.
                readingStatus = new Pair<Integer, Integer>(1, 0);
                Log.d(TAG, "no reading status found!");
            }
            CommonLaunchUtils.launchShareReadingStatusActivity(mContext, mEan, readingStatus.first, readingStatus.second);
        }


        /**
         * Get the reading status of the product.
         * Note that this method queries a content provider and the result may not be immediate.
         *
         * @return reading status represented as <page, percent> pair or null
         */
        private Pair<Integer, Integer> getReadingStatus() {
            Cursor cursor = null;
            Pair<Integer, Integer> readingStatusInfo = null;
            try {
                // Selects rows whose ean column matches mEan; only the first row is read.
                cursor = mContext.getContentResolver().query(ReaderLocalProviderUtil.CONTENT_URI_CLIENT, null, "ean=?", new String[]{mEan}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // getColumnIndex gives -1 for an absent column, which then yields a null
                    // string and so no status.
                    int pageNumberColIdx = cursor.getColumnIndex("pagenumber");
                    int totalPageColIdx = cursor.getColumnIndex("totalpages");

                    String pageNumber = (pageNumberColIdx != -1) ? cursor.getString(pageNumberColIdx) : null;
                    String totalPage = (totalPageColIdx != -1) ? cursor.getString(totalPageColIdx) : null;

                    if (!TextUtils.isEmpty(pageNumber) && !TextUtils.isEmpty(totalPage)) {
                        int currentPage = Integer.parseInt(pageNumber);
                        int totalPages = Integer.parseInt(totalPage);
                        // A zero page or zero total gives no status, which also keeps the division
                        // from running with a zero divisor. Example: page 37 of 250 gives 100.0 ×
                        // 37 / 250 = 14.8, rounded to 15, so the pair is (37, 15).
                        if (currentPage != 0 && totalPages != 0) {
                            // Round to the nearest percent.
                            int readingPercentage = (int)Math.round(100.0 * currentPage / totalPages);
                            readingStatusInfo = new Pair<Integer, Integer>(currentPage, readingPercentage);
                        }
                    }
                }
            } catch (Exception e) {
                // Do Nothing.
            } finally {
                // Non-numeric page text makes parseInt throw, which the catch swallows, so the
                // method returns null; the cursor is closed either way.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return readingStatusInfo;
        }

    }

    @Override
    public int getCount() {
        return mOps.size();
    }

    @Override
    public Object getItem(int index) {
        return mOps.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Returns the op code rather than the position; the click listener's switch depends on
        // this.
        return mOps.get(index);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-row list would use the top layout rather than the
        // bottom one.
        int type = 0;
        if (position == 0) {
            type = TYPE_ITEM_TOP;
        } else if (position == getCount() - 1) {
            type = TYPE_ITEM_BOTTOM;
        } else {
            type = TYPE_ITEM_MIDDLE;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Three types let the list recycle a convertView only into a row of the same layout.
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        TextView tv;
        if (view == null) {
            int type = getItemViewType(position);

            switch (type) {
                case TYPE_ITEM_MIDDLE:
                    // With a null root, the inflated view is not attached, and the layout
                    // attributes on its root element are not applied against the list.
                    view = mInflater.inflate(mItemLayoutRes, null, false);
                    break;
                case TYPE_ITEM_TOP:
                    view = mInflater.inflate(mTopItemLayoutRes, null, false);
                    break;
                case TYPE_ITEM_BOTTOM:
                    view = mInflater.inflate(mBottomItemLayoutRes, null, false);
                    break;
                default:
                    view = mInflater.inflate(mItemLayoutRes, null, false);
                    break;
            }

            tv = (TextView) view.findViewById(R.id.launcher_label);
            // Caches the label view in the tag so recycled rows skip findViewById; a recycled view
            // of the same type always carries it.
            view.setTag(tv);
        } else {
            tv = (TextView) view.getTag();
        }

        // The label comes from the op code at this position, so a recycled view is relabelled each
        // time.
        tv.setText(SOCIAL_ACTION_LABELS[mOps.get(position)]);
        return view;
    }

    /**
     * Update facebook like info for given product and this adapter.
     * Should be called from UI thread.
     */
    private void updateLikeInfo(IBnCloudRequestHandler cloudRequestHandler) {
        // Requests like data only when the device is connected and the social account check
        // passes; the context is wrapped in a social context first unless it already is one.
        if (SystemUtils.isConnectedNoThrowable(mContext)
                && Oauth.isOauthLinked(Oauth.isSocialContext(mContext) ? mContext : Oauth.createSocialContext(mContext),
                        1)) {
            if (cloudRequestHandler == null) {
                return;
            } else {
                // Without a request handler, nothing is fetched and the default Like row stays.
                new FetchFacebookLikeCountsExecutor(cloudRequestHandler).execute();
            }
        }
    }

    /**
     * An inner class, so its callbacks can update this adapter's like state; the EAN is captured
     * when the executor is built.
     */
    private class FetchFacebookLikeCountsExecutor extends GetFacebookLikeCountsExecutor {

        public FetchFacebookLikeCountsExecutor(IBnCloudRequestHandler cloudRequestHandler) {
            super(cloudRequestHandler, mPurchasableEan);
        }

        @Override
        protected void main_processError(CloudRequestError error) {
            // Do nothing.
        }

        @Override
        protected void main_processResponse(CommunityRecommend.GetFacebookLikeCountsResponseV1 response) {
            // A product liked by the user gives isUnliked false, so refreshData swaps the Like row
            // for Unlike; rebuilding only on change avoids needless notifications.
            boolean isUnliked = !response.getLikedByUser();
            if (isUnliked != mProductIsUnliked) {
                mProductIsUnliked = isUnliked;
                refreshData();
            }
        }
    }
}
