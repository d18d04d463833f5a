/*
 * Static helpers for the reader screens. They turn the UGCTasks annotations and bookmarks into
 * list rows, and they wrap AdobeNativeInterface calls for screen text, selections, chapter start
 * pages, DRM hashes and cancelling work. They also start library, shop, browser, email and search
 * activities through ReaderApplication.getActivity(), and broadcast sync and credential-hash
 * requests. The only shared state is the static date formatter that getTimeString uses. Two
 * comparators sort annotations: one by native page position, one by the numeric fields of a PDF
 * start location.
 */
package com.bn.nook.reader.common.util;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bn.nook.model.product.Products;
import com.bn.nook.reader.common.exceptions.ExceptionCannotOpenBook;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Chapter;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.swipe.SwipeGallery;
import com.bn.nook.reader.common.ugc.UGCAnnotation;
import com.bn.nook.reader.common.ugc.UGCBookmark;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.commonui.CNPBookmarksItemData;
import com.bn.nook.reader.commonui.CNPNotesItemData;
import com.bravo.util.AdobeNativeInterface;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helper {

	private static String TAG = Helper.class.getSimpleName();
	/**
	 * The pattern gives a two-digit month, day and year, then 12-hour time with an AM/PM marker.
	 */
	private static DateFormat sFormatter = new SimpleDateFormat("MM/dd/yy, h:mm a");

	/**
	 * A setting value of 0 turns sliding off and any other value turns it on. If the setting is
	 * missing or the read throws, the exception is swallowed and the sliding state stays as it
	 * was.
	 */
	public static void animationCheck() {
		try {
			int animToggle = Settings.System.getInt(ReaderApplication.getActivity()
					.getContentResolver(), "epub_animation");
			if (animToggle == 0) {
				SwipeGallery.setSliding(false);
			} else {
				SwipeGallery.setSliding(true);
			}
		} catch (Exception notFound) {
		}
	}

	/**
	 * Annotations are read from UGCTasks.getInstance(). Row indexes start at 0 and follow the
	 * annotation order.
	 */
	public static ArrayList<CNPNotesItemData> getAnnotationsList(UGCTasks mUgcTasks) {
		int index = 0;
		String pageNoLable = "p.";
		String timestampLable = "last edited";

		ArrayList<CNPNotesItemData> notesListItemContent = new ArrayList<CNPNotesItemData>();

		if (UGCTasks.getInstance().getAnnotations().size() != 0) {

			for (UGCAnnotation an : UGCTasks.getInstance().getAnnotations()) {

				String noteContent = an.getNote() == null ? "" : an.getNote();
				// The note is capped at 500 characters, and "..." is added to any non-empty note
				// whether or not it was cut. A 600-character note becomes 503 characters and a
				// 10-character note becomes 13.
				noteContent = noteContent.length() > 500 ? noteContent.substring(0, 500) : noteContent;
				noteContent = noteContent.length() > 0 ? noteContent += "..." : noteContent;

				String highlightContent = an.getHighlightText() == null ? "" : an.getHighlightText();
				highlightContent = highlightContent.length() > 500 ? highlightContent.substring(0, 500)
						: highlightContent;
				highlightContent = highlightContent.length() > 0 ? highlightContent += "..." : highlightContent;

				// A null timestamp still gives the label "last edited " with a trailing space.
				notesListItemContent.add(new CNPNotesItemData(index++, pageNoLable + an.getPageNumber(), timestampLable
						+ " " + (an.getTimestamp() == null ? "" : an.getTimestamp().trim()), highlightContent,
						noteContent));

			}
		} else {
			notesListItemContent.removeAll(UGCTasks.getInstance().getAnnotations());
		}
		return notesListItemContent;
	}

	/**
	 * The method is synchronized on the Helper class, so only one bookmark list is built at a
	 * time.
	 */
	public synchronized static ArrayList<CNPBookmarksItemData> getBookmarksList(UGCTasks mUgcTasks) {

		int index = 0;
		String pgNo = "p.";

		ArrayList<CNPBookmarksItemData> bookmarksListItemContent = new ArrayList<CNPBookmarksItemData>();

		if (mUgcTasks.getBookmarks().size() != 0) {

			for (UGCBookmark b : mUgcTasks.getBookmarks()) {

				String bookmarkContent = b.getSnippet() == null ? "" : b.getSnippet();
				bookmarkContent.trim().replaceAll("\\b\\s{2,}\\b", "");
				// Any snippet longer than 5 characters gets "...", and shorter snippets are used
				// as they are.
				bookmarkContent = bookmarkContent.length() > 5 ? bookmarkContent += "..." : bookmarkContent;

				int pg = -1;
				try {
					pg = Integer.parseInt(b.getPageNumber());
				} catch (NumberFormatException noPageNo) {

				}
				// Bookmarks with a non-numeric page ("abc" leaves pg at -1) or a page of 0 or less
				// are skipped, and they use no index.
				if (pg > 0) {
					bookmarksListItemContent.add(new CNPBookmarksItemData(index++, pgNo.concat(String.valueOf(b
							.getPageNumber())), bookmarkContent, null));
				}
			}

		} else {
			bookmarksListItemContent.removeAll(mUgcTasks.getBookmarks());
		}
		return bookmarksListItemContent;
	}

	/**
	 * Reads the text of the visible screen from the native engine. It never returns null: null
	 * becomes "".
	 */
	public static String getBookmarkSnippet() {
		String result = AdobeNativeInterface.getText(AdobeNativeInterface.getScreenStart(),
				AdobeNativeInterface.getScreenEnd());
		if (result != null) {
			result.replaceAll("\\b\\s{2,}\\b", " ");
			// The text is cut to 100 characters and only the cut text is trimmed. A 40-character
			// result is returned untrimmed.
			result = result.length() > 100 ? result.substring(0, 100).trim() : result;
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * Uses the chapter start pages in ascending order. With starts 1, 10 and 25, page 12 returns 1
	 * and page 10 returns 1. Page 0 returns 0 and pages past the last start return the last index.
	 */
	public static int getChapterIndex(int pageNo, Vector<Chapter> mChapters) {

		double[] chapStartingPages = getChapterStartingPages(mChapters);
		for (int i = 0; i < chapStartingPages.length; i++) {
			// The (int) cast truncates fractional start positions, so a start of 9.7 is compared
			// as page 9.
			if (pageNo < (int) chapStartingPages[i]) {
				return (i > 0) ? (i - 1) : 0;
			} else if (pageNo == (int) chapStartingPages[i]) {
				return i;
			}
		}
		return chapStartingPages.length > 0 ? chapStartingPages.length - 1 : 0;
	}

	/**
	 * The vector is used only for its size. Position i comes from the native engine for chapter
	 * index i.
	 */
	public static double[] getChapterStartingPages(Vector<Chapter> mChapters) {
		int numChapters = mChapters.size(); // get the number of chapters
		double[] chapStartingPages = new double[numChapters];
		for (int i = 0; i < numChapters; i++) { // loop through chapters
			// getting the starting page for that chapter
			chapStartingPages[i] = AdobeNativeInterface.getChapterPagePositionFromIndex(i);
		}
		return chapStartingPages;
	}

	/**
	 * A PDF needs only the card value and passes a null email. Other books need both values. With
	 * a null card value no hash is set and null is returned.
	 */
	public static String getDrmHashFromUserCreds(boolean isPDFBook, String credEmail, String credCC) {
		ContentValues cv = null;
		int hashStat = -1;
		String mHash = null;

		if ((isPDFBook) && (credCC != null)) {
			hashStat = AdobeNativeInterface.setPassHash(null, credCC);
		} else if ((credEmail != null) && (credCC != null)) {
			hashStat = AdobeNativeInterface.setPassHash(credEmail, credCC);
		}

		// The hash is fetched and saved only when setPassHash returns 0. Any other status, or no
		// call at all, leaves the result null.
		if (hashStat == 0) {
			mHash = AdobeNativeInterface.getHash();
			cv = new ContentValues();
			cv.put("hash", mHash);
			ReaderApplication.getActivity().getContentResolver()
					.insert(Constants.CCHASH_EPUB_CONTENT_URI, cv);
		}
		return mHash;
	}

	/**
	 * hBox must hold at least four values: the start x, y and the end x, y. Runs of two or more
	 * whitespace characters between word characters are deleted, so "foo  bar" becomes "foobar".
	 */
	public static String getHighlightedText(double[] hBox) {
		String highLightedText = null;
		String selStart = null;
		String selEnd = null;
		selStart = AdobeNativeInterface.getSelectionLocation(hBox[0], hBox[1]);
		selEnd = AdobeNativeInterface.getSelectionLocation(hBox[2], hBox[3]);
		highLightedText = AdobeNativeInterface.getText(selStart, selEnd);
		highLightedText = highLightedText != null ? highLightedText.replaceAll(
				"\\b\\s{2,}\\b", "") : highLightedText;
		return highLightedText;
	}

	public static String getHighlightedText(String startLocation, String endLocation) {
		String highlightText = AdobeNativeInterface.getText(startLocation, endLocation);
		if (highlightText != null) {
			highlightText.replaceAll("\\b\\s{2,}\\b", " ");
		}
		return highlightText;
	}

	public static int getReadingProgress(Book currentBook) {
		int progress = 0;
		// The zero check keeps the division from dividing by zero. Integer division truncates:
		// page 37 of 250 gives 3700 / 250 = 14.
		if (currentBook.getCurrentPage() != 0 && currentBook.getTotalPageCount() != 0) {
			progress = currentBook.getCurrentPage() * 100 / currentBook.getTotalPageCount();
		}
		return progress;
	}

	public static String getSideloadedPath(String documentsPath) {
		return documentsPath.startsWith("file:///mnt") ? documentsPath.replaceFirst("file:///mnt",
				"file://")
				: documentsPath;
	}

	public static String getTimeString() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		return sFormatter.format(calendar.getTime());
	}

	/**
	 * Any failure to start the library activity is swallowed and the caller is not told.
	 */
	public static void goBackToLibrary() {
		try {
			Intent mAppLaunchIntent = new Intent(com.bn.nook.core.Constants.INTENT_LAUNCH_LIBRARY);
			mAppLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mAppLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			mAppLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ReaderApplication.getActivity().startActivity(mAppLaunchIntent);
		} catch (Exception e) {

		}
	}

	public static void goBackToShop() {

		try {
			Intent mAppLaunchIntent = new Intent(com.bn.nook.core.Constants.INTENT_LAUNCH_SHOP);
			mAppLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mAppLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			mAppLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ReaderApplication.getActivity().startActivity(mAppLaunchIntent);
		} catch (Exception e) {

		}
	}

	public static void googleLookup(String lookupItem) {
		ReaderApplication.getActivity().startActivity(
				new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, lookupItem));
	}

	public static void handleBookOpenException(Book mCurrentBook, ExceptionCannotOpenBook e) {
		e.printStackTrace();
		int status = e.getStatus();
		switch (status) {
			// These three statuses show the credential checker. Only books that are not sideloaded
			// also broadcast the hash-fetch request. Statuses not listed here only print the stack
			// trace.
			case -777:
			case -666:
			case 5:
				ReaderApplication.getCredCheckerInterface().onShow(status);
				if (mCurrentBook.getBookDNA() != Constants.BookDNA.SIDELOADED_BOOK) {
					Intent intent = new Intent("com.bn.nook.intent.action.fetch.cchash");
					ReaderApplication.getActivity().sendBroadcast(intent);
				}
				break;
			case -222:
				Reader.getInstance().dialogShowForError("User not activated.", true);
				break;
			case -333:
				Reader.getInstance().dialogShowForError("This book is limited to a single device. Cannot open on this device.",
						true);
				break;
			case -555:
				Reader.getInstance().dialogShowForError("The lending period for this eBook has expired.", true);
				break;
			case -444:
				Reader.getInstance().dialogShowForError("This book has been returned. Loan not on record.",
						true);
				break;
			case -888:
				Reader.getInstance().dialogShowForError("Loan token not found.", true);
				break;
			case 6:
				Reader.getInstance().dialogShowForError("Sorry, cannot open this book", true);
				break;
		}
	}

	public static void initRMSDKForFirstTime(int bColor, int lineSpacing) {
		AdobeNativeInterface.setBackgroundColor(bColor);
		AdobeNativeInterface.setLineHeight(lineSpacing);
		AdobeNativeInterface.setMargins(-1, -1, -1, -1);
	}

	public static boolean isCurrentPageBookmarked(Vector<UGCBookmark> mUgcBookmarks,
			int currentPageNumber) {

		for (UGCBookmark b : mUgcBookmarks) {
			// The stored page string must equal the plain decimal form of the page number,
			// ignoring case: "12" matches page 12 but "012" does not.
			if (b.getPageNumber() != null && b.getPageNumber().equalsIgnoreCase(String.valueOf(currentPageNumber))) {
				return true;
			}
		}
		return false;
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	public static boolean isInBox(float x, float y, double x1, double y1, double x2, double y2,
			double pointSize, int CURRENT_READING_WIDTH, int CURRENT_READING_HEIGHT, boolean isPDF) {
		// For a PDF, a point inside the raw half-open box returns true at once. A PDF miss and
		// every non-PDF point go on to the enlarged-box test.
		if (isPDF == true && (x >= x1 && y >= y1 && x < x2 && y < y2)) {
			return true;
		} else {
			// Enlarge the box to a minimum touch size and snap it to the screen edges
			boolean box_test;
			double lm = 60.0;
			double rm = 60.0;
			double tm = 0.0;
			double bm = 0.0;
			double newx2 = x2;
			double newy2 = y2;
			double newx1 = x1;
			double newy1 = y1;
			double wd = x2 - x1;
			double ht = y2 - y1;
			double reqdSize = 50.0;

			// The target size grows with the point size and has a floor of 50. Point size 12 gives
			// 12/72*169 ≈ 28.2, which is raised to 50. Point size 36 gives 84.5.
			reqdSize = (pointSize / 72) * 169;
			if (reqdSize <= 50.0)
				reqdSize = 50.0;

			if (ht < reqdSize) {
				double delta = (reqdSize - ht) / 2;
				newy1 -= delta;
				newy2 += delta;
			}
			// Each dimension is grown evenly about its centre. A box from x 100 to 110 (width 10)
			// with a size of 50 grows by 20 on each side, to 80 to 130.
			if (wd < reqdSize) {
				double delta = (reqdSize - wd) / 2;
				newx1 -= delta;
				newx2 += delta;
			}

			// A left edge within 60 of the screen's left side snaps to 0, and a right edge within
			// 60 of the width snaps to the full width. Top and bottom are only clamped to the
			// screen, since their margins are 0.
			if (newx1 <= lm)
				newx1 = 0;

			if (newy1 < tm)

				newy1 = 0;

			if (newx2 >= CURRENT_READING_WIDTH - rm)
				newx2 = CURRENT_READING_WIDTH;

			if (newy2 > (CURRENT_READING_HEIGHT - bm))
				newy2 = CURRENT_READING_HEIGHT;

			// The test is half-open: a point exactly on newx2 or newy2 is outside.
			box_test = !(x < newx1 || y < newy1 || x >= newx2 || y >= newy2);

			return box_test;
		}
	}

	public static boolean isShareable(String currentProductID) {
		// Null or empty IDs are never shareable. Other IDs must pass the EAN check.
		return TextUtils.isEmpty(currentProductID) ? false : Products.isValidEan(currentProductID);
	}

	/**
	 * Cancellation runs on a new thread, so the caller returns without waiting for it. Any
	 * exception from the native call is dropped.
	 */
	public static void killProcessing() {

		Thread t1 = new Thread() {
			public void run() {
				try {
					AdobeNativeInterface.cancelProcessing();
				} catch (Exception e) {

				}
			}
		};

		t1.start();
	}

	/**
	 * If no activity can open the URL, the ActivityNotFoundException is swallowed.
	 */
	public static void launchBrowser(String URL) {
		try {
			ReaderApplication.getActivity().startActivity(
					new Intent().setAction(Intent.ACTION_VIEW)
							.addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse(URL)));
		} catch (ActivityNotFoundException e) {

		}
	}

	public static void launchEmail(String linkURL) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.putExtra(Intent.EXTRA_SUBJECT, "Subject for new email");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse(linkURL));
		try {
			ReaderApplication.getActivity().startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * The removal is posted to the UI thread, so it may happen after this method returns. A null
	 * view or a view with no parent is left alone.
	 */
	public static void removeFromParent(final View v) {

		ReaderApplication.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (v != null) {
					ViewGroup vParent = (ViewGroup) v.getParent();
					if (vParent != null) {
						vParent.removeView(v);
					}
				}
			}
		});

	}

	public static void savePngToDisk(final Bitmap mBitmap) {

		if (mBitmap != null && mBitmap.isRecycled()) {

		}
	}

	public static void sendIntentToSyncUserData(Constants.BookDNA bookDNA) {

		// Only locker books trigger the sync broadcast. Other kinds of book send nothing.
		if (bookDNA == Constants.BookDNA.LOCKER_BOOK) {
			Intent intent = new Intent("com.bn.nook.intent.action.do.sync");
			intent.putExtra("com.bn.intent.extra.do.sync.category", -2);
			intent.putExtra("com.bn.intent.extra.do.sync.reason.bookclosed", true);
			ReaderApplication.getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * This can set the buy-button flag but never clears it. A book already flagged stays flagged
	 * and returns true.
	 */
	public static boolean setBuyButton(Book mCurrentBook) {
		if (mCurrentBook.isShowBuyButton()
				|| mCurrentBook.getBookDNA() == Constants.BookDNA.INSTORE_BOOK
				|| mCurrentBook.isSample()) {
			mCurrentBook.setShowBuyButton(true);
			return true;
		}
		return false;
	}

	public static void wikipediaLookup(String lookupItem) {
		ReaderApplication.getActivity().startActivity(
				new Intent()
						.setAction(Intent.ACTION_VIEW)
						.addCategory(Intent.CATEGORY_BROWSABLE)
						.setData(
								Uri.parse(new String(
										"http://en.wikipedia.org/wiki/Special:Search?search=\"" + lookupItem
												+ "\""))));
	}

	/**
	 * Annotations are ordered by the page position the native engine gives for each start
	 * location.
	 */
	public static class AnnotationComparator<T> implements Comparator<UGCAnnotation> {
		public int compare(UGCAnnotation ann1, UGCAnnotation ann2) {

			return Double.compare(AdobeNativeInterface.getPagePosition(ann1.getStartLocation()),
					AdobeNativeInterface.getPagePosition(ann2.getStartLocation()));
		}
	}
	public static class PDFAnnotationComparator<T> implements Comparator<UGCAnnotation> {
		public int compare(UGCAnnotation ann1, UGCAnnotation ann2) {
			int result = 0;
			try {
				// Start locations are comma-separated integers. Field 0 is ignored, field 1 is
				// compared first, and then fields 2 to 7 in turn until one differs. "x,3,…" sorts
				// before "x,5,…".
				String startSplit1[] = ann1.getStartLocation().split(",");
				String startSplit2[] = ann2.getStartLocation().split(",");
				result = compare(startSplit1[1], startSplit2[1]);
				if (result == 0)
					for (int i = 2; i < 8; i++) {
						int r = compare(startSplit1[i], startSplit2[i]);
						if (r != result) {
							result = r;
							break;
						}
					}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		private int compare(String c1, String c2) {
			Integer i1 = Integer.valueOf(c1);
			Integer i2 = Integer.valueOf(c2);
			return i1.compareTo(i2);
		}
	}
}
