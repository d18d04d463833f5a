/*
 * Shared reader constants. These include the book origin kinds, numeric codes for the outcome of
 * opening a book, fixed file and directory paths, PDF zoom limits, refresh targets, cursor kinds
 * and package entry paths. Fields declared in an interface are implicitly public, static and
 * final, and the nested enums and class are implicitly static.
 */
package com.bn.nook.reader.common.util;

import android.net.Uri;

/**************************************************************************
 *** Constants
 **************************************************************************/
public interface Constants {
    /**
     * BookHandler closes a book on a store session timeout only when its kind is INSTORE_BOOK.
     */
    public static enum BookDNA {
        LOCKER_BOOK, //
        SIDELOADED_BOOK, //
        INSTORE_BOOK
    }

    static final boolean DBG = false;
    static final boolean PERFDBG = false;
    static final String COMPONENT = Constants.class.getPackage().getName();
    
    static final int MAX_IMAGE_CACHE_SIZE = 5;

    static final String CC_HASH_COLUMN_NAME = "hash";
    static final boolean REPORT_USAGE = true;
    static final String MEDIA_DIRECTORY = "/data/data/com.bn.nook.reader.activities/files";
    static final String MEDIA_LAUNCH_LOG_FILE_PATH = "/data/logs/media_open_history.log";
    static final String EPIB_LAUNCH_LOG_FILE_PATH = "/data/logs/epib_launch.log";

    /**
     * A search term is appended directly to this prefix.
     */
    static final String WIKI_PATH = "http://en.wikipedia.org/wiki/Special:Search?search=";
    static final String INSTORE_DOWNLOAD_DIRECTORY = "/data/com.bn.nook.reader.activities/files/instore";
    static final String INSTORE_DOWNLOAD_DIRECTORY_FULL = "/data/data/com.bn.nook.reader.activities/files/instore";

    /**
     * Success is 0; failures use the positive values 5 to 7 and the negative values -222 to -888,
     * so a caller must compare against the exact code rather than test the sign.
     */
    static final int OPEN_STATUS_SUCCESSFUL = 0;
    static final int OPEN_STATUS_FAILED_TO_UNLOCK = 5;
    static final int OPEN_STATUS_FAILED_UNKNOWN = 6;
    static final int OPEN_STATUS_BOOK_NOT_FOUND = 7;

    static final int OPEN_STATUS_USER_NOT_ACTIVATED = -222;
    static final int OPEN_STATUS_BOOK_LIMITED_TO_SINGLE_DEVICE = -333;
    static final int OPEN_STATUS_LENDING_NOT_ON_RECORD = -444;
    static final int OPEN_STATUS_LENDING_EXPIRED = -555;
    static final int OPEN_STATUS_PASSHASH_NOT_FOUND = -666;
    static final int OPEN_STATUS_PASSWORD_PROTECTED_BOOK = -777;
    static final int OPEN_STATUS_LOAN_TOKEN_NOT_FOUND = -888;

    /**
     * The values 0, 1 and 2 order the previous, current and next page slots.
     */
    static final int PAGE_PREV = 0;
    static final int PAGE_CURRENT = 1;
    static final int PAGE_NEXT = 2;

    static final boolean DEFAULT_FIT_WIDTH = false;

    /**
     * PDF zoom rises from the minimum through the middle value to the maximum, 1 to 4 to 8.
     */
    static final float SCALE_PDF_MIN = 1.0f;
    static final float SCALE_PDF_MID = 4.0f;
    static final float SCALE_PDF_MAX = 8.0f;

    static final String IMAGE_LAUNCH_LOG_FILE_PATH = "/data/logs/image_open_history.log";

    static final Uri CCHASH_EPUB_CONTENT_URI = Uri.parse("content://cchash/cc_hash_data");
    static final int ORIENTATION_LOCK_HIDE_DELAY_ACCLAIM = 2000;
    static final int ORIENTATION_LOCK_HIDE_DELAY_ENCORE = 3500;
    static final String ANIMATION_MODE_CHANGE = "com.bn.intent.action.ANIMATION_MODE_CHANGE";

    /**
     * BookHandler sends ANNOTATIONS_VIEW to add-ons after all annotations are removed; ALL names
     * every target at once.
     */
    public static enum REFRESH {
        ANNOTATIONS_VIEW,
        BOOKMARKS_VIEW,
        CHAPTERS_VIEW,
        STATUS_BAR,
        READER_THEME,
        ALL
    }

    public static enum CURSOR_TYPE {
        CT_ALIAS, // alias
        CT_ALL_SCROLL, // all_scroll
        CT_AUTO, // auto
        CT_CELL, // cell
        CT_COL_RESIZE, // col_resize
        CT_COPY, // copy
        CT_CROSSHAIR, // crosshair
        CT_DEFAULT, // default
        CT_E_RESIZE, // e_resize
        CT_EW_RESIZE, // ew_resize
        CT_HELP, // help
        CT_MOVE, // move
        CT_N_RESIZE, // n_resize
        CT_NE_RESIZE, // ne_resize
        CT_NESW_RESIZE, // nesw_resize
        CT_NO_DROP, // no_drop
        CT_NONE, // none
        CT_NOT_ALLOWED, // not_allowed
        CT_NS_RESIZE, // ns_resize
        CT_NW_RESIZE, // nw_resize
        CT_NWSE_RESIZE, // nwse_resize
        CT_POINTER, // pointer
        CT_PROGRESS, // progress
        CT_ROW_RESIZE, // row_resize
        CT_S_RESIZE, // s_resize
        CT_SE_RESIZE, // se_resize
        CT_SW_RESIZE, // sw_resize
        CT_TEXT, // text
        CT_VERTICAL_TEXT, // vertical_text
        CT_W_RESIZE, // w_resize
        CT_WAIT, // wait
    }
    
    public class Path {
        /**
         * Every entry path is built on this prefix, so PUB_OPF is "OPS/pub.opf" and REPLICAMAP is
         * "OPS/replicaMap.xml".
         */
        static public final String OPS_PREFIX = "OPS/";
        static public final String PUB_OPF = OPS_PREFIX + "pub.opf";
        static public final String REPLICAMAP = OPS_PREFIX + "replicaMap.xml";
    }
}
