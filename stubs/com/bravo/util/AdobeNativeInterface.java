// Stand-in for the device's native renderer binding (com.bravo.util.AdobeNativeInterface).
package com.bravo.util;

import android.graphics.Bitmap;

public class AdobeNativeInterface {

    public static synchronized int openPDF(String path) { return 6; }
    public static synchronized void closePDF() {}
    public static synchronized void cancelProcessing() {}
    public static synchronized void setViewportSize(int width, int height) {}
    public static synchronized void setIsNewspaper(boolean newspaper) {}
    public static synchronized void setFontStyleSheet(String family) {}
    public static synchronized void setFontSize(double size) {}
    public static synchronized void setLineHeight(int percent) {}
    public static synchronized void setMargins(int top, int right, int bottom, int left) {}
    public static synchronized void setBackgroundColor(int theme) {}
    public static synchronized void setScale(double scale, int width, int height) {}
    public static synchronized String getScreenStart() { return ""; }
    public static synchronized String getScreenEnd() { return ""; }
    public static synchronized String getCurrentLocation() { return ""; }
    public static synchronized String getBeginning() { return ""; }
    public static synchronized String getEnd() { return ""; }
    public static synchronized boolean goToLocation(String loc) { return false; }
    public static synchronized boolean goToPage(int page) { return false; }
    public static synchronized boolean goToChapterIndex(int index) { return false; }
    public static synchronized boolean selectLink(int index) { return false; }
    public static synchronized boolean getNextPage() { return false; }
    public static synchronized boolean getPreviousPage() { return false; }
    public static synchronized double getCurrentPagePosition() { return 0; }
    public static synchronized double getPagePosition(String loc) { return 0; }
    public static synchronized double getChapterPagePositionFromIndex(int index) { return 0; }
    public static synchronized int getNumPages() { return 0; }
    public static synchronized int getNumChapters() { return 0; }
    public static synchronized String[] getChapterList() { return new String[0]; }
    public static synchronized String getMetaData(String key) { return ""; }
    public static synchronized String getText(String start, String end) { return ""; }
    public static synchronized String getSelectionLocation(double x, double y) { return ""; }
    public static synchronized int setPassHash(String email, String card) { return -1; }
    public static synchronized String getHash() { return null; }
    public static synchronized void setHash(String hash) {}
    public static synchronized void setLicense(String path, String product, String license) {}
    public static synchronized void deleteEpibContent(String dir) {}
    public static synchronized double[] getLineBoundingBox(double x1, double y1, double x2, double y2) { return null; }
    public static synchronized double[] getWordBoundingBox(double x, double y) { return null; }
    public static synchronized String getHighlightedWord() { return ""; }
    public static synchronized void dumpImageFile() {}
    public static synchronized void deleteImageFile(String path) {}
    public static synchronized void dumpVideoFile() {}
    public static synchronized void deleteVideoFile(String path) {}
    public static synchronized void deletePosterImageFile(String path) {}
    public static synchronized int getHighlightIndexAt(double x, double y) { return -1; }
    public static synchronized String getLinkURL(double x, double y) { return null; }
    public static synchronized int getCursorType() { return 0; }
    public static synchronized int getLinkCount() { return 0; }
    public static synchronized double[] getLinkBoundingBox(int index) { return null; }
    public static synchronized double[] getLinkURLBoundingBox(String url) { return null; }
    public static synchronized double[] getBoundingBoxes(String start, String end) { return null; }
    public static synchronized int highlightSelection(String start, String end, int color) { return -1; }
    public static synchronized void highlightSelections(String[] start, String[] end, int[] color, int[] indices) {}
    public static synchronized void colorHighlightAt(String start, String end, int color) {}
    public static synchronized void removeHighlight(int index) {}
    public static synchronized void removeResetHighlight() {}
    public static synchronized int getMatchesForText(String text, String startAfter, String endLoc, int max, int contextLength, String[] context, String[] start, String[] end, int[] page) { return 0; }
    public static synchronized void resetFindText() {}
    public static synchronized void getBoundingBox(double[] out, String start, String end) {}
    public static synchronized double[] getNaturalSize() { return new double[] {1, 1}; }
    public static synchronized void renderToBitmap(Bitmap bmp) {}
    public static synchronized void renderAreaToBitmap(int x, int y, int width, int height, Bitmap bmp) {}
    public static synchronized void setVideoInterface(AdobeVideoInterface cb) {}
}
