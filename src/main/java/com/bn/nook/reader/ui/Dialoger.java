/*
 * Shows error messages in a single reused dialog holding a custom confirmation view with one OK
 * button; choosing OK can also send the user back to the library. Calls from other threads are
 * reposted to the UI thread before any view is touched.
 */
package com.bn.nook.reader.ui;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.bn.nook.reader.activities.ReaderActivity;
import com.bn.nook.reader.common.interfaces.ErrorDialogInterface;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.reader.commonui.ReaderCommonConfView;
import com.lorvoro.videoui.R;

/**
 * 
 * Will create, set, provide logic and show various in application dialog's
 * which interact with the user.
 * 
 */

public class Dialoger implements ErrorDialogInterface {
    private ReaderActivity mActivity;

    private AlertDialog mAlertDialog;

    private ReaderCommonConfView mErrorDialogView;

    public Dialoger(final ReaderActivity activity) {
        mActivity = activity;
    }

    public void dialogDismissAlerts() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    public void dialogShowForError(final String errorMsg,
            final boolean goToLibrary) {

        // Reached from the reader's thread as well: the dialog is built and shown on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    dialogShowForError(errorMsg, goToLibrary);
                }
            });
            return;
        }

        // The view and dialog are created once and reused, so later calls only replace the text
        // and the click listener.
        if (mErrorDialogView == null) {
            mErrorDialogView = new ReaderCommonConfView(
                    mActivity, "Error Dialog", errorMsg);
        }

        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(
                    mActivity).create();
        }

        mErrorDialogView.setBodyText(errorMsg);
        mErrorDialogView.getGoButton().setText("OK");

        mErrorDialogView.setType(ReaderCommonConfView.ReaderConfType.ERR_DIALOG);

        // Set on every call, so the goToLibrary value of the latest call decides what OK does; any
        // button dismisses the dialog.
        mErrorDialogView.setButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int viewId = v.getId();
                switch (viewId) {
                case R.id.common_conf_button_go:
                    if (goToLibrary) {
                        Helper.goBackToLibrary();
                    }
                    break;
                default:
                    break;// do nothing..
                }
                mAlertDialog.dismiss();
            }
        });

        // An AlertDialog installs its own layout when it is first shown, so the custom view is set
        // after show().
        mAlertDialog.show();
        mAlertDialog.setContentView(mErrorDialogView);
    }
}
