/*
 * Looks up a file's extension, lowercased, in two fixed tables filled once when the class loads:
 * one for document types and one for pictures, audio and video. getFileIconDrawableId checks the
 * document table first and then the media table, while isDocFile and isMediaFile each check only
 * their own table. The tables are read-only after the static block, so lookups need no locking.
 */
package com.bn.nook.util;

import com.lorvoro.videoui.R;

import java.util.HashMap;

/**
 * Maps file extensions to icon resources for the file list and classifies files
 * as documents or media.
 */
public class FileViewHelper {

    // file extension to doc icon resource id mapping
    private static final HashMap<String, Integer> fileExtVsDocIconId = new HashMap<String, Integer>(64);

    // file extension to media icon resource id mapping
    private static final HashMap<String, Integer> fileExtVsMediaIconId = new HashMap<String, Integer>(32);

    static {
        // Keys must be lowercase, because every lookup lowercases the extension before it
        // searches.
        fileExtVsDocIconId.put("pdf", R.drawable.l_doc_pdf);
        fileExtVsDocIconId.put("epub", R.drawable.l_doc_generic_book);
        fileExtVsDocIconId.put("cbz", R.drawable.l_doc_generic_book);
        fileExtVsDocIconId.put("txt", R.drawable.l_doc_txt);
        fileExtVsDocIconId.put("htm", R.drawable.l_doc_html);
        fileExtVsDocIconId.put("html", R.drawable.l_doc_html);
        fileExtVsDocIconId.put("xhtml", R.drawable.l_doc_html);
        fileExtVsDocIconId.put("doc", R.drawable.l_doc_word);
        fileExtVsDocIconId.put("docx", R.drawable.l_doc_word);
        fileExtVsDocIconId.put("docm", R.drawable.l_doc_word);
        fileExtVsDocIconId.put("dot", R.drawable.l_doc_word);
        fileExtVsDocIconId.put("dotx", R.drawable.l_doc_word);
        fileExtVsDocIconId.put("dotm", R.drawable.l_doc_word);
        fileExtVsDocIconId.put("xls", R.drawable.l_doc_excel);
        fileExtVsDocIconId.put("xlsx", R.drawable.l_doc_excel);
        fileExtVsDocIconId.put("xlsm", R.drawable.l_doc_excel);
        fileExtVsDocIconId.put("xlt", R.drawable.l_doc_excel);
        fileExtVsDocIconId.put("xltx", R.drawable.l_doc_excel);
        fileExtVsDocIconId.put("xltm", R.drawable.l_doc_excel);
        fileExtVsDocIconId.put("ppt", R.drawable.l_doc_presentation);
        fileExtVsDocIconId.put("pptx", R.drawable.l_doc_presentation);
        fileExtVsDocIconId.put("pptm", R.drawable.l_doc_presentation);
        fileExtVsDocIconId.put("pps", R.drawable.l_doc_presentation);
        fileExtVsDocIconId.put("ppsx", R.drawable.l_doc_presentation);
        fileExtVsDocIconId.put("ppsm", R.drawable.l_doc_presentation);
        fileExtVsDocIconId.put("pot", R.drawable.l_doc_presentation); 
        fileExtVsDocIconId.put("potx", R.drawable.l_doc_presentation);
        fileExtVsDocIconId.put("potm", R.drawable.l_doc_presentation);

        // No key here also appears in the document table, so a file counts as either a document or
        // media but never both.
        fileExtVsMediaIconId.put("jpg", R.drawable.l_doc_picture);
        fileExtVsMediaIconId.put("jpeg", R.drawable.l_doc_picture);
        fileExtVsMediaIconId.put("png", R.drawable.l_doc_picture);
        fileExtVsMediaIconId.put("gif", R.drawable.l_doc_picture);
        fileExtVsMediaIconId.put("bmp", R.drawable.l_doc_picture);
        fileExtVsMediaIconId.put("mid",  R.drawable.l_doc_music);
        fileExtVsMediaIconId.put("midi", R.drawable.l_doc_music);
        fileExtVsMediaIconId.put("mp3",  R.drawable.l_doc_music);
        fileExtVsMediaIconId.put("m4a",  R.drawable.l_doc_music);
        fileExtVsMediaIconId.put("wav",  R.drawable.l_doc_music);
        fileExtVsMediaIconId.put("aac",  R.drawable.l_doc_music);
        fileExtVsMediaIconId.put("amr",  R.drawable.l_doc_music);
        fileExtVsMediaIconId.put("mp4",  R.drawable.l_doc_video);
        fileExtVsMediaIconId.put("m4v",  R.drawable.l_doc_video);
        fileExtVsMediaIconId.put("3gp",  R.drawable.l_doc_video);
        fileExtVsMediaIconId.put("3g2",  R.drawable.l_doc_video);
        fileExtVsMediaIconId.put("ogg",  R.drawable.l_doc_video);
    }

    /**
     * Private constructor; all members are static.
     */
    private FileViewHelper() {
    }

    public static int getFileIconDrawableId(String file) {
        // Fallback icon, used when there is no extension or the extension is in neither table; for
        // example "song.flac" gets this icon.
        int result = R.drawable.l_doc_question;

        String ext = FileUtils.getFileExtension(file);

        if (ext != null) {
            // Lowercasing makes matches case-insensitive, so "Report.PDF" becomes "pdf" and gets
            // l_doc_pdf.
            ext = ext.toLowerCase();

            Integer id = fileExtVsDocIconId.get(ext);

            // The media table is searched only when the document table has no entry, so an
            // extension added to both would show its document icon.
            if (id == null) {
                id = fileExtVsMediaIconId.get(ext);
            }

            if (id != null) {
                result = id.intValue();
            }
        }

        return result;
    }

    /**
     * True only for extensions in the document table, for example "notes.TXT" gives true and
     * "photo.jpg" gives false.
     */
    public static boolean isDocFile(String file) {
        boolean result = false;

        String ext = FileUtils.getFileExtension(file);

        if (ext != null) {
            ext = ext.toLowerCase();

            Integer id = fileExtVsDocIconId.get(ext);

            result = (id != null);
        }

        return result;
    }

    /**
     * Pictures, audio and video all count as media here, for example "clip.3gp" and "track.mp3"
     * both give true.
     */
    public static boolean isMediaFile(String file) {
        boolean result = false;

        String ext = FileUtils.getFileExtension(file);

        if (ext != null) {
            ext = ext.toLowerCase();

            Integer id = fileExtVsMediaIconId.get(ext);

            result = (id != null);
        }

        return result;
    }
}
