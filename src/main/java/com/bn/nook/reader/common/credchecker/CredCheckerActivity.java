/*
 * Shows the credentials form as the full screen of its own activity and returns the entered user
 * name and credit card number to the caller as an activity result. onCreate builds the view,
 * attaches one click listener for the unlock and cancel buttons, clears the fields and lays the
 * form out for the current orientation. Any click on the form ends the activity.
 */
package com.bn.nook.reader.common.credchecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bn.nook.reader.activities.TheFactory;
import com.bn.nook.reader.commonui.CredCheckerView;

/**
 * Asks the user for user name and credit card number and returns them
 * as the activity result.
 */
public class CredCheckerActivity extends Activity {
	private CredCheckerView mUserCredentialsView;
	private String mUserName;
	private String mCreditCard;
	private Intent mResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mUserCredentialsView = new CredCheckerView(this);
		setContentView(mUserCredentialsView);

		mResult = new Intent();

		final int unlockID = TheFactory.getInstance().getUserCredentialsUnlockButtonID();
		final int cancelID = TheFactory.getInstance().getUserCredentialsCancelButtonID();
		
		mUserCredentialsView.setButtonOnclickListener(new View.OnClickListener() {

				public void onClick(View v) {

					int id = v.getId();
					// Unlock returns RESULT_OK with extras "user_name" and "credit_card". Cancel
					// returns RESULT_CANCELED with an empty intent. A click with any other id
					// calls finish without setting a result.
					if (id == unlockID) {
						mUserName = mUserCredentialsView.getUserName();
						mCreditCard = mUserCredentialsView.getCreditCardNumber();
							mResult.putExtra("user_name", mUserName);
						mResult.putExtra("credit_card", mCreditCard);
						setResult(RESULT_OK, mResult);
					} else if (id == cancelID) {
						setResult(RESULT_CANCELED, mResult);
					}
					finish();
				}
				
			});
		
		// clear data fields
		mUserCredentialsView.clearData();

		// update layout
		mUserCredentialsView.onOrientationUpdate(getResources().getConfiguration().orientation);
		mUserCredentialsView.updateLayoutUI(false);

		// show onscreen keyboard
		mUserCredentialsView.showSoftKeyboard(false);

	}

}
