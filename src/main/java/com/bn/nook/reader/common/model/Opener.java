package com.bn.nook.reader.common.model;

import android.database.Cursor;
import android.util.Log;

import com.bn.nook.reader.common.controller.Loader;
import com.bn.nook.reader.common.enhanced.EpubVideo;
import com.bn.nook.reader.common.exceptions.ExceptionCannotOpenBook;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.common.util.Helper;
import com.bn.nook.reader.commonui.CommonUIConstantsIface;
import com.bravo.util.AdobeNativeInterface;

import java.util.Vector;

/**
 * This is the Opener class. It only has static methods and keeps track of how
 * to open and unlock a book.
 */
public class Opener {

  /** This is the log tag for logging. */
  private static final String TAG = Opener.class.getSimpleName();

  /** This is the ui constants interface instance. */
  private static CommonUIConstantsIface sCommonUIConstants = TextSettings.getInstance()
      .getUIConstants();

  /** This is a flag to check if it is restoring settings. */
  private static boolean sIsRestoreSettings;

  /**
   * This closes the book.
   */
  public static synchronized void closeBook() {
    // Only a book marked open is closed in the native renderer, so calling this twice never closes
    // it twice.
    if (Reader.getInstance().isBookOpen()) {
      Reader.getInstance().setBookOpen(false);
      AdobeNativeInterface.closePDF();
    }
    // Clear all enhanced media files in temporary location
    EpubVideo.deleteMediaFiles();
  }

  /**
   * This opens the book.
   *
   * @return the open status, 0 on success
   */
  public static synchronized int openBook() {

    // The status is stored on the Book even when it is non-zero, because openContent reads it back
    // from there instead of from a return value.
    int status = AdobeNativeInterface.openPDF(Book.getInstance().getFile());
    Book.getInstance().setOpenStatus(status);

    // The viewport, newspaper flag and open flag are applied only after a zero status, so a failed
    // open leaves the reader marked closed.
    if (status == 0) {
      AdobeNativeInterface.setViewportSize(Reader.getInstance().getViewportWidth(),
          Reader.getInstance().getViewportHeight());

      // Product type 3 is flagged as a newspaper in the native renderer
      if ((status == 0) && (Book.getInstance().getProductType() == 3)) {
        // The newspaper flag is only ever set to true here, never cleared.
        AdobeNativeInterface.setIsNewspaper(true);
      }
      // Marking the book open last keeps gesture handling off until the native side is sized and
      // configured.
      Reader.getInstance().setBookOpen(true);
    }

    return status;
  }

  /**
   * Open the content.
   *
   * @return true, if successful
   */
  public static boolean openContent() {
    int color;

    // A publisher-defaults choice overrides the user's colour and font and uses the UI constants'
    // default font family instead.
    Log.v(TAG, "PUBLISHER DEFAULTS IS: " + UserPreferences.getInstance().isPublisherDefaultSettings());
    // If the publisher default setting is chosen
    if (UserPreferences.getInstance().isPublisherDefaultSettings()) {
      // The default background color will be used
      color = 1;
      // Publisher default will be chosen for the font
      AdobeNativeInterface.setFontStyleSheet(sCommonUIConstants.getDefaultFontFamily());
    } else {

      // User preferences supply the background colour only when publisher defaults are off;
      // otherwise colour 1 is used.
      color = UserPreferences.getInstance().getBGColor();
      // Set the style sheet
      AdobeNativeInterface.setFontStyleSheet(UserPreferences.getInstance().getFontStyle());
    }

    if (Book.getInstance().isPDF()) {
      // PDFs always get colour 1 whatever the preferences say; only reflowable books follow the
      // chosen colour.
      Loader.getInstance().onColorChange(1);
    } else {
      Loader.getInstance().onColorChange(color);
    }

    // Init the RM SDK on the first time or when restoring settings
    if (sIsRestoreSettings || Reader.getInstance().isFirstTime()) {
      // If we are using the publisher default settings.
      if (UserPreferences.getInstance().isPublisherDefaultSettings()) {
        // Use 100% since we want to use publisher default spacing.
        Helper.initRMSDKForFirstTime(color, 100);
      } else {
        // The renderer is set up before opening, so the colour and spacing are in place when the
        // book lays out. Publisher defaults use 100 instead of the user value.
        Helper.initRMSDKForFirstTime(color, UserPreferences.getInstance().getLineSpacing());
      }
    }

    // Unencrypted books can be opened directly
    if (!Book.getInstance().isEncrypted()) {
      // Encrypted books are not opened here; they are expected to be opened already, for example
      // by unlockContent, so only the stored status is checked below.
      Opener.openBook();
    }

    // Check to see if the book is successfully opened
    int status = Book.getInstance().getOpenStatus();

    // Each of these native error codes is turned into an exception that carries the same code, so
    // callers get an exception rather than false for these failures.
    if (status == -555) {
      throw new ExceptionCannotOpenBook(status);
    } else if (status == -444) {
      throw new ExceptionCannotOpenBook(status);
    } else if (status == -333) {
      throw new ExceptionCannotOpenBook(status);
    } else if (status == -222) {
      throw new ExceptionCannotOpenBook(status);
    } else if (status == -888) {
      throw new ExceptionCannotOpenBook(status);
    } else if (status == -777) {
      // Any other non-zero status does not throw and is reported only by the false return below.
      throw new ExceptionCannotOpenBook(-777);
    }

    // Change the status
    boolean isSuccessful = true;
    // If the book isn't opened
    if (!Reader.getInstance().isBookOpen()) {
      // A status that is not one of the listed codes still leaves the book closed, which is
      // reported as false.
      isSuccessful = false;
    } else {

      // The font size is applied after a successful open, and only on the first open or a restore,
      // so a normal reopen keeps the current size.
      if (sIsRestoreSettings || Reader.getInstance().isFirstTime()) {
        // Clearing the flag here means later opens skip the renderer setup and font size until the
        // flag is reset, for example by onInit.
        Reader.getInstance().setFirstTime(false);
        AdobeNativeInterface.setFontSize(UserPreferences.getInstance().getFontSize());

      }

      // if they chose publisher default settings with respect to margins
      if (UserPreferences.getInstance().isPublisherDefaultSettings()) {
        // A margin of -1 asks for publisher margins.
        TextSettings.getInstance().setNativeMargins(-1);
      } else {
        // if not publisher defaults, set based on their user preferences if it's greater than 0
        if (UserPreferences.getInstance().getMarginSize() > 0) {
          // A user margin of 0 or less is skipped, so the margins already set stay in effect.
          TextSettings.getInstance().setNativeMargins(UserPreferences.getInstance().getMarginSize());
        }
      }
    }

    // True means the book is open after this call; false means it is closed but did not fail with
    // one of the listed codes.
    return isSuccessful;
  }

  /**
   * This restores your settings.
   */
  public static synchronized void restoreBookSettings() {

    // setting this flag will cause Helper.initRMSDKForFirstTime and the font
    // size to be applied again in openContent
    sIsRestoreSettings = true;

    // The book is closed first so that openContent reopens it with the renderer set up again.
    Opener.closeBook();
    // For encrypted books openContent does not reopen anything, and the stale open status read
    // from the Book decides the result. Any exception escapes with the restore flag still true.
    Opener.openContent();
    // if they chose publisher default settings with respect to margins
    if (UserPreferences.getInstance().isPublisherDefaultSettings()) {
      // Unlike openContent, a margin of 0 or less is applied here as it stands.
      TextSettings.getInstance().setNativeMargins(-1);
    } else {
      // if not publisher defaults, set based on their user preferences
      TextSettings.getInstance().setNativeMargins(UserPreferences.getInstance().getMarginSize());
    }
    // finish setting this
    sIsRestoreSettings = false;
  }

  /**
   * This is used to unlock the content of your reader.
   *
   * @throws ExceptionCannotOpenBook
   *           the exception cannot open book
   */
  public static void unlockContent() throws ExceptionCannotOpenBook {
    // The list stays null when the provider returns no cursor or no rows, which skips straight to
    // the credential hash.
    Vector<String> hashList = null;
    
    Cursor c = ReaderApplication.getActivity().getContentResolver()
        .query(Constants.CCHASH_EPUB_CONTENT_URI, null, null, null, null);
    if (c != null) {
      if ((c.getCount() != 0) && c.moveToFirst()) {
        hashList = new Vector<String>();
        // Every stored hash is read, one per row from the "hash" column.
        for (; !c.isAfterLast(); c.moveToNext()) {
          hashList.add(c.getString(c.getColumnIndex("hash")));
        }
      }

      c.close();
    }

    boolean isUnlocked = false;
    if (hashList != null) {
      // The loop does not stop after a success, so every stored hash is tried, and the book may be
      // opened again for each one.
      for (String hash : hashList) {
        try {
          // A failure with one hash is swallowed so the next can be tried.
          unlockContent(hash);
          isUnlocked = true;
        } catch (Exception e) {
          // keep trying with other hashes if present
        }
      }
    }

    if (!isUnlocked) {
      // The credential-derived hash is tried only if no stored hash worked. A null result skips
      // it.
      String newHash = Helper.getDrmHashFromUserCreds(!Book.getInstance().isProtected(),
          UserPreferences.getInstance().getUserName(), UserPreferences.getInstance()
              .getCreditCardNumber());

      if (newHash != null) {
        try {
          unlockContent(newHash);
          isUnlocked = true;
        } catch (Exception e) {
        }
      }
    }

    // Code 5 means that no stored or credential-derived hash unlocked the book.
    if (!isUnlocked) {
      throw new ExceptionCannotOpenBook(5);
    }
  }

  /**
   * This is used to unlock the content of your reader.
   *
   * @param hash
   *          the hash to set
   * @throws ExceptionCannotOpenBook
   *           the exception cannot open book
   */
  private static void unlockContent(String hash) throws ExceptionCannotOpenBook {
    // Try to open the book without a hash first
    int status = Opener.openBook();
    // The first open is tried without setting a hash; only when it fails is the hash set and the
    // open retried.
    if (status != 0) {
      // Set the hash before retrying
      if (hash != null) {
        // A null or empty hash leaves the native hash unchanged, so the retry uses whatever hash
        // was set earlier.
        if (hash.length() > 0) {
          AdobeNativeInterface.setHash(hash);
        }
      }

      // Try to open the book again.
      status = Opener.openBook();

      // Check to see if the book is successfully opened if it wasn't last time
      if (status == -555) {
        throw new ExceptionCannotOpenBook(status);
      } else if (status == -444) {
        throw new ExceptionCannotOpenBook(status);
      } else if (status == -333) {
        throw new ExceptionCannotOpenBook(status);
      } else if (status == -222) {
        throw new ExceptionCannotOpenBook(status);
      } else if (status == -888) {
        throw new ExceptionCannotOpenBook(status);
      } else if ((status == -777)
          || (status == -666)) {
        // Both -777 and -666 are reported as -777.
        throw new ExceptionCannotOpenBook(-777);
      } else if (status != 0) {
        // Any other failure becomes code 6.
        throw new ExceptionCannotOpenBook(6);
      }
    }

    // Set the book open flag if the book opened successfully.
    if (status == 0) {
      // openBook has already set this flag on success, so setting it again here changes nothing.
      Reader.getInstance().setBookOpen(true);
    }

    return;
  }

}
