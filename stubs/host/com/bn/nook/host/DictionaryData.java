// The device's dictionary files under /system/media/reference/, as a small data set of our own
// words: basewords.db (tblWords: term and its HTML description, zipped) and inflectedwords.db
// (tblInflections: an inflected form and its head word). The dictionary provider reads them.
package com.bn.nook.host;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DictionaryData {

    public static final String DIR = "/system/media/reference/";

    /** Head words and their descriptions. */
    static final String[][] WORDS = {
        { "lantern", "<p><b>lan&#183;tern</b> <i>noun</i></p><p><b>a</b> : a portable case with clear sides that "
                + "shields a flame and lets its light through</p><p><b>b</b> : the glass room at the top of a "
                + "lighthouse</p><p><b>c</b> : a raised roof part with windows for airflow</p>" },
        { "ripple", "<p><b>rip&#183;ple</b> <i>noun</i></p><p><b>a</b> : a small wave on the surface of water</p>"
                + "<p><b>b</b> : a sound or feeling that spreads in gentle waves</p>" },
    };

    /** Inflected forms and their head words. */
    static final String[][] INFLECTIONS = { { "lanterns", "lantern" }, { "ripples", "ripple" },
            { "rippled", "ripple" } };

    /** Writes both files; each is built aside and moved in whole, so a reader never sees half of one. */
    public static void layOut() throws IOException {
        write("basewords.db", "create table tblWords (_id integer primary key, term text, description blob)",
                "tblWords", WORDS, true);
        write("inflectedwords.db", "create table tblInflections (_id integer primary key, inflected text, headword text)",
                "tblInflections", INFLECTIONS, false);
    }

    private static void write(String name, String create, String table, String[][] rows, boolean zipped)
            throws IOException {
        File tmp = File.createTempFile(name, ".tmp", new File(DIR));
        tmp.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
        db.execSQL(create);
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put(zipped ? "term" : "inflected", row[0]);
            if (zipped) {
                values.put("description", zip(row[1]));
            } else {
                values.put("headword", row[1]);
            }
            db.insert(table, null, values);
        }
        db.close();
        Files.move(tmp.toPath(), new File(DIR + name).toPath(), StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE);
    }

    /** A zip archive whose one entry holds the text. */
    private static byte[] zip(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("entry.html"));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
