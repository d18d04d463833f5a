/*
 * Holds the share popup's layout, inflated from share_dialog, with a list of share actions for one
 * product. updateProductInfo builds the list adapter and item click listener on its first call,
 * then swaps the product into them on later calls, so one list serves every book. onPage stores
 * the page and reading progress, which the listener reports through getReadingStatus. When an item
 * is picked, add-ons are hidden and this view detaches from its parent; AddOnShare re-adds it on
 * the next open.
 */
package com.bn.nook.reader.common.addons.share;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bn.cloud.IBnCloudRequestHandler;
import com.bn.nook.adapter.GlobalShareMenuAdapter;
import com.bn.nook.model.product.Product;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.util.Helper;

public class AddOnShareDialog extends RelativeLayout {
	private static final String TAG = AddOnShareDialog.class.getSimpleName();

	private ListView mList = null;
	private int mPage;
	private int mReadingProgress;
	private GlobalShareMenuAdapter mAdapter = null;
	private GlobalShareMenuAdapter.GlobalShareMenuActionClickListener mListener = null;

	private class ReaderGlobalShareMenuActionClickListener extends GlobalShareMenuAdapter.GlobalShareMenuActionClickListener {
        public ReaderGlobalShareMenuActionClickListener(Context activity, String ean, int from, String componentName) {
            super(activity, ean, from, componentName);
        }

        @Override
        protected Pair<Integer, Integer> getReadingStatus() {
            // Returns the values last stored by onPage.
            return new Pair<Integer, Integer>(mPage, mReadingProgress);
        }

	    @Override
	    protected void onPostItemClick(long id) {
	        AddOnManager.getInstance().onHide();
	        // Detaching here is why AddOnShare checks for a null parent before showing the dialog
	        // again.
	        Helper.removeFromParent(AddOnShareDialog.this);
	    }
	}

	protected AddOnShareDialog(final Context context) {
		super(context);
		final String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(infService);
		// With attachToRoot true, the inflated children are added directly to this layout.
		layoutInflater.inflate(R.layout.share_dialog, this, true);

        // Wrap-content RelativeLayout params are set here so AddOnShare.onUpdate can cast and edit
        // them.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        mList = (ListView) findViewById(R.id.global_share_list);
	}

	public void updateProductInfo(final Product product, IBnCloudRequestHandler requestHandler) {
		// The first product creates the adapter and listener; later calls reuse both with the new
		// product and EAN.
		if (mAdapter == null) {
			mAdapter = new GlobalShareMenuAdapter(getContext(), product, requestHandler, true, false,
				R.layout.share_item, R.layout.share_item_top, R.layout.share_item_bottom);

			mListener = new ReaderGlobalShareMenuActionClickListener(getContext(), product.getEan(), 2,
					"epub_reader");

			mList.setAdapter(mAdapter);
			mList.setOnItemClickListener(mListener);
		} else {
			mAdapter.changeProduct(product, requestHandler);
			mListener.setEan(product.getEan());
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Called by AddOnShare on each share-button click, before any toggle.
	 */
	protected void onPage(int page) {
		mPage = page;
        mReadingProgress = Helper.getReadingProgress(Book.getInstance());
	}
}
