/*
 * Shows a share menu popup above the reader's minimal-tools bar for the current book, and fills it
 * with share actions fetched from the cloud. onCreate finds the share button, builds the dialog
 * and routes button clicks to onClick, so it must run before onClick, onEnable, onShow or
 * setEnabled. onEnable requests a cloud request handler, which arrives later through
 * bnCloudRequestHandlerReady, and onDisable shuts it down. On open, onClick attaches and positions
 * the dialog, fades it in and starts PopulateMenuTask. That task looks up the product off the UI
 * thread and passes it to AddOnShareDialog.updateProductInfo.
 */
package com.bn.nook.reader.common.addons.share;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bn.cloud.BnCloudRequestManager;
import com.bn.cloud.IBnCloudRequestHandler;
import com.bn.cloud.ServiceUnavailableException;
import com.bn.nook.model.product.Product;
import com.bn.nook.model.product.Products;
import com.bn.nook.reader.common.R;
import com.bn.nook.reader.common.addons.AddOnInterface;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;
import com.bn.nook.reader.ui.ReaderAnimationUtil;
import com.bn.nook.reader.ui.ReaderMainView;
import com.bn.nook.util.Usage;

/**
 * @description The share button allows the user to share the current book
 *              through the share menu dialog.
 */
public class AddOnShare implements AddOnInterface, IBnCloudRequestHandler.IUser {
	private static final String TAG = AddOnShare.class.getSimpleName();

	/**
	 * Does nothing, so mCloudRequestHandler stays null and updateMenu starts no lookup until a
	 * handler is delivered.
	 */
	@Override
	public void bnCloudRequestHandlerFailure() {
	}

	/**
	 * Runs one product lookup per menu open: it takes the book's product ID, fetches the social
	 * product in the background and hands a valid result to the dialog.
	 */
	private class PopulateMenuTask extends AsyncTask<String, Void, Product> {
		@Override
		protected Product doInBackground(String... params) {
			// Only the first argument is read; updateMenu always passes exactly one, the book's
			// product ID.
			final String ean = params[0];
			// Reads mCloudRequestHandler when the background work runs, not when the task was
			// created.
			return Products.getSocialProduct(ReaderApplication.getActivity(), ean, mCloudRequestHandler);
		}

		@Override
		protected void onPostExecute(final Product product) {
			// onPostExecute already runs on the UI thread, so runOnUiThread runs this runnable at
			// once rather than posting it.
			ReaderApplication.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						// The dialog gets the product only when the product and its EAN are both
						// valid; otherwise the list keeps its earlier contents and the product is
						// logged.
						if (product.isValid() && Products.isValidEan(product.getEan())) {
							if (mShareDialog != null) {
								mShareDialog.updateProductInfo(product, mCloudRequestHandler);
							}
						} else {
							Log.e(TAG, "Product is not valid: " + product);
						}
					} finally {
						// The product is closed on both branches when this block ends, including
						// after it has been passed to the dialog.
						product.close();
					}
				}
			});
		}
	};

	private AddOnManager mAddOnManager = null;
	private ImageView mShareButton = null;
	private AddOnShareDialog mShareDialog = null;
	/**
	 * Set by bnCloudRequestHandlerReady and cleared by bnCloudRequestHandlerShutdown; while it is
	 * null, updateMenu skips the lookup.
	 */
	private IBnCloudRequestHandler mCloudRequestHandler = null;

	public AddOnShare(AddOnManager addOnManager) {
		mAddOnManager = addOnManager;
	}

	/**
	 * Receives the handler requested in bnCloudRequestHandlerAcquire, which passes this object as
	 * the user.
	 */
	public void bnCloudRequestHandlerReady(IBnCloudRequestHandler requestHandler) {
		mCloudRequestHandler = requestHandler;
	}

	public boolean isShown() {
		// Returns false until onCreate or onUpdate has built the dialog.
		return mShareDialog == null ? false : mShareDialog.isShown();
	}

	public void onClick(final boolean fromUser) {
		// Stores the page and reading progress on every click, even when the mode check below
		// blocks the toggle, so a share reports the state at click time.
		mShareDialog.onPage(Book.getInstance().getCurrentPage());

		// The dialog toggles only in MIN_TOOLS mode and only when the book has a non-empty product
		// ID.
		if (Reader.getInstance().getReadingMode() == Reader.ReadingMode.MIN_TOOLS &&
				!TextUtils.isEmpty(Book.getInstance().getProductID())) {
			if (mShareDialog.isShown()) {
				// Closing brings the scrubber back before the fade-out starts.
				mAddOnManager.getAddOnScrubber().onShow();
				hideAddonShareDialog();
				mShareButton.setSelected(false);
			} else {
				mAddOnManager.getAddOnScrubber().onHide();
				mAddOnManager.onClose();
				ViewParent parent = mShareDialog.getParent();
				// The dialog is added to the main layout only once, because adding a view that
				// already has a parent throws IllegalStateException.
				if (parent == null) {
					ReaderMainView.getInstance().getLayout().addView(mShareDialog);
				}
				// Positioning happens after attachment, so the layout params apply inside the main
				// layout.
				onUpdate(ReaderApplication.getActivity().getResources().getConfiguration().orientation);
				if (mShareDialog != null) {
					mShareDialog.clearAnimation();
				}

				// The lookup is asynchronous, so the fade-in below starts before the list is
				// refreshed; until then it shows the previous product, if any.
				updateMenu();

				showAddonShareDialog();
				mShareButton.setSelected(true);
			}
		}
	}

	public void onClose() {
		if (mShareDialog != null) {
			if (mShareDialog.isShown()) {
				mShareDialog.clearAnimation();
				hideAddonShareDialog();
			}
			mShareButton.setSelected(false);
		}
	}

	public void onColorChange(int pageColor) {
	}

	public void onCreate() {

        mShareButton = (ImageView) ReaderApplication.getActivity().findViewById(R.id.share_button);
		mShareDialog = new AddOnShareDialog(ReaderApplication.getActivity());
		mShareDialog.measure(0, 0);

		mShareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Usage.log(ReaderApplication.getActivity(), Usage.Reader__share_btn_press);
				AddOnShare.this.onClick(true);
			}
		});

	}

	public void onDisable() {
		bnCloudRequestHandlerShutdown();
	}

	public void onEnable() {
	    // The button is enabled only when the book has a valid EAN, the same rule onShow applies.
	    mShareButton.setEnabled(Book.getInstance().isValidEan());
        bnCloudRequestHandlerAcquire();
	}

	public void onFlingNextPage() {
	}

	public void onFlingPreviousPage() {
	}

	public void onHide() {
	}

	public void onLink() {
	}

	public void onNewBook() {
	}

	public void onPage(int currentPage) {
	}

	public void onRefresh(Constants.REFRESH uiType) {
	}

	public void onRemove() {
	}

	public void onResume() {
	}

	public void onScroll() {
	}

    public void onShow() {
        if (Book.getInstance().isValidEan()) {
            mShareButton.setEnabled(true);
        } else {
            mShareButton.setEnabled(false);
        }
    }

	public void onSingleTapUp() {
	}

	public void onStop() {
	}

	public void onTapNextPage() {
	}

	public void onTapPreviousPage() {
	}

	/**
	 * Creates the dialog if needed, then anchors it to the parent's bottom with a fixed left
	 * margin for each orientation. For example, a portrait value gives leftMargin 107, and any
	 * other value, including landscape, gives 283. bringToFront keeps it above sibling views.
	 */
	public void onUpdate(int orientation) {
		if (mShareDialog == null) {
			mShareDialog = new AddOnShareDialog(ReaderApplication.getActivity());
		}
		// The cast holds because the dialog's constructor sets RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mShareDialog.getLayoutParams();

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.leftMargin = 107;
		} else {
			params.leftMargin = 283;
		}
		params.bottomMargin = ReaderCommonUIConstants.getInstance().getMinToolDialogMarginBottom();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mShareDialog.setLayoutParams(params);
		mShareDialog.bringToFront();

	}

	public void setEnabled(boolean status) {
		mShareButton.setEnabled(status);
	}

	/**
	 * Requests a handler only when none is held. The handler arrives later through
	 * bnCloudRequestHandlerReady; if the service is unavailable, the stack trace is printed and
	 * the field stays null.
	 */
	private void bnCloudRequestHandlerAcquire() {
		// registering for BnCloud
		if (mCloudRequestHandler == null) {
			try {
				BnCloudRequestManager.getRequestHandler(ReaderApplication.getActivity(), this);
			} catch (ServiceUnavailableException exception) {
				exception.printStackTrace();
			}
		}
	}

	private void bnCloudRequestHandlerShutdown() {
		// unregistering for BnCloud
		if (mCloudRequestHandler != null) {
			try {
				mCloudRequestHandler.shutdown();
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				// Cleared in finally, even when shutdown throws, so the next onEnable requests a
				// new handler.
				mCloudRequestHandler = null;
			}
		}
	}

	private void updateMenu() {
		final String productId = Book.getInstance().getProductID();
		// With no handler yet or an invalid product ID, no task starts and the list keeps its
		// current contents.
		if (mCloudRequestHandler != null && Products.isValidEan(productId)) {
			PopulateMenuTask task = new PopulateMenuTask();
			task.execute(new String[]{productId});
		}
	}

	private void hideAddonShareDialog() {
		// The fade-out listener comes from the shared ReaderAnimationUtil instance, so it is
		// pointed at this dialog before each animation; AddOnTexter does the same with its panel.
		ReaderAnimationUtil.getInstance().getFadeoutListener().setView(mShareDialog);
		mShareDialog.startAnimation(ReaderAnimationUtil.getInstance().getFadeOut());
	}

	private void showAddonShareDialog() {
		ReaderAnimationUtil.getInstance().getFadeinListener().setView(mShareDialog);
		mShareDialog.startAnimation(ReaderAnimationUtil.getInstance().getFadeIn());
	}
}
