/*
 * Builds a list dialog titled with the given title, one entry per item, wired to the given click
 * handler and owned by the activity; the caller shows it.
 */
package com.bn.nook.reader.common.tests;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AutoTesterGUI {
	public static AlertDialog createAlertDialogue(Activity activity,
			CharSequence[] items, String title, DialogInterface.OnClickListener clicHandler) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setItems(items, clicHandler);

		AlertDialog alert = builder.create();
		alert.setOwnerActivity(activity);
		return alert;
	}

}
