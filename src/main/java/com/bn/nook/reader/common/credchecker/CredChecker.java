package com.bn.nook.reader.common.credchecker;

import android.view.View;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.common.interfaces.CredCheckerUIInterface;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.model.UserPreferences;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.reader.commonui.CredCheckerView;

/**
 * Process-wide singleton that owns one credential overlay attached to the reader's main view;
 * created lazily by onInit and reused on every later show.
 */
public class CredChecker implements CredCheckerUIInterface {

	private static CredChecker sInstance;

	private CredCheckerView mUserCredentialView;

	/**
	 * Lazy creation is unsynchronized, so the first call must come from a single thread or two
	 * instances can be built.
	 */
	public static CredChecker getInstance() {
		if (sInstance == null) {
			sInstance = new CredChecker();
		}
		return sInstance;
	}

	private CredChecker() {
	}

	@Override
	public String getPasswordText() {
		// Throws if called before onInit has created the view.
		return mUserCredentialView.getPasswordText();
	}

	@Override
	public void onHide() {
		// hide the dialog
		if (mUserCredentialView != null) {
			mUserCredentialView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInit() {
		if (mUserCredentialView == null) {
			// The view is constructed on the calling thread, but it is only attached on the UI
			// thread, so the view reference exists before it is in the hierarchy.
			mUserCredentialView = new CredCheckerView(ReaderApplication.getActivity());
			// add to the READER_MAIN_VIEW to get it
			// displayed on top of all other views
			ReaderApplication.getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ReaderApplication.getReaderMainViewIface().addView(mUserCredentialView);
					// Starts hidden; onShow makes it visible only after listeners and layout are
					// set.
					mUserCredentialView.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onShow(final int status) {
		// Ensures the view exists; when it was just created, the queued attach runnable is posted
		// ahead of the show runnable below, so the view is added before it is shown.
		onInit();

		final int unlockID = TheFactory.getInstance().getUserCredentialsUnlockButtonID();
		final int cancelID = TheFactory.getInstance().getUserCredentialsCancelButtonID();
		// Called off the UI thread here, so it may run before the attach runnable.
		mUserCredentialView.setVisibility(View.GONE);
		ReaderApplication.getActivity().runOnUiThread(new Runnable() {

			public void run() {
				try {
					mUserCredentialView.setButtonOnclickListener(new View.OnClickListener() {
						/**
						 * Called when a view has been clicked.
						 * 
						 * @param v The view that was clicked.
						 */
						public void onClick(View v) {
							int id = v.getId();
							if (id == unlockID) {
								// Unprotected books pass only the password with a null user name;
								// protected books pass user name and card number as the two
								// credential parts.
								if (!Book.getInstance().isProtected()) {
									UserPreferences.getInstance().setUserCredentials(null,
											mUserCredentialView.getPasswordText());
								} else {
									UserPreferences.getInstance().setUserCredentials(
											mUserCredentialView.getUserName(), mUserCredentialView.getCreditCardNumber());
								}

								// ask the reader to open the book again
								ReaderApplication.getActivity().sendMessage(52, 0,
										0, null);
							} else if (id == cancelID) {
								// Cancel leaves the book and returns to the library; the overlay
								// is still hidden below.
								Helper.goBackToLibrary();
							}
							mUserCredentialView.setVisibility(View.GONE);

							// hide onscreen keyboard in case we had to use it
							mUserCredentialView.hideSoftKeyboard(Book.getInstance().isPDF());
						}

					});

					// clear data fields
					mUserCredentialView.clearData();

					// -222: Adobe credentials are required
					if (status == -222){
						mUserCredentialView.updateLayoutForAdobeCredentials();
					} else {
						// update layout based on protection key
						mUserCredentialView.updateLayoutUI(!Book.getInstance().isProtected());
					}
					// show onscreen keyboard
					mUserCredentialView.showSoftKeyboard(!Book.getInstance().isProtected());

					// show dialog
					mUserCredentialView.setVisibility(View.VISIBLE);

				} catch (Throwable t) {
					// Any failure while building the dialog is only logged, so the overlay may
					// simply stay hidden.
					t.printStackTrace();
				}

			}
		});
	}

	/**
	 * Safe to call before onInit; does nothing until the view exists.
	 */
	public void onUpdate(int orientation) {
		// UPDATE ON ORIENTATION CHANGES
		if (mUserCredentialView != null) {
			mUserCredentialView.onOrientationUpdate(orientation);
		}
	}

}
