/*
 * Position-keyed store of detached views for reuse. get takes a view out of the store, while peek
 * leaves it in place. clear asks the owning group to remove every stored view as a detached view,
 * without immediate effect, and then empties the store.
 */
package com.bn.nook.reader.ui;

import android.util.SparseArray;
import android.view.View;

public class RecycleBin {
    private SparseArray<View> mScrapHeap = new SparseArray<View>();

    private final RecycableViewGroup mRecycableViewGroup;

    public RecycleBin(RecycableViewGroup recycableViewGroup) {
        mRecycableViewGroup = recycableViewGroup;
    }

    public void clear() {
        final int count = mScrapHeap.size();
        for (int i = 0; i < count; i++) {
            final View view = mScrapHeap.valueAt(i);
            if (view != null) {
                mRecycableViewGroup.removeDetachedView(view, false);
            }
        }
        mScrapHeap.clear();
    }

    /**
     * indexOfValue compares by reference, so only the same View instance matches.
     */
    public boolean containsView(View v) {
        return mScrapHeap.indexOfValue(v) >= 0;
    }

    public View get(int position) {
        View result = mScrapHeap.get(position);
        if (result != null) {
            mScrapHeap.delete(position);
        }
        return result;
    }

    public View peek(int position) {
        return mScrapHeap.get(position);
    }

    /**
     * A view already stored at that position is overwritten and no longer tracked, so clear will
     * not detach it.
     */
    public void put(int position, View v) {
        mScrapHeap.put(position, v);
    }

    public int size() {
        return mScrapHeap.size();
    }

    public interface RecycableViewGroup {
        public void removeDetachedView(View v, boolean immediate);
    }
}
