/*
 * Menu front end for AutoTestLauncher. While a test runs, it offers only Stop. Otherwise it shows
 * three dialogs and stores the chosen list indexes, which it passes on as codes to setTestArgs.
 * The indexes line up with the launcher's codes, e.g. "1 min" at index 4 gives 60000 ms and "90
 * sec" at index 3 gives 90000 ms.
 */
package com.bn.nook.reader.common.tests;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.ReaderActivityBase;

public class PageTurnAutoTester extends AutoTesterGUI {

	ReaderActivityBase mActivity = null;
	AutoTestLauncher mAutotestLauncher = null;
	/**
	 * Index chosen in the page-turn delay dialog; -1 until a choice is made, which keeps the
	 * launcher's previous period.
	 */
	int pageSlideSleepMs = -1;
	int testDuration = -1;

	/**
	 * Sets the shared launcher's sliding flag, which a running test reads on every run.
	 */
	public PageTurnAutoTester(boolean isSlidingMode) {
		super();
		mActivity = ReaderApplication.getActivity();
		mAutotestLauncher = AutoTestLauncher.getInstance();
		mAutotestLauncher.isSlidingOn = isSlidingMode;
	}

	public boolean isOn() {
		if (mAutotestLauncher == null) {
			return false;
		}
		return mAutotestLauncher.ismIsTestOn();
	}

	public void startTest() {

		if (mAutotestLauncher.ismIsTestOn()) {
			final CharSequence[] items = { "Stop" };

			AlertDialog alert = AutoTesterGUI.createAlertDialogue(mActivity,
					items, "Reader auto test", getStopClickHandler(items));
			alert.show();

		} else {
			final CharSequence[] items = { "Start", "Start with Page check",
					"Cancel" };

			AlertDialog alert = AutoTesterGUI.createAlertDialogue(mActivity,
					items, "Reader auto test",
					getStartCancelClickHandler(items));
			alert.show();
			// All three dialogs are shown in this call; the duration and delay choices take effect
			// only if made before a Start entry is tapped.
			final CharSequence[] hours = { "1 hour", "2 hours", "3 hours",
					"Infinite loop", "1 min" };

			alert = AutoTesterGUI.createAlertDialogue(mActivity, hours,
					"Set test duration.", getSetTestDurationClickHandler(hours));
			alert.show();

			final CharSequence[] times = { "1 sec", "30 sec", "60 sec",
					"90 sec", "120 sec", "300 sec" };
			alert = AutoTesterGUI.createAlertDialogue(mActivity, times,
					"Set page turn delay.",
					getSetPageTurnDelayClickHandler(times));
			alert.show();

		}
	}

	private android.content.DialogInterface.OnClickListener getSetPageTurnDelayClickHandler(
			final CharSequence[] times) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				pageSlideSleepMs = item;
			}
		};
	}

	private android.content.DialogInterface.OnClickListener getSetTestDurationClickHandler(
			final CharSequence[] hours) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				testDuration = item;
			}
		};
	}

	private android.content.DialogInterface.OnClickListener getStartCancelClickHandler(
			final CharSequence[] items) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Index 0 starts without page checks, 1 starts with them, and anything else
				// cancels with a toast. setActivity must come first because startTest acquires the
				// wake lock it creates.
				if (item == 0) {
					mAutotestLauncher.setActivity(mActivity);
					mAutotestLauncher.setTestArgs(testDuration,
							pageSlideSleepMs);
					mAutotestLauncher.startTest();
				} else if (item == 1) {
					mAutotestLauncher.setActivity(mActivity);
					mAutotestLauncher.setTestArgs(testDuration,
							pageSlideSleepMs, true);
					mAutotestLauncher.startTest();
				} else {
					Toast.makeText(mActivity.getApplicationContext(),
							"Test canceled..", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private android.content.DialogInterface.OnClickListener getStopClickHandler(
			final CharSequence[] items) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Shows the tapped label, "Stop", before stopping the test.
				Toast.makeText(mActivity.getApplicationContext(), items[item],
						Toast.LENGTH_SHORT).show();
				mAutotestLauncher.stopTest();
			}
		};
	}

}
