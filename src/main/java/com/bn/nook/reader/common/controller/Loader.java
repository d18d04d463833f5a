/*
 * Opens and reopens a book for the reader activity, keeping per-book state in shared singletons
 * such as Book, Reader, AddOnManager and UGCTasks. setCurrentIntent must be called before
 * onResume, which reads the intent to work out the book's ID and kind: sideloaded, locker or
 * in-store. onResume then compares that ID with the one onStop remembered, so the same book takes
 * a light refresh path, while a different book resets every singleton and posts an open command to
 * the activity. Opening goes through getContent, which retries after unlocking when the first
 * attempt fails and the content is judged protected. Book details come from the native interface
 * and from a content-provider query run off the main thread.
 */
package com.bn.nook.reader.common.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore$Docs;

import com.bn.nook.model.product.Products;
import com.bn.nook.reader.common.addons.AddOnManager;
import com.bn.nook.reader.common.exceptions.ExceptionCannotOpenBook;
import com.bn.nook.reader.common.model.Book;
import com.bn.nook.reader.common.model.Opener;
import com.bn.nook.reader.common.model.Page;
import com.bn.nook.reader.common.model.Reader;
import com.bn.nook.reader.common.model.ReaderApplication;
import com.bn.nook.reader.common.model.TextSettings;
import com.bn.nook.reader.common.model.UserPreferences;
import com.bn.nook.reader.common.ris.RIS;
import com.bn.nook.reader.common.swipe.SwipeManager;
import com.bn.nook.reader.common.ugc.UGCLRP;
import com.bn.nook.reader.common.ugc.UGCTasks;
import com.bn.nook.reader.common.util.BookHandler;
import com.bn.nook.reader.common.util.Constants;
import com.bn.nook.reader.common.util.Helper;
import com.bravo.util.AdobeNativeInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

// Utilized the Loader to open the content on Reader Creation
public class Loader {

    private static final String TAG = Loader.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept as long as the class stays loaded, so the
     * fields below carry over from one activity instance to the next.
     */
    private static Loader sInstance;

    public static Object sVideoMutex = new Object();

    private Intent mCreationIntent;
    /**
     * Read by onResume and onRISRequest, so it must be set, with a data string, before onResume
     * runs.
     */
    private Intent mCurrentIntent;
    /**
     * Starts true and turns false only when onStop runs for a book that is not in-store.
     */
    private boolean mIsNewReader = true;
    /**
     * Product ID of the book that was open at the last onStop. It is null on the first run and
     * after an in-store book, so in both cases the next onResume takes the new-book path.
     */
    private String mLastProductID;
    private Uri mUri;

    public static Loader getInstance() {
        if (sInstance == null) {
            sInstance = new Loader();
        }
        return sInstance;
    }

    private Loader() {
    }

    public Intent getCreationIntent() {
        return mCreationIntent;
    }

    public String getLastProductID() {
        return mLastProductID;
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isNewReader() {
        return mIsNewReader;
    }

    /**
     * Runs once content is open: it pulls title and page count from the native interface, then
     * starts setBookInfo(true), which also loads UGC and chapters when the query is done.
     */
    public void loadBookOnOpenForFirstTime() {
        // Set the title of the book
        Book.getInstance().setTitle(AdobeNativeInterface.getMetaData("DC.title"));

        // Set the total page count
        Book.getInstance().setTotalPageCount(AdobeNativeInterface.getNumPages());

        setBookInfo(true);
    }

    /**
     * Opens the content and posts the first-page command on success. ExceptionCannotOpenBook
     * thrown by getContent hides the spinner and goes to the shared error handler.
     */
    public void onBookOpenForFirstTime() {
        try {
            getContent();
            if (!Reader.getInstance().isHasContent()) {
                // An unopened book is reported only when storage is neither shared nor unmounted,
                // or when the path is outside /mnt/media/. Example: state MEDIA_SHARED with path
                // "/mnt/media/a.epub" makes both sides false, so no error is shown and the spinner
                // stays.
                if (!(Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)
                        || Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))
                        || !Book.getInstance().getPath().trim().startsWith("/mnt/media/")) {
                    ReaderApplication.getReaderMainViewIface().showSpinner(false);
                    Helper.handleBookOpenException(Book.getInstance(), new ExceptionCannotOpenBook(6));
                }
            } else {
                ReaderApplication.getActivity().sendMessage(BookHandler.GOTO_PAGE_ON_OPEN_FOR_FIRST_TIME_CMD, 0, 0, null);
            }
        } catch (ExceptionCannotOpenBook e) {
            ReaderApplication.getReaderMainViewIface().showSpinner(false);
            Helper.handleBookOpenException(Book.getInstance(), e);
        } catch (Exception e) {
        }
    }

    /**
     * The theme color is resolved on the calling thread, and only the view and add-on updates are
     * posted to the UI thread. Throwables are printed there, so a failing add-on does not escape
     * the Runnable.
     */
    public void onColorChange(final int id) {
        final int themeColor = TextSettings.getInstance().getUIConstants().getThemeColor(id);
        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReaderApplication.getReaderMainViewIface().setBackgroundThemeColor(themeColor);

                    AddOnManager.getInstance().onColorChange(id);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Each singleton drops its per-book state before the open command is posted, so the open that
     * the handler performs starts from cleared state.
     */
    public void onNewBookRequest() {
        AddOnManager.getInstance().onNewBook();
        UserPreferences.getInstance().onNewBook();
        UGCTasks.getInstance().onNewBook();
        Reader.getInstance().onNewBook();
        Book.getInstance().onNewBook();

        ReaderApplication.getActivity().sendMessage(BookHandler.OPEN_BOOK_FOR_FIRST_TIME_CMD, 0, 0, null);
    }

    public void onResume() {
        mUri = Uri.parse(mCurrentIntent.getDataString());
        // A book opened without a product type is not taken for the previous book's type.
        Book.getInstance().setProductType(0);
        // An intent with no extras is treated as sideloaded, and its ID is derived from the data
        // URI.
        if (mCurrentIntent.getExtras() == null) {
            // Sideloaded book
            setID(Helper.getSideloadedPath(mUri.toString()), Constants.BookDNA.SIDELOADED_BOOK);
        } else {
            if (mCurrentIntent.getExtras().containsKey("product_details_type")) {
                Book.getInstance().setProductType(mCurrentIntent.getExtras().getInt("product_details_type"));
            }
            if (mCurrentIntent.getExtras().containsKey("product_details_is_purchasable")) {
                Book.getInstance().setShowBuyButton(mCurrentIntent.getExtras().getBoolean("product_details_is_purchasable"));
            }
            // The in-store key is checked before the EAN key. If the in-store session is refused,
            // the activity finishes and the ID comparison below never runs.
            if (mCurrentIntent.getExtras().containsKey("com.bn.intent.extra.instore.read.seconds")) {
                if (!onRISRequest()) {
                    // The in-store session of this book has expired: the book is not opened.
                    ReaderApplication.getActivity().finish();
                    return;
                }
            } else if (mCurrentIntent.getExtras().containsKey("product_details_ean")) {
                // An EAN key that is present but null falls back to the sideloaded path rather
                // than a locker ID.
                if (mCurrentIntent.getExtras().getString("product_details_ean") == null) {
                    // Sideloaded book
                    setID(Helper.getSideloadedPath(mUri.toString()), Constants.BookDNA.SIDELOADED_BOOK);
                } else {
                    // Regular book opened from locker
                    setID(mCurrentIntent.getExtras().getString("product_details_ean"), Constants.BookDNA.LOCKER_BOOK);
                }
            } else {
                // Sideloaded book
                setID(Helper.getSideloadedPath(mUri.toString()), Constants.BookDNA.SIDELOADED_BOOK);
            }
        }

        // The match ignores case. Example: a stored "ABC1" against a new "abc1" takes the old-book
        // path and skips the reset of every singleton.
        if (mLastProductID != null && mLastProductID.equalsIgnoreCase(Book.getInstance().getProductID())) {
            onOldBookRequest();
        } else {
            Book.getInstance().setValidEan(Products.isValidEan(Book.getInstance().getProductID()));
            SwipeManager.getInstance().unInitCachePartially();
            onNewBookRequest();
        }
    }

    /**
     * Re-runs the resume steps of each singleton, this one included, so the intent is parsed
     * again. Video reset and re-layout for the current orientation are posted to the UI thread.
     */
    public void onResumeFromUnmount() {
        Reader.getInstance().onResume();
        Book.getInstance().onResume();
        Loader.getInstance().onResume();
        AddOnManager.getInstance().onResume();

        ReaderApplication.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Reader.getInstance().isBookOpen()) {
                    // Passing false for pageReformat resets the video players without reformatting
                    // the pages.
                    Loader.getInstance().resetVideo(true, false);
                }
                Configuration c = ReaderApplication.getActivity().getResources().getConfiguration();
                int orient = c.orientation;

                AddOnManager.getInstance().onHide();
                ReaderApplication.getReaderMainViewIface().onUpdate(orient);
                AddOnManager.getInstance().onUpdate(orient);
            }
        });
    }

    /**
     * Stores the current product ID so that the next onResume can spot a return to the same book.
     * In-store books clear it instead, so reopening one always runs the full new-book path.
     */
    public void onStop() {
        if (Book.getInstance().getBookDNA() != Constants.BookDNA.INSTORE_BOOK) {
            mLastProductID = Book.getInstance().getProductID();
            mIsNewReader = false;
        } else {
            mLastProductID = null;
        }
    }

    /**
     * When sync is true, the reader is only marked paused instead of calling onPause, and video is
     * reset without a page reformat. When sync is false, onPause runs and the pages are
     * reformatted. Both paths then remember the book, stop add-ons and the view, request a
     * user-data sync and stop processing.
     */
    public void onStop(boolean sync) {
        if (sync) {
            Reader.getInstance().setReaderPaused(true);
        } else {
            Reader.getInstance().onPause();
        }

        Loader.getInstance().onStop();

        if (Reader.getInstance().isBookOpen()) {
            Loader.getInstance().resetVideo(!sync, false);
        }

        AddOnManager.getInstance().onStop();

        ReaderApplication.getReaderMainViewIface().onStop();

        Helper.sendIntentToSyncUserData(Book.getInstance().getBookDNA());
        Helper.killProcessing();
    }

    public void refreshVideoPage() {
        Page p = SwipeManager.getInstance().getVideoPage();
        if (p != null && p.hasVideo()) {
            ReaderApplication.getActivity().sendMessage(BookHandler.REFRESH_PAGE_CMD, 0, 0, null);
        }
    }

    /**
     * Applies the same reset flags to every wrapped video page. A null or empty list does nothing.
     */
    public void resetVideo(boolean pageReformat, boolean launchFSVideo) {
        Page p;
        ArrayList<Page> videoPages = SwipeManager.getInstance().getVideoPageWraps();
        if (videoPages != null && videoPages.size() > 0) {
            for (int i = 0; i < videoPages.size(); i++) {
                p = videoPages.get(i);
                p.resetVideo(pageReformat, launchFSVideo);
            }
        }
    }

    /**
     * The provider query runs in doInBackground on a worker thread. onPostExecute runs on the UI
     * thread, where the status bar is refreshed and, on a first open, UGC and chapters are loaded.
     */
    public void setBookInfo(final boolean bookOpenedForFirstTime) {
        AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                Cursor c = null;
                String[] SHOP_PROVIDER_DETAILS_PROJECTION = { "title", "product_type", "publisher", "date_published",
                        "isSample" };
                c = ReaderApplication
                        .getActivity()
                        .getContentResolver()
                        .query(MediaStore$Docs.Products.INTERNAL_CONTENT_URI_CLIENT, SHOP_PROVIDER_DETAILS_PROJECTION, "ean=?",
                                new String[] { Book.getInstance().getProductID() }, null);
                // Only the first matching row is read. The column indexes follow the projection
                // order: 1 is product_type, 2 is publisher and 4 is isSample.
                if (c != null && c.moveToFirst() && c.getCount() > 0) {
                    int productType = c.getInt(1);
                    // Only product types 2 and 3 overwrite the type. Any other value keeps the
                    // type onResume took from the intent, which is 0 if the intent had none.
                    if (productType == 2 || productType == 3) {
                        Book.getInstance().setProductType(productType);
                    }
                    Book.getInstance().setPublisherName(c.getString(2));
                    Book.getInstance().setIsSample((c.getInt(4) == 1 ? true : false));
                }

                if (c != null) {
                    c.close();
                }

                return 1;
            }

            @Override
            protected void onPostExecute(Integer unused) {
                AddOnManager.getInstance().onRefresh(Constants.REFRESH.STATUS_BAR);
                if (bookOpenedForFirstTime) {
                    UGCTasks.getInstance().loadUGC();
                    Book.getInstance().loadChapters();
                }
            }
        };
        task.execute();
    }

    public void setCreationIntent(Intent mReaderCreationIntent) {
        mCreationIntent = mReaderCreationIntent;
    }

    public void setCurrentIntent(Intent currentIntent) {
        mCurrentIntent = currentIntent;
    }

    public void setLastProductID(String productID) {
        mLastProductID = productID;
    }

    public void setNewReader(boolean isNewReader) {
        mIsNewReader = isNewReader;
    }

    /**
     * Returns at once when content is already open, which is why onOldBookRequest clears the flag
     * before it requests a reopen. The method is synchronized, so concurrent open attempts run one
     * after another.
     */
    private synchronized boolean getContent() throws ExceptionCannotOpenBook {
        if (Reader.getInstance().isHasContent()) {
            return true;
        }

        boolean locked = false;
        try {
            // Try to open the book
            Reader.getInstance().setHasContent(Opener.openContent());
        } catch (ExceptionCannotOpenBook e) {
            // Only these statuses are passed on to the caller. Any other failure is swallowed, so
            // the unlock-and-retry step below still gets its chance.
            int status = e.getStatus();
            switch (status) {
            case -333:
            case -555:
            case -444:
            case -222:
            case -888:
                throw e;
            }
        }

        // Second attempt, run only after the first one fails. Example: the first open fails with a
        // status not in the list, and isProtected returns true. The content is unlocked and
        // encrypted is set true; if the retry then opens, encrypted goes back to false. Exceptions
        // from this second openContent are not caught here.
        if (!Reader.getInstance().isHasContent()) {
            if (isProtected()) {
                locked = true;
                Opener.unlockContent();
            }
            Book.getInstance().setEncrypted(locked);
            Reader.getInstance().setHasContent(Opener.openContent());
            if (Reader.getInstance().isHasContent()) {
                Book.getInstance().setEncrypted(false);
            }
        }
        return Reader.getInstance().isHasContent();
    }

    /**
     * Clears the protected flag first, so a value left from an earlier book cannot carry over. For
     * a PDF, open status -777 counts as an error and -666 counts as both error and protected, and
     * either skips the zip check.
     */
    private boolean isProtected() {
        Book.getInstance().setProtected(false);
        boolean isError = false;

        if (Book.getInstance().isPDF()) {
            // check if openContent() has returned -777 or -666
            if (Book.getInstance().getOpenStatus() == -777) {
                isError = true;
            } else if (Book.getInstance().getOpenStatus() == -666) {
                Book.getInstance().setProtected(true);
                isError = true;
            }
        }

        if (!isError) {
            // Look for the encryption file in a separate thread and wait at most five seconds for it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipFile zip = new ZipFile(Book.getInstance().getPath() + "/" + Book.getInstance().getFileName());
                        ZipEntry encryptionFile = zip.getEntry("META-INF/encryption.xml");
                        if (encryptionFile != null) {
                            Book.getInstance().setProtected(true);
                        }
                    } catch (IOException e) {
                        // Need to error gracefully if no file is found, and
                        // just try to open it
                    }
                }
            });

            thread.start();

            // Polls every 500 ms for up to 5000 ms. A thread still running after the deadline is
            // left alone and may set the protected flag later.
            long to = System.currentTimeMillis() + 5000L;
            while (thread.isAlive() && System.currentTimeMillis() <= to) {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
        }
        // Returns true on a PDF status error even when protected was never set.
        return isError || Book.getInstance().isProtected();
    }

    /**
     * While the book is still open, only the info query (without reloading UGC or chapters) and
     * the video page refresh run. Otherwise the content flag is cleared so that getContent opens
     * the book again instead of returning early.
     */
    private void onOldBookRequest() {
        if (Reader.getInstance().isBookOpen()) {
            setBookInfo(false);
            refreshVideoPage();
        } else {
            Reader.getInstance().setHasContent(false);
            ReaderApplication.getActivity().sendMessage(BookHandler.OPEN_BOOK_FOR_FIRST_TIME_CMD, 0, 0, null);
        }

        UGCLRP.getInstance().kickOffLRP();
    }

    /**
     * The seconds extra is turned into milliseconds: 1800 becomes 1,800,000. The boolean result
     * decides whether onResume goes on or finishes the activity.
     */
    private boolean onRISRequest() {
        setID(mCurrentIntent.getExtras().getString("product_details_ean"), Constants.BookDNA.INSTORE_BOOK);
        long delay = mCurrentIntent.getExtras().getLong("com.bn.intent.extra.instore.read.seconds") * 1000;
        return RIS.getInstance().onRISRequest(delay);
    }

    /**
     * Every ID assignment goes through here, setting the product ID and the book kind together.
     */
    private void setID(String productID, Constants.BookDNA bookDNA) {
        Book.getInstance().setID(productID, bookDNA);
    }
}
