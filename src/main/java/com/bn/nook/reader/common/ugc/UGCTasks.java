/*
 * Keeps the open book's highlights and notes (annotations) and its bookmarks in Vectors in memory,
 * and mirrors each change to the content provider rows for the book's product ID (the "ean"
 * column) and to AdobeNativeInterface, which draws highlights. Most changes run in an AsyncTask:
 * doInBackground clears the Reader's in-memory flag, changes the list, calls the native layer,
 * posts a page refresh and writes the provider row, and onPostExecute sets the flag again.
 * onNewBook gives fresh empty lists, and loadUGC replaces them from the provider, after which
 * every annotation is highlighted again. After an add, a removal or a load, annotations are sorted
 * with a Helper comparator (PDF or not) and each index is set to its list position.
 * annotationRemove relies on that index.
 */
package com.bn.nook.reader.common.ugc;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.bn.nook.db.Annotations;
import com.bn.nook.db.Bookmarks;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.util.Usage;
import com.bravo.util.AdobeNativeInterface;

import java.util.Collections;
import java.util.Vector;

public class UGCTasks {

	private static final String TAG = UGCTasks.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call. Every later call returns this one object, so all
	 * callers share its lists and flags.
	 */
	private static UGCTasks sInstance;
	/**
	 * Kept sorted, with each element's index equal to its position. It is replaced as a whole by
	 * onNewBook and by SetAnnotationsTask when the provider has rows.
	 */
	private Vector<UGCAnnotation> mAnnotations;
	/**
	 * Subset of mAnnotations whose page number equals the current page. onPage rebuilds it only
	 * while highlights are shown. getAnnotationsOnPage and getPageAnnotations both return this
	 * same Vector.
	 */
	private Vector<UGCAnnotation> mPageAnnotations;
	private Vector<UGCBookmark> mBookmarks;
	/**
	 * Used when an annotation's color is null or cannot be parsed as hex.
	 */
	private static final int HIGHLIGHT_COLOR_GREEN = 0x8BE58F;

	/**
	 * Held so that a new highlight-all run cancels the one still in flight before it starts.
	 */
	private HighlightAllAnnotationsTask mHighlightAllAnnotationsTask;
	
	/**
	 * Starts true. onPage ignores page changes while it is false, and adding an annotation
	 * switches it back on.
	 */
	private boolean mIsShowHighlights = true;

	/**
	 * Both load tasks are held so that loadUGC can cancel a previous load before it starts a new
	 * one.
	 */
	private SetAnnotationsTask mSetAnnotationsTask;
	private SetBookmarksTask mSetBookmarksTask;

	public static UGCTasks getInstance() {
		if (sInstance == null) {
			sInstance = new UGCTasks();
		}
		return sInstance;
	}

	private UGCTasks() {
	}

	/**
	 * Adds the annotation to memory, highlights it in the native layer, inserts its provider row,
	 * and then re-sorts and re-numbers the whole list.
	 */
	public void annotationAdd(final UGCAnnotation an, final Book book) {

		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, so note icons are cleared before
				// the list changes.
				ReaderApplication.getReaderMainViewIface().removeAllNoteIcons();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				// The in-memory flag stays false until onPostExecute, which marks the list as
				// being changed while this runs.
				Reader.getInstance().setDirty(true);
				Reader.getInstance().setAnnotationsInMemory(false);

				mAnnotations.add(an);
				int color = HIGHLIGHT_COLOR_GREEN;
				// substring(2) drops the two-character prefix, so "0x8be58f" becomes "8be58f" and
				// parses in base 16 to 9168271. A null color or a failed parse leaves the green
				// default.
				try {
					if (an.getColor() != null)
						color = Integer.valueOf(an.getColor().substring(2), 16);
				} catch (Exception e) {
				}
				AdobeNativeInterface.highlightSelection(an.getStartLocation(), an.getEndLocation(), color);
				
				// Asks the activity to redraw so the new highlight shows.
				ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 1, 0, null);
				
				ContentValues values = new ContentValues();
				values.put("ean", book.getProductID());
				values.put("lastupdated",
						System.currentTimeMillis());
				// The book DNA is stored as its enum ordinal, not its name.
				values.put("bookdna", book.getBookDNA().ordinal());
				values.put("startlocation", an.getStartLocation());
				// The column is spelled "enlocation", and the update and delete where-clauses
				// below match on that same name.
				values.put("enlocation", an.getEndLocation());
				values.put("note", an.getNote());
				values.put("highlighttext", an.getHighlightText());
				values.put("pagenumber", an.getPageNumber());
				values.put("timestamp", an.getTimestamp());
				values.put("hasNote", an.hasNote());
				values.put("ishighlighted", an.isHighlighted());
				values.put("color", an.getColor());
				ReaderApplication.getActivity()
						.getContentResolver()
						.insert(Annotations.CONTENT_URI_CLIENT, values);
				// Read after the add, so the new annotation is included in the sort and the
				// renumbering.
				final int size = mAnnotations.size();

				// Keep the annotations ordered and re-number their indexes
				if (size > 0) {
					if(Book.getInstance().isPDF()){
						// getAnnotations returns mAnnotations itself, so this sorts the shared
						// list in place.
						Collections.sort(getAnnotations(), new Helper.PDFAnnotationComparator());
					}else{
						Collections.sort(getAnnotations(), new Helper.AnnotationComparator());
					}

					for (int p = 0; p < size; p++) {
						// The index must match the list position because annotationRemove passes
						// it to removeHighlight.
						mAnnotations.elementAt(p).setIndex(p);
					}
				}

				return 1;
			}

			@Override
			protected void onPostExecute(Integer i) {
				// If the user had hidden highlights, a new one shows them all again:
				// highlightAnnotations(true) starts HighlightAllAnnotationsTask.
				if (!isShowHighlights()) {
					UGCTasks.getInstance().highlightAnnotations(true);
					setShowHighlights(true);
				}
				Reader.getInstance().setAnnotationsInMemory(true);
				
			}

		};

		task.execute();
	}

	/**
	 * Finds the annotation by reference identity (==), not by equals, then writes the note to the
	 * provider row matched by location.
	 */
	public void annotationAddNote(final UGCAnnotation an, final String note) {

		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Reader.getInstance().setAnnotationsInMemory(false);
				Reader.getInstance().setDirty(true);
				for (UGCAnnotation uGCAnnotation : mAnnotations) {
					if (uGCAnnotation == an) {
						// The lists hold references to UGCAnnotations, so the
						// change is seen everywhere it is used.
						uGCAnnotation.setHasNote(true);
						uGCAnnotation.setNote(note);
						an.setTimeStamp(Helper.getTimeString());

					}
				}
				ContentValues values = new ContentValues();
				// hasNote is written as the integer 1 here, while annotationAdd writes the boolean
				// from hasNote().
				values.put("hasNote", 1);
				values.put("note", note);
				values.put("lastupdated",
						System.currentTimeMillis());
				// The row is matched by this book's ean and its start and end location.
				ReaderApplication
						.getActivity()
						.getContentResolver()
						.update(Annotations.CONTENT_URI_CLIENT,
								values,
								"ean=? AND startlocation=? AND enlocation=?",
								new String[] { Book.getInstance().getProductID(), String.valueOf(an.getStartLocation()),
										String.valueOf(an.getEndLocation()) });
				return new Integer(1);
			}

			@Override
			protected void onPostExecute(Integer i) {
				
				ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 1, 0, null);

				Reader.getInstance().setAnnotationsInMemory(true);
			}

		};

		task.execute();
                
                // Logged right after execute, before the background update has run.
                Usage.log(ReaderApplication.getActivity(), Usage.Reader__note_added, Book.getInstance().getProductID());
	}
        
	/**
	 * The color string goes to the provider unchanged. Only the parsed integer goes to the native
	 * recolor call.
	 */
	public void annotationChangeColor(final UGCAnnotation an, final String color) {

		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Reader.getInstance().setDirty(true);
				Reader.getInstance().setAnnotationsInMemory(false);

				an.setColor(color);
				int newColor = HIGHLIGHT_COLOR_GREEN;
				try {
					if (an.getColor() != null)
						newColor = Integer.valueOf(an.getColor().substring(2), 16);
				} catch (Exception e) {
					// On a parse failure the stack trace is printed and the green default is used.
					e.printStackTrace();
				}
				
				AdobeNativeInterface.colorHighlightAt(an.getStartLocation(),
						an.getEndLocation(), newColor);

				ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 1, 0, null);

				
				ContentValues values = new ContentValues();
				values.put("color", color);
				ReaderApplication
				.getActivity()
				.getContentResolver()
				.update(Annotations.CONTENT_URI_CLIENT,
						values,
						"ean=? AND startlocation=? AND enlocation=?",
						new String[] { Book.getInstance().getProductID(), String.valueOf(an.getStartLocation()),
								String.valueOf(an.getEndLocation()) });

				return new Integer(1);
			}

			@Override
			protected void onPostExecute(Integer i) {
				Reader.getInstance().setAnnotationsInMemory(true);
			}

		};
		task.execute();
	}

	/**
	 * Unlike the other annotation changes, this runs on the caller's thread, and the provider
	 * update blocks until it is done.
	 */
	public void annotationEditNote(final UGCAnnotation an, String newNote) {

			Reader.getInstance().setDirty(true);
			Reader.getInstance().setAnnotationsInMemory(false);

			an.setNote(newNote);
			an.setTimeStamp(Helper.getTimeString());
			an.setHasNote(true);
			ContentValues values = new ContentValues();
			values.put("note", an.getNote());
			values.put("hasNote", an.hasNote());
			values.put("lastupdated",
					System.currentTimeMillis());
			// The timestamp column gets the result of a second Helper.getTimeString call, not the
			// value that was set on an two lines above.
			values.put("timestamp", Helper.getTimeString());
			ReaderApplication
					.getActivity()
					.getContentResolver()
					.update(Annotations.CONTENT_URI_CLIENT,
							values,
							"ean=? AND startlocation=? AND enlocation=?",
							new String[] { Book.getInstance().getProductID(), String.valueOf(an.getStartLocation()),
									String.valueOf(an.getEndLocation()) });

			Reader.getInstance().setAnnotationsInMemory(true);
			Usage.log(ReaderApplication.getActivity(), Usage.Reader__note_edited, Book.getInstance().getProductID());
	}

	/**
	 * Removes the native highlight, the list entry and the provider row, then renumbers the
	 * indexes that remain.
	 */
	public void annotationRemove(final UGCAnnotation an) {

		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected void onPreExecute() {
				ReaderApplication.getReaderMainViewIface().removeAllNoteIcons();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				Reader.getInstance().setAnnotationsInMemory(false);
				Reader.getInstance().setDirty(true);

				// Uses the index from the last renumbering, taken before this annotation is
				// removed from the list.
				AdobeNativeInterface.removeHighlight(an.getIndex());
				
				ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 1, 0, null);

				
				// Vector.remove(Object) removes the first element that is equal to an.
				mAnnotations.remove(an);
				// Re-sort and re-number the remaining annotations
				final int size = mAnnotations.size();
				if (size > 0) {
					if(Book.getInstance().isPDF()){
						Collections.sort(getAnnotations(), new Helper.PDFAnnotationComparator());
					}else{
						Collections.sort(getAnnotations(), new Helper.AnnotationComparator());
					}

					for (int p = 0; p < size; p++) {
						mAnnotations.elementAt(p).setIndex(p);
					}
				}

				// Only this book's row with this start and end location goes.
				ReaderApplication
						.getActivity()
						.getContentResolver()
						.delete(Annotations.CONTENT_URI_CLIENT,
								"ean=? AND startlocation=? AND enlocation=?",
								new String[] { Book.getInstance().getProductID(), an.getStartLocation(),
										an.getEndLocation() });

				return new Integer(1);
			}

			@Override
			protected void onPostExecute(Integer i) {
				Reader.getInstance().setAnnotationsInMemory(true);
			}

		};

		task.execute();
	}

	/**
	 * The note is cleared to an empty string rather than null. lastupdated is not changed here.
	 */
	public void annotationRemoveNote(final UGCAnnotation an) {

		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Reader.getInstance().setDirty(true);
				Reader.getInstance().setAnnotationsInMemory(false);

				// The same object sits in the list, so memory shows the cleared note without a
				// search.
				an.setNote("");
				an.setHasNote(false);
				ContentValues values = new ContentValues();
				values.put("note", "");
				values.put("hasNote", 0);
				ReaderApplication
						.getActivity()
						.getContentResolver()
						.update(Annotations.CONTENT_URI_CLIENT,
								values,
								"ean=? AND startlocation=? AND enlocation=?",
								new String[] { Book.getInstance().getProductID(), String.valueOf(an.getStartLocation()),
										String.valueOf(an.getEndLocation()) });
				return new Integer(1);
			}

			@Override
			protected void onPostExecute(Integer i) {
				
				ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 1, 0, null);
				
				Reader.getInstance().setAnnotationsInMemory(true);
			}

		};

		task.execute();
	}

	/**
	 * Builds the bookmark in the background, so its snippet and page number are whatever Helper
	 * and the book report when the task runs.
	 */
	public void bookmarkAdd(final Book book, final String location) {

		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Reader.getInstance().setBookmarksInMemory(false);

				UGCBookmark bm = new UGCBookmark(location,
						Helper.getBookmarkSnippet(),
						String.valueOf(book.getCurrentPage()));

				// There is no duplicate check, so adding twice at one location gives two entries
				// and two rows.
				mBookmarks.add(bm);

				ContentValues values = new ContentValues();
				values.put("ean", book.getProductID());
				values.put("lastupdated",
						System.currentTimeMillis());
				values.put("bookdna", book.getBookDNA().ordinal());
				values.put("offsetrmsdk", bm.getReadPoint());
				values.put("snippet", bm.getSnippet());
				values.put("pagenumber", bm.getPageNumber());
				ReaderApplication.getActivity()
						.getContentResolver()
						.insert(Bookmarks.CONTENT_URI_CLIENT, values);
				return new Integer(1);
			}

			@Override
			protected void onPostExecute(Integer i) {
				Reader.getInstance().setBookmarksInMemory(true);
			}

		};

		task.execute();
                
                Usage.log(ReaderApplication.getActivity(), Usage.Reader__bookmark_added, book.getProductID());
	}

	/**
	 * The method and the background work both lock this instance, so the search and removal are
	 * serialized with getBookmarks and the other synchronized methods.
	 */
	public synchronized void bookmarkRemove(final Book book, final String location) {
		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				synchronized (UGCTasks.getInstance()) {
					Reader.getInstance().setBookmarksInMemory(false);

					UGCBookmark bm = null;

					// The loop keeps the last match. A bookmark matches on its read point,
					// compared ignoring case, or on a page number equal to the current page. For
					// example, a bookmark stored with page "12" matches while page 12 is shown,
					// even if its location differs.
					for (UGCBookmark b : mBookmarks) {
						// Skips null bookmarks and null page numbers, and matches nothing at all
						// when location is null.
						if (b != null && location != null
								&& b.getPageNumber() != null) {
							if (b.getReadPoint().equalsIgnoreCase(location)
									|| b.getPageNumber().equalsIgnoreCase(
											String.valueOf(book.getCurrentPage()))) {
								bm = b;
							}
						}
					}
					if (bm != null)
						mBookmarks.remove(bm);

					// The provider delete takes this book's row of the bookmark removed from
					// memory, and runs at the given location even when none matched.
					ReaderApplication
							.getActivity()
							.getContentResolver()
							.delete(Bookmarks.CONTENT_URI_CLIENT,
									"ean=? AND offsetrmsdk=?",
									new String[] { book.getProductID(), bm != null ? bm.getReadPoint() : location });

					return new Integer(1);
				}
			}

			@Override
			protected void onPostExecute(Integer i) {
				Reader.getInstance().setBookmarksInMemory(true);
				
			}

		};

		task.execute();
                
                Usage.log(ReaderApplication.getActivity(), Usage.Reader__bookmark_removed, book.getProductID());
	}

	/**
	 * Empties the list and deletes every bookmark row for this ean. doInBackground returns null,
	 * which onPostExecute ignores.
	 */
	public synchronized void bookmarksRemoveAll(final Book book) {
		final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				Reader.getInstance().setBookmarksInMemory(false);
				Reader.getInstance().setDirty(true);
				mBookmarks.removeAllElements();
				ReaderApplication
						.getActivity()
						.getContentResolver()
						.delete(Bookmarks.CONTENT_URI_CLIENT,
								"ean=?",
								new String[] { book.getProductID() });
				return null;
			}

			@Override
			protected void onPostExecute(Integer i) {
				Reader.getInstance().setBookmarksInMemory(true);
			}

		};

		task.execute();
                
                Usage.log(ReaderApplication.getActivity(), Usage.Reader__all_bookmarks_removed, book.getProductID());
	}

	/**
	 * Returns the live shared Vector, so callers see later sorting and changes.
	 */
	public Vector<UGCAnnotation> getAnnotations() {
		return mAnnotations;
	}

	public Vector<UGCAnnotation> getAnnotationsOnPage() {
		return mPageAnnotations;
	}

	public synchronized Vector<UGCBookmark> getBookmarks() {
		return mBookmarks;
	}

	public Vector<UGCAnnotation> getPageAnnotations() {
		return mPageAnnotations;
	}

	/**
	 * true starts a fresh highlight-all task. false clears every native highlight and goes to the
	 * current location again, so the page is redrawn without them.
	 */
	public void highlightAnnotations(boolean highlight) {

		if (highlight) {
			setShowHighlights(true);
			highlightAllAnnotations();
		} else {

			setShowHighlights(false);
			
			AdobeNativeInterface.removeResetHighlight();
			
			ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_FROM_LOCATION_CMD, 1, 0, AdobeNativeInterface.getCurrentLocation());
		}
		
		
	}
	
	public boolean isShowHighlights() {
		return mIsShowHighlights;
	}

	/**
	 * Cancels any load still running, then starts new bookmark and annotation loads from the
	 * provider.
	 */
	public void loadUGC() {

		if (mSetBookmarksTask != null) {
			mSetBookmarksTask.cancel(true);
			mSetBookmarksTask = null;
		}

		if (mSetAnnotationsTask != null) {
			mSetAnnotationsTask.cancel(true);
			mSetAnnotationsTask = null;
		}

		mSetBookmarksTask = new SetBookmarksTask();
		mSetAnnotationsTask = new SetAnnotationsTask();
		mSetBookmarksTask.execute();
		mSetAnnotationsTask.execute();
	}

	/**
	 * The lists start null, so this must run before the add, remove and page methods touch them.
	 */
	public void onNewBook() {
		mAnnotations = null;
		mAnnotations = new Vector<UGCAnnotation>();
		mPageAnnotations = null;
		mPageAnnotations = new Vector<UGCAnnotation>();
		mBookmarks = null;
		mBookmarks = new Vector<UGCBookmark>();
	}

	public void onPage(final int current) {
		
		if (mIsShowHighlights) {
			// The native page position is zero-based, so position 0 gives page 1, which is
			// compared with each annotation's stored page number.
			final int page = (int) AdobeNativeInterface.getCurrentPagePosition() + 1;
			
			mPageAnnotations.removeAllElements();
			
			// The tasks sort and change this list in the background, each holding its lock.
			synchronized (mAnnotations) {
				for (UGCAnnotation uGCAnnotation : mAnnotations) {
					// Integer.parseInt throws NumberFormatException if a stored page number is not
					// numeric.
					if (Integer.parseInt(uGCAnnotation.getPageNumber()) == page) {
						mPageAnnotations.add(uGCAnnotation);
					}
				}
			}
		}
		
	}

	public void setShowHighlights(boolean highlights) {
		this.mIsShowHighlights = highlights;
	}

	/**
	 * Cancels any earlier run so that only the newest run repaints highlights.
	 */
	private void highlightAllAnnotations() {
		if (mHighlightAllAnnotationsTask != null) {
			mHighlightAllAnnotationsTask.cancel(true);
			mHighlightAllAnnotationsTask = null;
		}
		mHighlightAllAnnotationsTask = new HighlightAllAnnotationsTask();
		mHighlightAllAnnotationsTask.execute();
	}

	/**
	 * Loads this book's bookmark rows. A null cursor or zero rows yields null, and then the
	 * existing list is kept.
	 */
	private class SetBookmarksTask extends
			AsyncTask<Void, Void, Vector<UGCBookmark>> {

		@Override
		protected Vector<UGCBookmark> doInBackground(Void... params) {
			Reader.getInstance().setBookmarksInMemory(false);

			Vector<UGCBookmark> bookmarks = null;

			final Cursor cursor = ReaderApplication
					.getActivity()
					.getContentResolver()
					.query(Bookmarks.CONTENT_URI_CLIENT,
							null,
							"ean=?",
							new String[] { Book.getInstance().getProductID() },
							null);

			if (cursor == null) {
				bookmarks = null;
			}

			else if (cursor.getCount() == 0) {
				cursor.close();
				bookmarks = null;
			} else {
				// Moves to the first row before the do-while, which reads a row and then advances
				// until moveToNext returns false.
				cursor.moveToPosition(0);
				bookmarks = new Vector<UGCBookmark>(cursor.getCount());
				do {
					bookmarks.add(new UGCBookmark(cursor.getString(cursor.getColumnIndex("offsetrmsdk")),
                            cursor.getString(cursor.getColumnIndex("snippet")),
                            cursor.getString(cursor.getColumnIndex("pagenumber"))));
				} while (cursor.moveToNext());
				cursor.close();
			}
			return bookmarks;
		}

		@Override
		protected void onPostExecute(Vector<UGCBookmark> bookmarks) {
			if (bookmarks != null) {
				// The list is replaced on the UI thread, and only when the query returned rows.
				mBookmarks = bookmarks;
			}

			Reader.getInstance().setBookmarksInMemory(true);
		}

	}

	/**
	 * Unlike SetBookmarksTask, this replaces mAnnotations in the background. On a null or empty
	 * query it returns early, skipping the sort, but onPostExecute still runs and highlights
	 * whatever list is held.
	 */
	private class SetAnnotationsTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			Reader.getInstance().setAnnotationsInMemory(false);

			Vector<UGCAnnotation> annotations = null;
			final Cursor cursor = ReaderApplication
					.getActivity()
					.getContentResolver()
					.query(Annotations.CONTENT_URI_CLIENT,
							null,
							"ean=?",
							new String[] { Book.getInstance().getProductID() },
							null);

			if (cursor == null) {
				return null;
			}

			else if (cursor.getCount() == 0) {
				cursor.close();
				return null;
			} else {
				cursor.moveToPosition(0);
				annotations = new Vector<UGCAnnotation>(cursor.getCount());
				do {
					// Each index starts at 0 and is renumbered after the sort below.
					final UGCAnnotation ann = new UGCAnnotation(cursor.getString(cursor.getColumnIndex("startlocation")),
							                                    cursor.getString(cursor.getColumnIndex("enlocation")),
							                                    cursor.getString(cursor.getColumnIndex("note")),
							                                    cursor.getString(cursor.getColumnIndex("highlighttext")),
							                                    cursor.getString(cursor.getColumnIndex("pagenumber")),
							                                    cursor.getString(cursor.getColumnIndex("timestamp")),
							                                    cursor.getInt(cursor.getColumnIndex("hasNote")) == 1,
							                                    cursor.getInt(cursor.getColumnIndex("ishighlighted")) == 1,
							                                    cursor.getString(cursor.getColumnIndex("color")), 0);

					annotations.add(ann);
				} while (cursor.moveToNext());
				cursor.close();
				
			}

			if (annotations != null) {
				mAnnotations = annotations;
			}

			final int size = mAnnotations.size();

			if (size > 0) {
				if(Book.getInstance().isPDF()){
					Collections.sort(mAnnotations, new Helper.PDFAnnotationComparator());
				}else{
					Collections.sort(mAnnotations, new Helper.AnnotationComparator());
				}
				for (int p = 0; p < size; p++) {
					mAnnotations.elementAt(p).setIndex(p);
				}
			}
			return new Integer(1);

		}

		@Override
		protected void onPostExecute(Integer i) {
			Reader.getInstance().setAnnotationsInMemory(true);

			// After a load, every annotation is highlighted again, and mIsShowHighlights is set to
			// true.
			UGCTasks.getInstance().highlightAnnotations(true);

		}

	}

	/**
	 * Clears all native highlights, then adds back every annotation in one native call with its
	 * color, and finally re-sorts and re-numbers the list.
	 */
	private class HighlightAllAnnotationsTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... params) {

			// Sizes the arrays from the list as it stands now. The loop below fills one slot per
			// annotation.
			final int size = getAnnotations().size();

			// Every element stays 0 when the array is passed to the native call.
			int indicies[] = new int[size];
			
			String startLoc[] = new String[size];
			
			String endLoc[] = new String[size];
			
			String c[] = new String[size];
			
			int color[] = new int[size];
			
			int i = 0;
			
			// Clears highlights even when the list is empty, so an empty list leaves the page with
			// none.
			AdobeNativeInterface.removeResetHighlight();
			
			for (UGCAnnotation uGCAnnotation : getAnnotations()) {
				
				startLoc[i] = uGCAnnotation.getStartLocation();
				endLoc[i] = uGCAnnotation.getEndLocation();
				c[i] = uGCAnnotation.getColor();
				
				// Unknown colors fall back to green
				if (c[i] == null || !(c[i].equalsIgnoreCase("0x8be58f") || c[i]
						.equalsIgnoreCase("0xffeb2a") || c[i]
						.equalsIgnoreCase("0x73cbd3")))
					c[i] = "0x8be58f";

				// After the fallback above, c[i] is always one of three known hex strings, so this
				// parse always succeeds and the catch is not reached.
				try {
					// this int is used by the sdk
					color[i] = Integer.valueOf(c[i].substring(2), 16);
				} catch (Exception e) {
					color[i] = 0x8be58f;
				}
				
				i++;
				
			}
	
			// The native call, the refresh and the renumbering are skipped when there are no
			// annotations. Any exception inside is swallowed.
			if (size > 0) {
				try {
					AdobeNativeInterface.highlightSelections(
							startLoc,
							endLoc,
							color,
							indicies);
					
					ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 1, 0, null);
					
					// The list is re-sorted and each index set to its position, matching the other
					// paths.
					if(Book.getInstance().isPDF()){
						Collections.sort(mAnnotations, new Helper.PDFAnnotationComparator());
					}else{
						Collections.sort(mAnnotations, new Helper.AnnotationComparator());
					}

					for (int p = 0; p < size; p++) {
						mAnnotations.elementAt(p).setIndex(p);
					}

				} catch (Exception e) {
				}
			}

			return new Integer(1);

		}

		@Override
		protected void onPostExecute(Integer i) {
		}

	}

}
