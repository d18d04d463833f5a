/*
 * A credentials prompt that inflates user_credentials_layout and switches between a password-only
 * form and a name plus credit-card form, with a name plus password form from
 * updateLayoutForAdobeCredentials. Cancel and unlock share one listener set by the caller, which
 * then reads the typed values through the getters. The view also drives the soft keyboard,
 * focusing the first shown field when it becomes visible, and places the centred form lower in
 * portrait. The keyboard methods cast the stored Context to Activity, so the view must be built
 * with an Activity.
 */
package com.bn.nook.reader.commonui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CredCheckerView extends RelativeLayout {

    private static final String TAG = CredCheckerView.class.getSimpleName();

    private Context mContext;
    private Button mButtonCancel;
    private Button mButtonUnlock;

    private EditText mEditTextUserName;
    private EditText mEditTextPassword;
    private EditText mEditTextCC;
    private LinearLayout mLayout;

    private TextView mLabel;

    // -- internal
    private LayoutParams lp;

    public CredCheckerView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CredCheckerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.user_credentials_layout, this);

        mLayout = (LinearLayout) findViewById(R.id.user_credential_layout);
        mEditTextUserName = (EditText) findViewById(R.id.user_name_edit_text);
        mEditTextCC = (EditText) findViewById(R.id.user_creditcard_edit_text);
        mEditTextPassword = (EditText) findViewById(R.id.user_password_edit_text);
        mLabel = (TextView) findViewById(R.id.user_credential_lbl_text);

        mButtonCancel = (Button) findViewById(R.id.user_credentials_button_cancel);

        mButtonUnlock = (Button) findViewById(R.id.user_credentials_button_unlock);

        setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // lp must be set before onOrientationUpdate below, which does nothing while it is null.
        lp = (LayoutParams) mLayout.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        onOrientationUpdate(mContext.getResources().getConfiguration().orientation);
    }

    public void clearData() {
        mEditTextUserName.setText("");
        mEditTextCC.setText("");
        mEditTextPassword.setText("");
    }

    public String getCreditCardNumber() {
        return mEditTextCC.getText().toString();
    }

    public String getPasswordText() {
        return mEditTextPassword.getText().toString();
    }

    public String getUserName() {
        return mEditTextUserName.getText().toString();

    }

    /**
     * The flag only picks which field supplies the window token passed to hideSoftInputFromWindow.
     */
    public void hideSoftKeyboard(boolean isPDF) {

        if (isPDF) {
            InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextPassword.getWindowToken(), 0);
        } else {
            InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditTextUserName.getWindowToken(), 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // isPDF always returns false, so attaching always shows the name and credit-card form.
        updateLayoutUI(isPDF());
    }

    private boolean isPDF() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setButtonOnclickListener(OnClickListener l) {
        mButtonCancel.setOnClickListener(l);
        mButtonUnlock.setOnClickListener(l);
    }

    /**
     * true focuses the password field and false the user name field, then opens the keyboard on it
     * with SHOW_FORCED.
     */
    public void showSoftKeyboard(boolean isNotProtected) {

        if (isNotProtected) {
            mEditTextPassword.requestFocus();
            InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mEditTextPassword, InputMethodManager.SHOW_FORCED);
        } else {
            mEditTextUserName.requestFocus();
            InputMethodManager imm = ((InputMethodManager) ((Activity) mContext)
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.showSoftInput(mEditTextUserName, InputMethodManager.SHOW_FORCED);
        }
    }
    /**
     * Shows the name and password fields, hides the credit-card field and sets the Adobe label
     * text.
     */
    public void updateLayoutForAdobeCredentials() {
        mLabel.setText(mContext.getString(R.string.user_credentials_lbl_text_adobe));
        mEditTextUserName.setVisibility(View.VISIBLE);
        mEditTextCC.setVisibility(View.GONE);
        mEditTextPassword.setVisibility(View.VISIBLE);

        mEditTextUserName.setHint(mContext.getString(R.string.user_credentials_name_hint));
        mEditTextPassword.setHint(mContext.getString(R.string.user_credentials_cc_hint));
    }

    /**
     * true gives a password-only form with an empty hint and opens the keyboard on it; false shows
     * the name and credit-card fields, hides the password and leaves the keyboard alone.
     */
    public void updateLayoutUI(boolean isNotProtected){

        if (isNotProtected) {
            mEditTextPassword.setVisibility(View.VISIBLE);
            mLabel.setText(mContext.getString(R.string.user_credentials_lbl_text_pwd));

            mEditTextUserName.setVisibility(View.GONE);
            mEditTextCC.setVisibility(View.GONE);

            mEditTextPassword.setHint("");

            showSoftKeyboard(isNotProtected);
        }

        // need credit card
        else {

            mLabel.setText(mContext.getString(R.string.user_credentials_lbl_text_cc));

            mEditTextUserName.setVisibility(View.VISIBLE);
            mEditTextCC.setVisibility(View.VISIBLE);
            mEditTextPassword.setVisibility(View.GONE);

            mEditTextUserName.setHint(mContext.getString(R.string.user_credentials_name_hint));
            mEditTextCC.setHint(mContext.getString(R.string.user_credentials_cc_hint));
        }

    }

    /**
     * Landscape puts the form 10 pixels from the top and any other orientation 100.
     */
    public void onOrientationUpdate(int orientation) {
        if (lp != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.topMargin = 10;
            } else {
                lp.topMargin = 100;
            }

            mLayout.setLayoutParams(lp);
        }
    }

    /**
     * Runs when this view or an ancestor changes visibility; on VISIBLE it focuses the user name
     * when either the name or card field is shown, otherwise the password, and forces the keyboard
     * open.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        if (visibility == View.VISIBLE) {
            // focus
            if (mEditTextCC.isShown() || mEditTextUserName.isShown()) {
                mEditTextUserName.requestFocus();

                InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditTextUserName, InputMethodManager.SHOW_FORCED);
            } else {
                mEditTextPassword.requestFocus();
                InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditTextPassword, InputMethodManager.SHOW_FORCED);
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }

}
