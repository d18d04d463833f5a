/*
 * Supplies the table-of-contents page grid, turning each entry of the ThumbPage list into a view
 * with a page image and a label. getItemViewType sorts positions into first, last, even and odd
 * kinds. getView inflates the matching layout only for a fresh view and caches its image and text
 * views in a ViewHolder. createPath picks the image path that the view's TocDrawable then loads.
 * The list is kept as passed in, and getCount treats a null list as empty.
 */
package com.bn.nook.reader.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bn.nook.reader.activities.ReaderActivity;
import com.lorvoro.videoui.R;

import java.util.ArrayList;

public class TocAdapter extends BaseAdapter {
    protected static final int TYPE_PAGE_RIGHT = 1;
    protected static final int TYPE_PAGE_LEFT = 2;
    protected static final int TYPE_PAGE_FIRST = 3;
    protected static final int TYPE_PAGE_LAST = 4;

    protected ReaderActivity mActivity;
    /**
     * Scratch buffer shared by every createPath call, cleared at the start of each one.
     */
    protected StringBuilder mStringBuilder = new StringBuilder();
    protected ArrayList<ThumbPage> mThumbPages;

    public TocAdapter(ReaderActivity context, ArrayList<ThumbPage> pages) {
        mActivity = context;
        mThumbPages = pages;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return (mThumbPages == null) ? 0 : mThumbPages.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Position 0, the cover, yields null rather than its ThumbPage; other positions return the
        // list entry, and an out-of-range index throws as ArrayList.get does.
        return (position == 0) ? null : mThumbPages.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Defaults to LEFT, and the checks run in order, so position 0 is FIRST even when it is
        // also the last entry. With 6 pages: 0 FIRST, 1 LEFT, 2 RIGHT, 3 LEFT, 4 RIGHT, 5 LAST.
        int type = TYPE_PAGE_LEFT;
        if (position == 0) {
            type = TYPE_PAGE_FIRST;
        } else if (position == mThumbPages.size() - 1) {
            type = TYPE_PAGE_LAST;
        } else if (position % 2 == 0) {
            type = TYPE_PAGE_RIGHT;
        }

        return type;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        int type = getItemViewType(position);
        // Only a fresh view needs inflating and a holder; a recycled convertView already carries
        // its holder as its tag.
        if (v == null) {
            switch (type) {
            case TYPE_PAGE_RIGHT:
                v = View.inflate(mActivity, R.layout.toc_page_right, null);
                break;
            case TYPE_PAGE_LEFT:
                v = View.inflate(mActivity, R.layout.toc_page_left, null);
                break;
            case TYPE_PAGE_FIRST:
                v = View.inflate(mActivity, R.layout.toc_page_first, null);
                break;
            case TYPE_PAGE_LAST:
                // The last page picks its layout by parity. With 6 pages the last is position 5,
                // which is odd, so toc_page_last is used; with 5 pages it is position 4, which is
                // even, so toc_page_last_even is used.
                if (position % 2 == 0) {
                    v = View.inflate(mActivity, R.layout.toc_page_last_even, null);
                } else {
                    v = View.inflate(mActivity, R.layout.toc_page_last, null);
                }
                break;
            }

            holder = new ViewHolder();
            holder.mImageView = (ImageView) v.findViewById(R.id.spread_page_1);
            holder.mTextView = (TextView) v.findViewById(R.id.spread_page1_txt);
            // Each inflated image view gets its own TocDrawable once; later binds only change its
            // path, which lets the drawable skip reloading an unchanged image.
            holder.mImageView.setImageDrawable(new TocDrawable());

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        // createPath returns null for a null list or a position outside it, and then null is
        // returned instead of a view.
        String path = createPath(position);
        if (path == null) {
            v = null;
        } else {
            ((TocDrawable) holder.mImageView.getDrawable()).setPath(path, position, mActivity);
            // Labels are 1-based, so position 3 shows "4"; position 0 shows the cover string
            // instead.
            if (position > 0) {
                holder.mTextView.setText(String.valueOf(position + 1));
            } else {
                holder.mTextView.setText(R.string.cover);
            }
        }

        return v;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Must exceed the largest TYPE_* constant, because getItemViewType returns values 1 to
        // 4 and each type must be below this count.
        return 5;
    }

    /**
     * Prefers the page's thumbnail and falls back to its full image when the thumbnail is null.
     */
    protected String createPath(int position) {
        String s = null;
        if ((mThumbPages == null) || (position < 0) || (position >= mThumbPages.size())) {
            return s;
        }
        mStringBuilder.setLength(0);
        if (mThumbPages.get(position).getThumbnail() == null)
            mStringBuilder.append(mThumbPages.get(position).getImage());
        else
            mStringBuilder.append(mThumbPages.get(position).getThumbnail());
        s = mStringBuilder.toString();
        return s;
    }

    /**
     * Child views cached in the row's tag, so findViewById runs only when a view is inflated.
     */
    private static class ViewHolder {
        ImageView mImageView;
        TextView  mTextView;
    }
}
