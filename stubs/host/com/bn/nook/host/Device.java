// The device's side, for the tests and the start command: the fixed paths the app reads and
// writes, its fonts (copies of a font this machine has, under the names the app gives), and the
// other apps' content providers that the app queries (card hashes, products, reader-local rows,
// system settings).
package com.bn.nook.host;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore$Docs;
import android.provider.Settings;

import com.bn.nook.cloud.iface.SyncedContentProvider;
import com.bn.nook.db.ReaderLocalProviderUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class Device {

    public static final String[] DIRS = { "/data/data/com.bn.nook.reader.activities/files/instore", "/data/books",
            "/data/logs", "/media/measurments", "/media/measurement", "/system/fonts", "/system/media/reference" };
    public static final String[] FONTS = { "CenturySchoolBook", "Dutch", "Georgia", "AscenderSans", "Trebuchet",
            "GillSans" };
    public static final String MACHINE_FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf";

    /** Lays out the device's paths and registers the other apps' providers. */
    public static void layOut() throws IOException {
        for (String dir : DIRS) {
            new File(dir).mkdirs();
        }
        for (String font : FONTS) {
            File file = new File("/system/fonts/" + font + ".ttf");
            if (!file.exists()) {
                // Every face name gets a copy of the one machine font, so all of them draw with
                // DejaVu Serif glyphs rather than distinct typefaces; a file that already exists
                // is left as it is, so a rerun copies nothing.
                Files.copy(new File(MACHINE_FONT).toPath(), file.toPath());
            }
        }
        DictionaryData.layOut();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(CardHashProvider.class, "cchash");
        Robolectric.setupContentProvider(ProductsProvider.class, MediaStore$Docs.Products.AUTHORITY);
        Robolectric.setupContentProvider(ReaderLocalProvider.class, ReaderLocalProviderUtil.AUTHORITY);
        Robolectric.setupContentProvider(SystemSettingsProvider.class, Settings.AUTHORITY);
    }

    /** A provider of one SQLite table, in memory, as another app on the device serves it. */
    public abstract static class TableProvider extends SyncedContentProvider {
        private final String mTable;
        private final String mColumns;

        TableProvider(String table, String columns) {
            mTable = table;
            mColumns = columns;
        }

        @Override
        protected Uri getClientNotifyUri() {
            return Uri.parse("content://" + getProviderAuthority() + "/" + mTable);
        }

        @Override
        protected SQLiteOpenHelper getDatabaseHelper() {
            // A null database name makes SQLiteOpenHelper keep the table in memory, so rows
            // written here are held in no file on disk and are gone once that database is closed.
            return new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("create table " + mTable + " (_id integer primary key autoincrement, " + mColumns + ")");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }

        @Override
        protected String getTable(Uri uri) {
            return mTable;
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/" + mTable;
        }
    }

    public static class CardHashProvider extends TableProvider {
        public CardHashProvider() {
            super("cc_hash_data", "hash text");
        }

        @Override
        protected String getProviderAuthority() {
            return "cchash";
        }
    }

    public static class ProductsProvider extends TableProvider {
        public ProductsProvider() {
            super("products", "ean text, title text, product_type int, publisher text, date_published text, "
                    + "isSample int, purchaseable_ean text, lendable int, reviewable int");
        }

        @Override
        protected String getProviderAuthority() {
            return MediaStore$Docs.Products.AUTHORITY;
        }
    }

    public static class ReaderLocalProvider extends TableProvider {
        public ReaderLocalProvider() {
            super("readerlocal", "ean text, offsetrmsdk text, pagenumber int, totalpages int, lastupdated long, "
                    + "bookdna int");
        }

        @Override
        protected String getProviderAuthority() {
            return ReaderLocalProviderUtil.AUTHORITY;
        }
    }
}
