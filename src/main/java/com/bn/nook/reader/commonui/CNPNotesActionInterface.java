package com.bn.nook.reader.commonui;

import android.content.Context;

/**
 * Native reader will implement the following interface
 */
public interface CNPNotesActionInterface {
	/**
	 * The position is the row index in the notes list.
	 */
	public void processOnNoteItemClick(int pos); // User clicks on an item in notes list
	public void processOnHighlightLongClick(int pos); // Show popup for highlights
	public void processOnNoteLongClick(int pos); // Show popup for notes
	/**
	 * Context of the implementing reader.
	 */
	public Context getContext();
}
