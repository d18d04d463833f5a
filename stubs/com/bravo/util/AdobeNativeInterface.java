// Stand-in for the device's native renderer binding (com.bravo.util.AdobeNativeInterface, the JNI
// face of the device's reading engine), which is not available here. This plain Java class does
// the work for the file it is given: an EPUB (zip: META-INF/container.xml -> OPF -> spine XHTML
// files in order, one chapter each) or a PDF (read through PDFBox). EPUB text is laid out on a
// simple character grid derived from the viewport, margins, font size and line height; pages are
// drawn with android.graphics. It holds no decryption key, so every encrypted book is refused.
//
// Conventions:
// - EPUB location: "epubloc(C,O)", C the zero-based chapter (spine item), O the character offset
//   in that chapter's plain text (a caret before that character). PDF location:
//   "pdfloc,P,O,0,0,0,0,0", P the zero-based page, O the character offset in the page's text
//   (fields 1-7 are integers, as Helper.PDFAnnotationComparator reads them). Locations depend on
//   the text only, so they survive a new layout. Location getters never return null.
// - Pages are zero-based (goToPage, getCurrentPagePosition, getPagePosition, find results);
//   getChapterPagePositionFromIndex is one-based (callers compare it with page + 1).
// - Geometry is in page pixels: the bitmap renderToBitmap draws (PDF: points times the scale).
//   Boxes are flat arrays of left, top, right, bottom, one group per line.
// - openPDF statuses: 0 open; -666 encrypted EPUB (META-INF/encryption.xml) or PDF with a DRM
//   security handler; -777 PDF with the standard password security; 6 anything unreadable.
// - Every member is static and synchronized on this class (cancelProcessing excepted, so that it
//   can stop a running search); callbacks into the registered AdobeVideoInterface may call back in.
package com.bravo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AdobeNativeInterface {

    /** openPDF: the book is open. */
    public static final int STATUS_OK = 0;
    /** openPDF: an encrypted EPUB, or a PDF locked by a DRM security handler. */
    public static final int STATUS_PROTECTED = -666;
    /** openPDF: a PDF locked by the standard (password) security handler. */
    public static final int STATUS_PASSWORD = -777;
    /** openPDF: the file is missing or not a readable EPUB or PDF. */
    public static final int STATUS_CANNOT_OPEN = 6;

    /** Where the app looks for media written out of the book. */
    private static final String FILES_DIR = "/data/data/com.bn.nook.reader.activities/files";
    /** Ordinals of Constants.CURSOR_TYPE: CT_DEFAULT, CT_POINTER and CT_TEXT. */
    private static final int CT_DEFAULT = 7, CT_POINTER = 21, CT_TEXT = 27;
    /** Stands in the text for an image, video or audio element. */
    private static final char OBJ = '\uFFFC';
    /** The device's screen density, for turning points into pixels. */
    private static final double DPI = 169;
    private static final int[] THEME_BACKGROUND = {0xFFFFFFFF, 0xFFFFFFFF, 0xFF515151, 0xFFCACACA,
        0xFFFEFEFE, 0xFFA69D94, 0xFFFEF2DA};
    private static final Set<String> BLOCKS = new HashSet<String>(Arrays.asList("address",
        "article", "aside", "blockquote", "body", "br", "caption", "dd", "div", "dl", "dt",
        "figcaption", "figure", "footer", "h1", "h2", "h3", "h4", "h5", "h6", "header", "hr", "li",
        "nav", "ol", "p", "pre", "section", "table", "td", "th", "tr", "ul"));
    private static final Set<String> HIDDEN = new HashSet<String>(Arrays.asList("head", "script",
        "style", "title"));
    private static final Set<String> DC = new HashSet<String>(Arrays.asList("title", "creator",
        "language", "publisher", "identifier", "date", "subject", "description", "rights"));

    /** A chapter of an EPUB (one spine document) or a page of a PDF. */
    private static class Unit {
        String href = "";
        String text;
        String heading;
        final List<Link> links = new ArrayList<Link>();
        final List<Media> media = new ArrayList<Media>();
        final Map<String, Integer> anchors = new HashMap<String, Integer>();
        float[] box;
        float[] size;
        float width, height;
    }

    /** An a element with an href: its text range and its target (resolved when internal). */
    private static class Link {
        int start, end;
        String href;
    }

    /** An img, video or audio element; its OBJ character stands at off. */
    private static class Media {
        int off, w, h;
        String kind, src, poster;
        boolean loop, controls;
    }

    /** A laid-out line: characters start..end are drawn, next is where the next line starts. */
    private static class Line {
        int start, end, next, row, rows = 1, w, h;
        Media media;
    }

    /** A laid-out page of a unit: the text from start to end. */
    private static class Page {
        int unit, start, end;
        final List<Line> lines = new ArrayList<Line>();
    }

    /** A highlight over start..end of a unit, colour 0xRRGGBB. */
    private static class Mark {
        int unit, start, end, color;
    }

    private static String sPath;
    private static boolean sPdf;
    private static ZipFile sZip;
    private static PDDocument sDoc;
    private static final List<Unit> sUnits = new ArrayList<Unit>();
    private static final Map<String, String> sMeta = new HashMap<String, String>();
    private static String[] sChapterNames = new String[0];
    private static int[] sChapterUnits = new int[0];
    private static final List<Page> sPages = new ArrayList<Page>();
    private static int[] sFirstPage = new int[0];
    private static boolean sDirty = true;
    private static int sUnit, sOffset;

    private static int sWidth = 600, sHeight = 1024;
    private static int[] sMargins = {-1, -1, -1, -1};
    private static double sFontSize = 11;
    private static int sLineHeight = 100;
    private static int sTheme = 1;
    private static String sFamily;
    private static boolean sNewspaper;
    private static double sScale = 1;
    private static int sLeft, sTop, sCellW, sLineH, sCols, sRows;
    private static float sFontPx;
    private static Typeface sTypeface;
    private static String sTypefaceFamily;

    private static final List<Mark> sMarks = new ArrayList<Mark>();
    private static String sWord = "";
    private static int sCursor = CT_DEFAULT;
    private static volatile boolean sCancel;
    private static String sHash, sLicense, sLicensePath, sLicenseProduct;
    private static AdobeVideoInterface sVideo;
    private static boolean sLastChapterSent;
    private static final Map<String, String> sImageFiles = new LinkedHashMap<String, String>();
    private static final Map<String, String> sMediaFiles = new LinkedHashMap<String, String>();

    // ---------------------------------------------------------------- opening and closing

    /**
     * Opens an EPUB or PDF and goes to its beginning.
     *
     * @param path the book file
     * @return 0, or -666 (encrypted EPUB, DRM PDF), -777 (password PDF), 6 (unreadable)
     */
    public static synchronized int openPDF(String path) {
        closePDF();
        File f = (path == null) ? null : new File(path);
        if (f == null || !f.isFile()) {
            return STATUS_CANNOT_OPEN;
        }
        int status;
        try {
            status = isPdfFile(f) ? openPdf(f) : openEpub(f);
        } catch (Exception e) {
            status = STATUS_CANNOT_OPEN;
        } catch (LinkageError e) {
            status = STATUS_CANNOT_OPEN;
        } catch (StackOverflowError e) {
            status = STATUS_CANNOT_OPEN;
        }
        if (status != STATUS_OK) {
            closePDF();
        } else {
            sPath = path;
        }
        return status;
    }

    /** Closes the open book and forgets its highlights; the settings stay. */
    public static synchronized void closePDF() {
        try {
            if (sZip != null) {
                sZip.close();
            }
            if (sDoc != null) {
                sDoc.close();
            }
        } catch (IOException e) {
        }
        sZip = null;
        sDoc = null;
        sPath = null;
        sPdf = false;
        sUnits.clear();
        sMeta.clear();
        sChapterNames = new String[0];
        sChapterUnits = new int[0];
        sPages.clear();
        sFirstPage = new int[0];
        sMarks.clear();
        sImageFiles.clear();
        sMediaFiles.clear();
        sUnit = 0;
        sOffset = 0;
        sWord = "";
        sLastChapterSent = false;
        sDirty = true;
    }

    private static boolean isPdfFile(File f) throws IOException {
        byte[] head = new byte[1024];
        InputStream in = new FileInputStream(f);
        int n;
        try {
            n = Math.max(0, in.read(head));
        } finally {
            in.close();
        }
        return new String(head, 0, n, "ISO-8859-1").contains("%PDF-")
            || f.getName().toLowerCase(Locale.US).endsWith(".pdf");
    }

    private static int openEpub(File f) throws IOException {
        sZip = new ZipFile(f);
        if (sZip.getEntry("META-INF/encryption.xml") != null) {
            return STATUS_PROTECTED;
        }
        Scanner x = new Scanner(read("META-INF/container.xml"));
        String opfPath = null;
        while (opfPath == null && x.next()) {
            if ("rootfile".equals(x.name) && !x.end) {
                opfPath = resolve("", x.attr("full-path"));
            }
        }
        if (opfPath == null) {
            return STATUS_CANNOT_OPEN;
        }
        String dir = parentOf(opfPath);
        Map<String, String> hrefs = new HashMap<String, String>();
        Map<String, String> types = new HashMap<String, String>();
        List<String> spine = new ArrayList<String>();
        String ncxId = null, navPath = null, metaName = null;
        StringBuilder metaText = new StringBuilder();
        boolean inMeta = false;
        x = new Scanner(read(opfPath));
        while (x.next()) {
            if (x.name == null) {
                if (metaName != null) {
                    metaText.append(x.text);
                }
            } else if ("metadata".equals(x.name)) {
                inMeta = !x.end;
            } else if (inMeta && DC.contains(x.name)) {
                if (metaName != null && x.end && !sMeta.containsKey("dc." + metaName)) {
                    sMeta.put("dc." + metaName, metaText.toString().trim().replaceAll("\\s+", " "));
                }
                metaName = (x.end || x.empty) ? null : x.name;
                metaText.setLength(0);
            } else if ("item".equals(x.name) && !x.end && x.attr("id") != null) {
                String href = resolve(dir, x.attr("href"));
                hrefs.put(x.attr("id"), href);
                types.put(x.attr("id"), String.valueOf(x.attr("media-type")));
                String props = x.attr("properties");
                if (props != null && (" " + props + " ").contains(" nav ")) {
                    navPath = href;
                }
            } else if ("spine".equals(x.name) && !x.end) {
                ncxId = x.attr("toc");
            } else if ("itemref".equals(x.name) && !x.end && hrefs.containsKey(x.attr("idref"))) {
                spine.add(x.attr("idref"));
            }
        }
        for (String id : spine) {
            String type = types.get(id);
            sUnits.add(type.startsWith("image/") ? imageUnit(hrefs.get(id)) : parseChapter(hrefs.get(id)));
        }
        if (sUnits.isEmpty()) {
            return STATUS_CANNOT_OPEN;
        }
        Map<String, String> toc = new HashMap<String, String>();
        try {
            if (ncxId != null && hrefs.containsKey(ncxId)) {
                readToc(hrefs.get(ncxId), toc, false);
            }
            if (toc.isEmpty() && navPath != null) {
                readToc(navPath, toc, true);
            }
        } catch (IOException e) {
            // a missing table of contents leaves the headings to name the chapters
        }
        sChapterNames = new String[sUnits.size()];
        sChapterUnits = new int[sUnits.size()];
        for (int i = 0; i < sUnits.size(); i++) {
            Unit u = sUnits.get(i);
            String name = toc.get(u.href.toLowerCase(Locale.US));
            sChapterNames[i] = (name != null) ? name : (u.heading != null) ? u.heading : "Section " + (i + 1);
            sChapterUnits[i] = i;
        }
        if (!sMeta.containsKey("dc.title") || sMeta.get("dc.title").length() == 0) {
            sMeta.put("dc.title", baseName(f.getName()));
        }
        return STATUS_OK;
    }

    /** Reads an NCX (navPoint nesting) or an EPUB 3 nav document into file -> indented name. */
    private static void readToc(String path, Map<String, String> toc, boolean nav) throws IOException {
        String dir = parentOf(path);
        Scanner x = new Scanner(read(path));
        StringBuilder label = new StringBuilder();
        int depth = 0, inToc = 0;
        boolean inLabel = false;
        String target = null;
        while (x.next()) {
            if (x.name == null) {
                if (inLabel) {
                    label.append(x.text);
                }
                continue;
            }
            if (nav) {
                if ("nav".equals(x.name)) {
                    String type = x.attr("type");
                    inToc = x.end ? 0 : (type == null || type.contains("toc")) && toc.isEmpty() ? 1 : 0;
                } else if (inToc > 0 && "ol".equals(x.name) && !x.empty) {
                    depth += x.end ? -1 : 1;
                } else if (inToc > 0 && "a".equals(x.name)) {
                    if (!x.end) {
                        target = x.attr("href");
                        label.setLength(0);
                        inLabel = !x.empty;
                    } else {
                        inLabel = false;
                        addToc(toc, dir, target, label, depth - 1);
                    }
                }
            } else if ("navpoint".equals(x.name) && !x.empty) {
                depth += x.end ? -1 : 1;
                label.setLength(0);
            } else if ("text".equals(x.name) && !x.empty) {
                inLabel = !x.end;
            } else if ("content".equals(x.name) && !x.end) {
                addToc(toc, dir, x.attr("src"), label, depth - 1);
            }
        }
    }

    private static void addToc(Map<String, String> toc, String dir, String href, StringBuilder label, int depth) {
        String name = label.toString().trim().replaceAll("\\s+", " ");
        if (href == null || name.length() == 0) {
            return;
        }
        String key = resolve(dir, href).toLowerCase(Locale.US);
        if (!toc.containsKey(key)) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                b.append("    ");
            }
            toc.put(key, b.append(name).toString());
        }
    }

    private static Unit imageUnit(String path) {
        Unit u = new Unit();
        u.href = path;
        StringBuilder b = new StringBuilder();
        addMedia(u, b, "img", path, null, 0, 0);
        u.text = b.toString().trim();
        return u;
    }

    /** Turns one XHTML file into plain text: block elements end paragraphs ('\n'). */
    private static Unit parseChapter(String path) throws IOException {
        Unit u = new Unit();
        u.href = path;
        String dir = parentOf(path);
        StringBuilder b = new StringBuilder();
        StringBuilder heading = null;
        List<Link> open = new ArrayList<Link>();
        Media av = null;
        int hidden = 0;
        Scanner x = new Scanner(read(path));
        while (x.next()) {
            String n = x.name;
            if (n == null) {
                if (hidden == 0) {
                    for (int i = 0; i < x.text.length(); i++) {
                        char c = x.text.charAt(i);
                        if (Character.isWhitespace(c) || c == '\u00A0') {
                            if (b.length() > 0 && b.charAt(b.length() - 1) != ' ' && b.charAt(b.length() - 1) != '\n') {
                                b.append(' ');
                            }
                        } else if (c != OBJ) {
                            b.append(c);
                        }
                    }
                    if (heading != null) {
                        heading.append(x.text);
                    }
                }
                continue;
            }
            if (HIDDEN.contains(n)) {
                hidden = x.empty ? hidden : Math.max(0, hidden + (x.end ? -1 : 1));
                continue;
            }
            if (hidden > 0) {
                continue;
            }
            if (!x.end) {
                String id = x.attr("id");
                if (id == null && "a".equals(n)) {
                    id = x.attr("name");
                }
                if (id != null && !u.anchors.containsKey(id)) {
                    u.anchors.put(id, b.length());
                }
            }
            if (BLOCKS.contains(n)) {
                endParagraph(b);
            }
            if ("a".equals(n)) {
                if (!x.end && !x.empty && x.attr("href") != null) {
                    Link l = new Link();
                    l.start = b.length();
                    l.href = linkTarget(path, dir, x.attr("href"));
                    open.add(l);
                } else if (x.end && !open.isEmpty()) {
                    Link l = open.remove(open.size() - 1);
                    l.end = b.length();
                    if (l.end > l.start) {
                        u.links.add(l);
                    }
                }
            } else if (("img".equals(n) || "image".equals(n)) && !x.end) {
                String src = ("img".equals(n)) ? x.attr("src") : x.attr("href");
                if (src != null) {
                    addMedia(u, b, "img", resolve(dir, src), null, toInt(x.attr("width")), toInt(x.attr("height")));
                }
            } else if ("video".equals(n) || "audio".equals(n)) {
                av = null;
                if (!x.end) {
                    String src = x.attr("src");
                    av = addMedia(u, b, n, (src == null) ? null : resolve(dir, src),
                        (x.attr("poster") == null) ? null : resolve(dir, x.attr("poster")),
                        toInt(x.attr("width")), toInt(x.attr("height")));
                    av.loop = x.attr("loop") != null;
                    av.controls = x.attr("controls") != null;
                    if (x.empty) {
                        av = null;
                    }
                }
            } else if ("source".equals(n) && av != null && av.src == null && x.attr("src") != null) {
                av.src = resolve(dir, x.attr("src"));
            } else if (n.length() == 2 && n.charAt(0) == 'h' && n.charAt(1) >= '1' && n.charAt(1) <= '6') {
                if (!x.end && u.heading == null) {
                    heading = new StringBuilder();
                } else if (x.end && heading != null) {
                    String h = heading.toString().trim().replaceAll("\\s+", " ");
                    u.heading = (h.length() > 0) ? h : null;
                    heading = null;
                }
            }
        }
        while (b.length() > 0 && (b.charAt(b.length() - 1) == ' ' || b.charAt(b.length() - 1) == '\n')) {
            b.setLength(b.length() - 1);
        }
        u.text = b.toString();
        int len = u.text.length();
        for (Link l : u.links) {
            l.start = Math.min(l.start, len);
            l.end = Math.min(l.end, len);
        }
        for (Map.Entry<String, Integer> e : u.anchors.entrySet()) {
            e.setValue(Math.min(e.getValue(), len));
        }
        return u;
    }

    private static void endParagraph(StringBuilder b) {
        if (b.length() > 0 && b.charAt(b.length() - 1) == ' ') {
            b.setLength(b.length() - 1);
        }
        if (b.length() > 0 && b.charAt(b.length() - 1) != '\n') {
            b.append('\n');
        }
    }

    /** Puts an object character for an element, on a paragraph of its own. */
    private static Media addMedia(Unit u, StringBuilder b, String kind, String src, String poster, int w, int h) {
        Media m = new Media();
        m.kind = kind;
        m.src = src;
        m.poster = poster;
        m.w = w;
        m.h = h;
        if ("img".equals(kind) && src != null && (w <= 0 || h <= 0)) {
            int[] size = imageSize(src);
            if (size != null) {
                m.w = size[0];
                m.h = size[1];
            }
        }
        endParagraph(b);
        m.off = b.length();
        b.append(OBJ).append('\n');
        u.media.add(m);
        return m;
    }

    /** An external link keeps its URL; an internal one becomes "zip/path#fragment". */
    private static String linkTarget(String path, String dir, String href) {
        href = href.trim();
        if (isExternal(href)) {
            return href;
        }
        int hash = href.indexOf('#');
        String frag = (hash >= 0) ? href.substring(hash) : "";
        String file = (hash >= 0) ? href.substring(0, hash) : href;
        return ((file.length() == 0) ? path : resolve(dir, file)) + frag;
    }

    private static boolean isExternal(String href) {
        return href.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*") || href.toLowerCase(Locale.US).startsWith("www.");
    }

    private static int openPdf(File f) throws IOException {
        try {
            sDoc = Loader.loadPDF(f);
        } catch (InvalidPasswordException e) {
            return STATUS_PASSWORD;
        } catch (IOException e) {
            return fileContains(f, "/Encrypt") ? STATUS_PROTECTED : STATUS_CANNOT_OPEN;
        }
        if (sDoc.isEncrypted()) {
            String filter = (sDoc.getEncryption() == null) ? null : sDoc.getEncryption().getFilter();
            return (filter == null || "Standard".equals(filter)) ? STATUS_PASSWORD : STATUS_PROTECTED;
        }
        sPdf = true;
        int n = sDoc.getNumberOfPages();
        if (n <= 0) {
            return STATUS_CANNOT_OPEN;
        }
        for (int i = 0; i < n; i++) {
            Unit u = new Unit();
            PDPage page = sDoc.getPage(i);
            PDRectangle r = page.getCropBox();
            boolean turned = (page.getRotation() % 180) != 0;
            u.width = turned ? r.getHeight() : r.getWidth();
            u.height = turned ? r.getWidth() : r.getHeight();
            sUnits.add(u);
        }
        List<String> names = new ArrayList<String>();
        List<Integer> pages = new ArrayList<Integer>();
        try {
            if (sDoc.getDocumentCatalog().getDocumentOutline() != null) {
                readOutline(sDoc.getDocumentCatalog().getDocumentOutline(), 0, names, pages);
            }
        } catch (Exception e) {
            // an unreadable outline leaves the PDF without chapters
        }
        sChapterNames = names.toArray(new String[names.size()]);
        sChapterUnits = new int[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            sChapterUnits[i] = pages.get(i);
        }
        PDDocumentInformation info = sDoc.getDocumentInformation();
        String title = (info == null) ? null : info.getTitle();
        sMeta.put("dc.title", (title == null || title.trim().length() == 0) ? baseName(f.getName()) : title.trim());
        if (info != null && info.getAuthor() != null) {
            sMeta.put("dc.creator", info.getAuthor());
        }
        return STATUS_OK;
    }

    private static void readOutline(PDOutlineNode node, int depth, List<String> names, List<Integer> pages) throws IOException {
        for (PDOutlineItem item : node.children()) {
            if (names.size() >= 1000 || depth > 8) {
                return;
            }
            PDPage page = item.findDestinationPage(sDoc);
            int index = (page == null) ? -1 : sDoc.getPages().indexOf(page);
            String title = (item.getTitle() == null) ? "" : item.getTitle().trim();
            if (index >= 0) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < depth; i++) {
                    b.append("    ");
                }
                names.add(b.append(title).toString());
                pages.add(index);
            }
            readOutline(item, depth + 1, names, pages);
        }
    }

    private static boolean fileContains(File f, String what) {
        try {
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[65536];
                String carry = "";
                int n;
                while ((n = in.read(buf)) > 0) {
                    String s = carry + new String(buf, 0, n, "ISO-8859-1");
                    if (s.contains(what)) {
                        return true;
                    }
                    carry = s.substring(Math.max(0, s.length() - what.length()));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
        }
        return false;
    }

    /** The text of a unit; a PDF page's text and character boxes are read on first use. */
    private static String textOf(int u) {
        Unit unit = sUnits.get(u);
        if (unit.text == null) {
            unit.text = "";
            try {
                PageStripper s = new PageStripper();
                s.setSortByPosition(true);
                s.setStartPage(u + 1);
                s.setEndPage(u + 1);
                s.writeText(sDoc, new StringWriter());
                while (s.text.length() > 0 && Character.isWhitespace(s.text.charAt(s.text.length() - 1))) {
                    s.text.setLength(s.text.length() - 1);
                }
                unit.text = s.text.toString();
                unit.box = Arrays.copyOf(s.box, unit.text.length() * 4);
                unit.size = Arrays.copyOf(s.size, unit.text.length());
                for (PDAnnotation a : sDoc.getPage(u).getAnnotations()) {
                    if (a instanceof PDAnnotationLink) {
                        pdfLink(unit, (PDAnnotationLink) a, sDoc.getPage(u).getCropBox());
                    }
                }
            } catch (Exception e) {
                unit.text = "";
            } catch (LinkageError e) {
                unit.text = "";
            }
        }
        return unit.text;
    }

    /** Turns a PDF link annotation into a link over the characters inside its rectangle. */
    private static void pdfLink(Unit unit, PDAnnotationLink a, PDRectangle crop) throws IOException {
        String href = null;
        PDDestination d = a.getDestination();
        if (a.getAction() instanceof PDActionURI) {
            href = ((PDActionURI) a.getAction()).getURI();
        } else if (d == null && a.getAction() instanceof PDActionGoTo) {
            d = ((PDActionGoTo) a.getAction()).getDestination();
        }
        if (d instanceof PDNamedDestination) {
            d = sDoc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) d);
        }
        if (href == null && d instanceof PDPageDestination && ((PDPageDestination) d).retrievePageNumber() >= 0) {
            href = "#" + ((PDPageDestination) d).retrievePageNumber();
        }
        PDRectangle r = a.getRectangle();
        if (href == null || r == null) {
            return;
        }
        float left = r.getLowerLeftX() - crop.getLowerLeftX(), right = r.getUpperRightX() - crop.getLowerLeftX();
        float top = crop.getUpperRightY() - r.getUpperRightY(), bottom = crop.getUpperRightY() - r.getLowerLeftY();
        Link l = new Link();
        l.start = -1;
        l.href = href;
        for (int i = 0; i < unit.text.length(); i++) {
            float x = (unit.box[i * 4] + unit.box[i * 4 + 2]) / 2, y = (unit.box[i * 4 + 1] + unit.box[i * 4 + 3]) / 2;
            if (x >= left && x <= right && y >= top && y <= bottom) {
                l.start = (l.start < 0) ? i : l.start;
                l.end = i + 1;
            }
        }
        if (l.start >= 0) {
            unit.links.add(l);
        }
    }

    /** Collects a PDF page's characters with their boxes (points, from the top left). */
    private static class PageStripper extends PDFTextStripper {
        final StringBuilder text = new StringBuilder();
        float[] box = new float[256];
        float[] size = new float[64];

        private void add(char c, float left, float top, float right, float bottom, float fs) {
            int i = text.length();
            if (box.length < (i + 1) * 4) {
                box = Arrays.copyOf(box, box.length * 2 + 4);
                size = Arrays.copyOf(size, box.length / 4);
            }
            text.append(c);
            box[i * 4] = left;
            box[i * 4 + 1] = top;
            box[i * 4 + 2] = right;
            box[i * 4 + 3] = bottom;
            size[i] = fs;
        }

        private void separator(char c) {
            int i = text.length();
            if (i == 0 || text.charAt(i - 1) == '\n' || (c == ' ' && text.charAt(i - 1) == ' ')) {
                return;
            }
            float x = box[i * 4 - 2];
            add(c, x, box[i * 4 - 3], x, box[i * 4 - 1], size[i - 1]);
        }

        @Override
        protected void writeString(String s, List<TextPosition> positions) throws IOException {
            for (TextPosition p : positions) {
                String u = p.getUnicode();
                if (u == null || u.length() == 0) {
                    continue;
                }
                float fs = p.getFontSizeInPt();
                if (fs <= 0) {
                    fs = (p.getHeightDir() > 0) ? p.getHeightDir() * 1.4f : 10f;
                }
                float w = p.getWidthDirAdj() / u.length();
                for (int k = 0; k < u.length(); k++) {
                    float left = p.getXDirAdj() + k * w;
                    add(u.charAt(k), left, p.getYDirAdj() - fs * 0.8f, left + w, p.getYDirAdj() + fs * 0.2f, fs);
                }
            }
        }

        @Override
        protected void writeWordSeparator() throws IOException {
            separator(' ');
        }

        @Override
        protected void writeLineSeparator() throws IOException {
            separator('\n');
        }
    }

    // ---------------------------------------------------------------- book information

    /**
     * @param key a Dublin Core name such as "DC.title" or "DC.creator" (any case)
     * @return the value, or "" when the book has none
     */
    public static synchronized String getMetaData(String key) {
        String v = (key == null) ? null : sMeta.get(key.toLowerCase(Locale.US));
        return (v == null) ? "" : v;
    }

    /** @return the number of chapters: EPUB spine items, or PDF outline entries */
    public static synchronized int getNumChapters() {
        return sChapterNames.length;
    }

    /** @return the chapter names in order; four leading spaces per level of depth */
    public static synchronized String[] getChapterList() {
        return sChapterNames.clone();
    }

    /** @return the number of pages in the current layout (PDF: its pages) */
    public static synchronized int getNumPages() {
        layout();
        return sPages.size();
    }

    /**
     * @param index a zero-based chapter index
     * @return the ONE-based page on which the chapter starts (a PDF without outline has one
     * chapter on page 1; an index past the last chapter gives getNumPages() + 1)
     */
    public static synchronized double getChapterPagePositionFromIndex(int index) {
        layout();
        if (index < 0 || sChapterUnits.length == 0) {
            return 1;
        }
        if (index >= sChapterUnits.length) {
            return sPages.size() + 1;
        }
        return sFirstPage[sChapterUnits[index]] + 1;
    }

    /** @return the size of the current page: PDF in points, EPUB the viewport in pixels */
    public static synchronized double[] getNaturalSize() {
        layout();
        if (sPdf && !sPages.isEmpty()) {
            Unit u = sUnits.get(cur().unit);
            return new double[] {u.width, u.height};
        }
        return new double[] {sWidth, sHeight};
    }

    // ---------------------------------------------------------------- settings

    /** Sets the page size in pixels; a change lays the book out again. */
    public static synchronized void setViewportSize(int width, int height) {
        if (width > 0 && height > 0 && (width != sWidth || height != sHeight)) {
            sWidth = width;
            sHeight = height;
            sDirty = true;
        }
    }

    /** Sets the margins in pixels (top, right, bottom, left); all -1 means the book's own. */
    public static synchronized void setMargins(int top, int right, int bottom, int left) {
        int[] m = {top, right, bottom, left};
        if (!Arrays.equals(m, sMargins)) {
            sMargins = m;
            sDirty = true;
        }
    }

    /** Sets the font size in points. */
    public static synchronized void setFontSize(double size) {
        if (size > 0 && size != sFontSize) {
            sFontSize = size;
            sDirty = true;
        }
    }

    /** Sets the line height in percent of the font size; 100 or less means the book's own. */
    public static synchronized void setLineHeight(int percent) {
        if (percent != sLineHeight) {
            sLineHeight = percent;
            sDirty = true;
        }
    }

    /** Sets the font family by name ("Georgia"...); the font file is /system/fonts/NAME.ttf. */
    public static synchronized void setFontStyleSheet(String family) {
        sFamily = family;
    }

    /** Sets the theme (1 normal, 2 night, 3 gray, 4 butter, 5 mocha, 6 sepia): page colours. */
    public static synchronized void setBackgroundColor(int theme) {
        sTheme = (theme >= 1 && theme < THEME_BACKGROUND.length) ? theme : 1;
    }

    /**
     * Sets the drawing scale. For a PDF the pixels per point become the largest that fit the
     * current page in width x height (scale itself when they are not positive); EPUB pages are
     * always drawn at one pixel per pixel.
     */
    public static synchronized void setScale(double scale, int width, int height) {
        if (sPdf && !sUnits.isEmpty() && width > 0 && height > 0) {
            Unit u = sUnits.get(cur().unit);
            sScale = Math.min(width / (double) u.width, height / (double) u.height);
        } else if (scale > 0) {
            sScale = scale;
        }
    }

    /** Marks the book as a newspaper (kept; the layout is the same). */
    public static synchronized void setIsNewspaper(boolean newspaper) {
        sNewspaper = newspaper;
    }

    // ---------------------------------------------------------------- licences and keys

    /** Stores a hash; the stand-in holds no key, so it unlocks nothing. */
    public static synchronized void setHash(String hash) {
        sHash = hash;
    }

    /** @return the hash last stored with setHash, or null */
    public static synchronized String getHash() {
        return sHash;
    }

    /** Always fails (-1): no hash can be derived without the engine's key. */
    public static synchronized int setPassHash(String email, String card) {
        return -1;
    }

    /** Stores a licence; it unlocks nothing. */
    public static synchronized void setLicense(String path, String product, String license) {
        sLicensePath = path;
        sLicenseProduct = product;
        sLicense = license;
    }

    // ---------------------------------------------------------------- layout

    private static void layout() {
        if (!sDirty) {
            return;
        }
        sDirty = false;
        sPages.clear();
        int[] m = sMargins.clone();
        int[] publisher = {20, 24, 20, 24};
        for (int i = 0; i < 4; i++) {
            m[i] = (m[i] < 0) ? publisher[i] : m[i];
        }
        sFontPx = (float) Math.max(6, sFontSize * DPI / 72);
        sLineH = (int) Math.round(sFontPx * Math.max(120, sLineHeight) / 100.0);
        sCellW = Math.max(1, Math.round(sFontPx * 0.52f));
        sLeft = m[3];
        sTop = m[0];
        sCols = Math.max(8, (sWidth - m[1] - m[3]) / sCellW);
        sRows = Math.max(2, (sHeight - m[0] - m[2]) / sLineH);
        sFirstPage = new int[sUnits.size()];
        for (int u = 0; u < sUnits.size(); u++) {
            sFirstPage[u] = sPages.size();
            if (sPdf) {
                Page p = new Page();
                p.unit = u;
                sPages.add(p);
            } else {
                layoutUnit(u);
            }
        }
    }

    /** Wraps a chapter's paragraphs into lines of sCols cells and fills pages of sRows rows. */
    private static void layoutUnit(int u) {
        Unit unit = sUnits.get(u);
        String s = unit.text;
        int n = s.length();
        List<Line> lines = new ArrayList<Line>();
        int pos = 0;
        while (pos < n) {
            int pe = s.indexOf('\n', pos);
            pe = (pe < 0) ? n : pe;
            if (s.charAt(pos) == OBJ) {
                Line l = mediaLine(unit, pos);
                l.next = Math.min(n, pe + 1);
                lines.add(l);
                pos = l.next;
                continue;
            }
            int a = pos;
            do {
                int e = pe;
                if (pe - a > sCols) {
                    int sp = s.lastIndexOf(' ', a + sCols);
                    e = (sp > a) ? sp : a + sCols;
                }
                int next = e;
                while (next < pe && s.charAt(next) == ' ') {
                    next++;
                }
                Line l = new Line();
                l.start = a;
                l.end = e;
                l.next = (next >= pe) ? Math.min(n, pe + 1) : next;
                lines.add(l);
                a = next;
            } while (a < pe);
            pos = Math.min(n, pe + 1);
        }
        Page page = new Page();
        page.unit = u;
        sPages.add(page);
        int row = 0;
        for (Line l : lines) {
            if (row + l.rows > sRows && !page.lines.isEmpty()) {
                page.end = l.start;
                page = new Page();
                page.unit = u;
                page.start = l.start;
                sPages.add(page);
                row = 0;
            }
            l.row = row;
            row += l.rows;
            page.lines.add(l);
        }
        page.end = n;
    }

    private static Line mediaLine(Unit unit, int off) {
        Line l = new Line();
        l.start = off;
        l.end = off + 1;
        for (Media m : unit.media) {
            if (m.off == off) {
                l.media = m;
            }
        }
        int maxW = sCols * sCellW, maxH = sRows * sLineH;
        Media m = l.media;
        double w = (m != null && m.w > 0) ? m.w : ("img".equals(m == null ? "img" : m.kind) ? 300 : 320);
        double h = (m != null && m.h > 0) ? m.h : ("img".equals(m == null ? "img" : m.kind) ? 200 : 240);
        if (m != null && "audio".equals(m.kind)) {
            w = maxW;
            h = Math.max(2 * sLineH, 90);
        } else if (m != null && "video".equals(m.kind)) {
            h += 65;
        }
        if (w > maxW) {
            h = h * maxW / w;
            w = maxW;
        }
        if (h > maxH) {
            w = w * maxH / h;
            h = maxH;
        }
        l.w = Math.max(1, (int) w);
        l.h = Math.max(1, (int) h);
        l.rows = Math.max(1, Math.min(sRows, (l.h + sLineH - 1) / sLineH));
        return l;
    }

    private static boolean isObjectLine(String s, Line l) {
        return l.end == l.start + 1 && s.charAt(l.start) == OBJ;
    }

    /** @return the index of the page holding offset off of unit u */
    private static int pageOf(int u, int off) {
        layout();
        if (sPages.isEmpty()) {
            return 0;
        }
        u = Math.max(0, Math.min(u, sUnits.size() - 1));
        int first = sFirstPage[u];
        int last = ((u + 1 < sFirstPage.length) ? sFirstPage[u + 1] : sPages.size()) - 1;
        for (int p = last; p > first; p--) {
            if (off >= sPages.get(p).start) {
                return p;
            }
        }
        return first;
    }

    private static int curIndex() {
        return pageOf(sUnit, sOffset);
    }

    private static Page cur() {
        layout();
        return sPages.isEmpty() ? null : sPages.get(curIndex());
    }

    private static int pageEnd(Page p) {
        return sPdf ? textOf(p.unit).length() : p.end;
    }

    private static void moveTo(int u, int off) {
        sUnit = u;
        sOffset = off;
    }

    // ---------------------------------------------------------------- locations and moving

    private static String loc(int u, int off) {
        if (sPdf) {
            return "pdfloc," + u + "," + off + ",0,0,0,0,0";
        }
        return "epubloc(" + u + "," + off + ")";
    }

    /** @return {unit, offset} of a location of the open book, or null */
    private static int[] parse(String loc) {
        if (loc == null || sUnits.isEmpty()) {
            return null;
        }
        String s = loc.trim();
        String[] f;
        if (!sPdf && s.startsWith("epubloc(") && s.endsWith(")")) {
            f = s.substring(8, s.length() - 1).split(",");
        } else if (sPdf && s.startsWith("pdfloc,")) {
            f = s.substring(7).split(",");
        } else {
            return null;
        }
        try {
            int u = Integer.parseInt(f[0].trim());
            int off = Integer.parseInt(f[1].trim());
            if (u < 0 || u >= sUnits.size()) {
                return null;
            }
            return new int[] {u, Math.max(0, Math.min(off, textOf(u).length()))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** @return the location of the first character on the current page */
    public static synchronized String getScreenStart() {
        Page p = cur();
        return (p == null) ? loc(0, 0) : loc(p.unit, p.start);
    }

    /** @return the location of the LAST character on the current page (not one past it) */
    public static synchronized String getScreenEnd() {
        Page p = cur();
        return (p == null) ? loc(0, 0) : loc(p.unit, Math.max(p.start, pageEnd(p) - 1));
    }

    /** @return the location of the current page: the same as getScreenStart */
    public static synchronized String getCurrentLocation() {
        return getScreenStart();
    }

    /** @return the location of the start of the book */
    public static synchronized String getBeginning() {
        return loc(0, 0);
    }

    /** @return the location of the end of the book (its last page) */
    public static synchronized String getEnd() {
        if (sUnits.isEmpty()) {
            return loc(0, 0);
        }
        int u = sUnits.size() - 1;
        return loc(u, sPdf ? 0 : textOf(u).length());
    }

    /**
     * Goes to the page holding a location.
     *
     * @return false (and no move) for null or a location this book does not have
     */
    public static synchronized boolean goToLocation(String loc) {
        int[] p = parse(loc);
        if (p == null) {
            return false;
        }
        moveTo(p[0], p[1]);
        return true;
    }

    /** Goes to a zero-based page; false (no move) when out of range. */
    public static synchronized boolean goToPage(int page) {
        layout();
        if (page < 0 || page >= sPages.size()) {
            return false;
        }
        moveTo(sPages.get(page).unit, sPages.get(page).start);
        return true;
    }

    /** Goes to the first page of a zero-based chapter; false when out of range. */
    public static synchronized boolean goToChapterIndex(int index) {
        if (index < 0 || index >= sChapterUnits.length) {
            return false;
        }
        moveTo(sChapterUnits[index], 0);
        return true;
    }

    /** Moves one page forward; false at the last page. */
    public static synchronized boolean getNextPage() {
        layout();
        int i = curIndex();
        if (sPages.isEmpty() || i + 1 >= sPages.size()) {
            return false;
        }
        moveTo(sPages.get(i + 1).unit, sPages.get(i + 1).start);
        return true;
    }

    /** Moves one page back; false at the first page. */
    public static synchronized boolean getPreviousPage() {
        layout();
        int i = curIndex();
        if (sPages.isEmpty() || i <= 0) {
            return false;
        }
        moveTo(sPages.get(i - 1).unit, sPages.get(i - 1).start);
        return true;
    }

    /** @return the zero-based index of the current page */
    public static synchronized double getCurrentPagePosition() {
        layout();
        return sPages.isEmpty() ? 0 : curIndex();
    }

    /**
     * @return the zero-based page of a location plus its fraction through that page (so
     * (int) gives the page and positions order as the text does); 0 for an unknown location
     */
    public static synchronized double getPagePosition(String loc) {
        int[] l = parse(loc);
        if (l == null) {
            return 0;
        }
        int i = pageOf(l[0], l[1]);
        Page p = sPages.get(i);
        int len = Math.max(1, pageEnd(p) - p.start);
        return i + Math.min(0.999, Math.max(0, l[1] - p.start) / (double) len);
    }

    // ---------------------------------------------------------------- page geometry

    /**
     * Boxes of the current page's characters: for each offset from p.start, left, top, right,
     * bottom and line number, in page pixels. Spaces at line ends and newlines have no width.
     */
    private static float[] boxes(Page p) {
        int n = Math.max(0, pageEnd(p) - p.start);
        float[] b = new float[n * 5];
        if (sPdf) {
            Unit u = sUnits.get(p.unit);
            textOf(p.unit);
            int line = 0;
            for (int i = 0; i < n; i++) {
                for (int k = 0; k < 4; k++) {
                    b[i * 5 + k] = (float) (u.box[i * 4 + k] * sScale);
                }
                b[i * 5 + 4] = line;
                if (u.text.charAt(i) == '\n') {
                    line++;
                }
            }
            return b;
        }
        int lineNo = 0;
        for (Line l : p.lines) {
            float top = sTop + l.row * sLineH;
            for (int i = l.start; i < l.next && i < p.start + n; i++) {
                int k = (i - p.start) * 5;
                if (isObjectLine(sUnits.get(p.unit).text, l)) {
                    float left = sLeft + (sCols * sCellW - l.w) / 2f;
                    boolean obj = i < l.end;
                    b[k] = left;
                    b[k + 1] = top;
                    b[k + 2] = obj ? left + l.w : left;
                    b[k + 3] = top + (obj ? l.h : sLineH);
                } else {
                    float left = sLeft + (Math.min(i, l.end) - l.start) * sCellW;
                    b[k] = left;
                    b[k + 1] = top;
                    b[k + 2] = (i < l.end) ? left + sCellW : left;
                    b[k + 3] = top + sLineH;
                }
                b[k + 4] = lineNo;
            }
            lineNo++;
        }
        return b;
    }

    /** @return the offset of the character under a point of the current page, or -1 */
    private static int charAt(double x, double y) {
        Page p = cur();
        if (p == null) {
            return -1;
        }
        float[] b = boxes(p);
        for (int i = 0; i < b.length / 5; i++) {
            int k = i * 5;
            if (b[k + 2] > b[k] && x >= b[k] && x < b[k + 2] && y >= b[k + 1] && y < b[k + 3]) {
                return p.start + i;
            }
        }
        return -1;
    }

    /** @return the caret (offset) nearest to a point: on the line at y, before the character at x */
    private static int caretAt(double x, double y) {
        Page p = cur();
        if (p == null) {
            return 0;
        }
        float[] b = boxes(p);
        int n = b.length / 5;
        if (n == 0) {
            return p.start;
        }
        float line = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < n && best > 0; i++) {
            float top = b[i * 5 + 1], bottom = b[i * 5 + 3];
            double d = (y < top) ? top - y : (y >= bottom) ? y - bottom + 1 : 0;
            if (d < best) {
                best = d;
                line = b[i * 5 + 4];
            }
        }
        int first = -1, lastShown = -1;
        for (int i = 0; i < n; i++) {
            int k = i * 5;
            if (b[k + 4] != line) {
                continue;
            }
            first = (first < 0) ? i : first;
            if (b[k + 2] > b[k]) {
                if (x < (b[k] + b[k + 2]) / 2) {
                    return p.start + i;
                }
                lastShown = i;
            }
        }
        return p.start + ((lastShown >= 0) ? lastShown + 1 : first);
    }

    /** @return the boxes (one per line) of unit u's range a..b on the current page, or null */
    private static double[] rangeBoxes(int u, int a, int b) {
        Page p = cur();
        if (p == null || p.unit != u || a >= b) {
            return null;
        }
        float[] bx = boxes(p);
        List<double[]> out = new ArrayList<double[]>();
        double[] box = null;
        float line = -1;
        int from = Math.max(a, p.start), to = Math.min(b, p.start + bx.length / 5);
        for (int i = from; i < to; i++) {
            int k = (i - p.start) * 5;
            if (bx[k + 2] <= bx[k]) {
                continue;
            }
            if (box == null || bx[k + 4] != line) {
                box = new double[] {bx[k], bx[k + 1], bx[k + 2], bx[k + 3]};
                line = bx[k + 4];
                out.add(box);
            } else {
                box[0] = Math.min(box[0], bx[k]);
                box[1] = Math.min(box[1], bx[k + 1]);
                box[2] = Math.max(box[2], bx[k + 2]);
                box[3] = Math.max(box[3], bx[k + 3]);
            }
        }
        if (out.isEmpty()) {
            return null;
        }
        double[] flat = new double[out.size() * 4];
        for (int i = 0; i < out.size(); i++) {
            System.arraycopy(out.get(i), 0, flat, i * 4, 4);
            flat[i * 4 + 3] -= 1;
        }
        return flat;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '\'' || c == '\u2019' || c == '-';
    }

    /**
     * Selects the word under a point (see getHighlightedWord).
     *
     * @return its boxes (more than one group when it runs over lines), or null for no word
     */
    public static synchronized double[] getWordBoundingBox(double x, double y) {
        sWord = "";
        int c = charAt(x, y);
        Page p = cur();
        if (c < 0) {
            return null;
        }
        String s = textOf(p.unit);
        if (!isWordChar(s.charAt(c))) {
            return null;
        }
        int a = c, b = c + 1;
        while (a > p.start && isWordChar(s.charAt(a - 1))) {
            a--;
        }
        while (b < pageEnd(p) && isWordChar(s.charAt(b))) {
            b++;
        }
        while (a < b && !Character.isLetterOrDigit(s.charAt(a))) {
            a++;
        }
        while (b > a && !Character.isLetterOrDigit(s.charAt(b - 1))) {
            b--;
        }
        if (a >= b) {
            return null;
        }
        sWord = s.substring(a, b);
        return rangeBoxes(p.unit, a, b);
    }

    /** @return the word selected by the last getWordBoundingBox, or "" */
    public static synchronized String getHighlightedWord() {
        return sWord;
    }

    /** @return the boxes of the text between two points of the current page, or null */
    public static synchronized double[] getLineBoundingBox(double x1, double y1, double x2, double y2) {
        Page p = cur();
        if (p == null) {
            return null;
        }
        int a = caretAt(x1, y1), b = caretAt(x2, y2);
        return rangeBoxes(p.unit, Math.min(a, b), Math.max(a, b));
    }

    /** @return the location of the caret nearest to a point of the current page */
    public static synchronized String getSelectionLocation(double x, double y) {
        Page p = cur();
        return (p == null) ? loc(0, 0) : loc(p.unit, caretAt(x, y));
    }

    /** @return the text from start up to (not including) end, across chapters; never null */
    public static synchronized String getText(String start, String end) {
        int[] a = parse(start), b = parse(end);
        if (a == null || b == null) {
            return "";
        }
        if (a[0] > b[0] || (a[0] == b[0] && a[1] > b[1])) {
            int[] t = a;
            a = b;
            b = t;
        }
        StringBuilder out = new StringBuilder();
        for (int u = a[0]; u <= b[0] && out.length() < 100000; u++) {
            String s = textOf(u);
            int from = (u == a[0]) ? a[1] : 0, to = (u == b[0]) ? b[1] : s.length();
            if (u > a[0]) {
                out.append('\n');
            }
            out.append(s, from, Math.max(from, to));
        }
        return out.toString().replace(String.valueOf(OBJ), "");
    }

    /** @return the boxes of a range on the current page, or null when none of it is there */
    public static synchronized double[] getBoundingBoxes(String start, String end) {
        int[] a = parse(start), b = parse(end);
        if (a == null || b == null || a[0] != b[0]) {
            return (a == null || b == null) ? null : rangeBoxes(a[0], a[1], textOf(a[0]).length());
        }
        return rangeBoxes(a[0], Math.min(a[1], b[1]), Math.max(a[1], b[1]));
    }

    /**
     * Fills out[0..3] with the first box of a range on the current page and out[4..7] with its
     * last box when it has more than one line (else out[4..7] = -1); all -1 when it is not there.
     */
    public static synchronized void getBoundingBox(double[] out, String start, String end) {
        if (out == null) {
            return;
        }
        Arrays.fill(out, -1.0);
        double[] b = getBoundingBoxes(start, end);
        if (b == null) {
            return;
        }
        System.arraycopy(b, 0, out, 0, Math.min(4, out.length));
        if (b.length > 4 && out.length >= 8) {
            System.arraycopy(b, b.length - 4, out, 4, 4);
        }
    }

    // ---------------------------------------------------------------- highlights

    /** Adds a highlight in text order; equal starts keep the order they came in. */
    private static int addMark(int[] a, int[] b, int color) {
        Mark m = new Mark();
        m.unit = a[0];
        m.start = Math.min(a[1], b[1]);
        m.end = (a[0] == b[0]) ? Math.max(a[1], b[1]) : textOf(a[0]).length();
        m.color = color & 0xFFFFFF;
        int i = 0;
        while (i < sMarks.size() && (sMarks.get(i).unit < m.unit
            || (sMarks.get(i).unit == m.unit && sMarks.get(i).start <= m.start))) {
            i++;
        }
        sMarks.add(i, m);
        return i;
    }

    /**
     * Highlights a range in colour 0xRRGGBB. Highlights are kept in text order and an index is a
     * position in that order (so it matches the app's annotations sorted by position).
     *
     * @return the new highlight's index, or -1 for an unknown or empty range
     */
    public static synchronized int highlightSelection(String start, String end, int color) {
        int[] a = parse(start), b = parse(end);
        if (a == null || b == null || (a[0] == b[0] && a[1] == b[1])) {
            return -1;
        }
        if (b[0] < a[0]) {
            int[] t = a;
            a = b;
            b = t;
        }
        return addMark(a, b, color);
    }

    /** Adds many highlights; indices[i] gets the final index of the i-th (-1 when refused). */
    public static synchronized void highlightSelections(String[] start, String[] end, int[] color, int[] indices) {
        if (start == null || end == null || color == null) {
            return;
        }
        int n = Math.min(start.length, Math.min(end.length, color.length));
        Mark[] added = new Mark[n];
        for (int i = 0; i < n; i++) {
            int index = highlightSelection(start[i], end[i], color[i]);
            added[i] = (index >= 0) ? sMarks.get(index) : null;
        }
        for (int i = 0; indices != null && i < Math.min(n, indices.length); i++) {
            indices[i] = (added[i] == null) ? -1 : sMarks.indexOf(added[i]);
        }
    }

    /** Recolours the highlight over exactly start..end (or the first one holding start). */
    public static synchronized void colorHighlightAt(String start, String end, int color) {
        int[] a = parse(start), b = parse(end);
        if (a == null) {
            return;
        }
        Mark found = null;
        for (Mark m : sMarks) {
            if (m.unit == a[0] && m.start == a[1] && (b == null || m.end == b[1])) {
                found = m;
                break;
            }
            if (found == null && m.unit == a[0] && m.start <= a[1] && a[1] < m.end) {
                found = m;
            }
        }
        if (found != null) {
            found.color = color & 0xFFFFFF;
        }
    }

    /** Removes the highlight at an index (later ones move down by one). */
    public static synchronized void removeHighlight(int index) {
        if (index >= 0 && index < sMarks.size()) {
            sMarks.remove(index);
        }
    }

    /** Removes every highlight. */
    public static synchronized void removeResetHighlight() {
        sMarks.clear();
    }

    /** @return the index of the highlight under a point of the current page, or -1 */
    public static synchronized int getHighlightIndexAt(double x, double y) {
        int c = charAt(x, y);
        Page p = cur();
        for (int i = 0; c >= 0 && i < sMarks.size(); i++) {
            Mark m = sMarks.get(i);
            if (m.unit == p.unit && m.start <= c && c < m.end) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- links

    /** @return the current page's links, internal ones or external ones */
    private static List<Link> pageLinks(boolean internal) {
        List<Link> out = new ArrayList<Link>();
        Page p = cur();
        if (p == null) {
            return out;
        }
        int end = pageEnd(p);
        for (Link l : sUnits.get(p.unit).links) {
            if (l.end > p.start && l.start < end && isExternal(l.href) != internal) {
                out.add(l);
            }
        }
        return out;
    }

    /** @return {unit, offset} of an internal link's target, or null */
    private static int[] target(String href) {
        if (sPdf) {
            int page = href.startsWith("#") ? toInt(href.substring(1)) : -1;
            return (page >= 0 && page < sUnits.size()) ? new int[] {page, 0} : null;
        }
        int hash = href.indexOf('#');
        String file = (hash >= 0) ? href.substring(0, hash) : href;
        String frag = (hash >= 0) ? href.substring(hash + 1) : null;
        for (int u = 0; u < sUnits.size(); u++) {
            if (sUnits.get(u).href.equalsIgnoreCase(file)) {
                Integer off = (frag == null) ? null : sUnits.get(u).anchors.get(frag);
                return new int[] {u, (off == null) ? 0 : off};
            }
        }
        return null;
    }

    /** @return the number of internal links on the current page */
    public static synchronized int getLinkCount() {
        return pageLinks(true).size();
    }

    /** @return the boxes of the current page's i-th internal link, or null */
    public static synchronized double[] getLinkBoundingBox(int index) {
        List<Link> links = pageLinks(true);
        if (index < 0 || index >= links.size()) {
            return null;
        }
        Link l = links.get(index);
        return rangeBoxes(cur().unit, l.start, l.end);
    }

    /** Follows the current page's i-th internal link; false when it has no target. */
    public static synchronized boolean selectLink(int index) {
        List<Link> links = pageLinks(true);
        int[] t = (index < 0 || index >= links.size()) ? null : target(links.get(index).href);
        if (t == null) {
            return false;
        }
        moveTo(t[0], t[1]);
        return true;
    }

    /**
     * @return the link under a point: an external link's URL as written (http..., www...,
     * mailto:...), an internal link's target location, or null (see getCursorType)
     */
    public static synchronized String getLinkURL(double x, double y) {
        int c = charAt(x, y);
        sCursor = (c < 0) ? CT_DEFAULT : CT_TEXT;
        if (c < 0) {
            return null;
        }
        for (Link l : sUnits.get(cur().unit).links) {
            if (l.start <= c && c < l.end) {
                sCursor = CT_POINTER;
                if (isExternal(l.href)) {
                    return l.href;
                }
                int[] t = target(l.href);
                return (t == null) ? null : loc(t[0], t[1]);
            }
        }
        return null;
    }

    /** @return the cursor over the point of the last getLinkURL: 21 (CT_POINTER) on a link */
    public static synchronized int getCursorType() {
        return sCursor;
    }

    /** @return the boxes on the current page of the first link to url, or null */
    public static synchronized double[] getLinkURLBoundingBox(String url) {
        for (Link l : pageLinks(false)) {
            if (l.href.equals(url)) {
                return rangeBoxes(cur().unit, l.start, l.end);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- find

    /**
     * Finds up to max matches of text (ignoring case) after startAfter (null: the beginning) and
     * before endLoc (null: the end). For each: ctx[i] the match with up to contextLength
     * characters either side, start[i]/end[i] its locations (end one past the match), page[i] the
     * zero-based page of its start.
     *
     * @return the number of matches filled in
     */
    public static synchronized int getMatchesForText(String text, String startAfter, String endLoc, int max,
            int contextLength, String[] ctx, String[] start, String[] end, int[] page) {
        int count = 0;
        String needle = (text == null) ? "" : text.trim();
        int[] from = parse(startAfter), stop = parse(endLoc);
        int limit = Math.min(max, Math.min(start == null ? 0 : start.length, end == null ? 0 : end.length));
        limit = Math.min(limit, Math.min(ctx == null ? 0 : ctx.length, page == null ? 0 : page.length));
        int m = needle.length();
        search:
        for (int u = (from == null) ? 0 : from[0]; m > 0 && u < sUnits.size() && count < limit; u++) {
            String s = textOf(u);
            for (int i = (from != null && u == from[0]) ? from[1] : 0; i + m <= s.length() && count < limit; i++) {
                if (sCancel) {
                    break search;
                }
                if (!s.regionMatches(true, i, needle, 0, m)) {
                    continue;
                }
                if (stop != null && (u > stop[0] || (u == stop[0] && i >= stop[1]))) {
                    break search;
                }
                int a = Math.max(0, i - Math.max(0, contextLength));
                int b = Math.min(s.length(), i + m + Math.max(0, contextLength));
                while (a > 0 && a < i && !Character.isWhitespace(s.charAt(a - 1))) {
                    a++;
                }
                while (b < s.length() && b > i + m && !Character.isWhitespace(s.charAt(b))) {
                    b--;
                }
                ctx[count] = s.substring(a, b).replace('\n', ' ').replace(String.valueOf(OBJ), "").trim();
                start[count] = loc(u, i);
                end[count] = loc(u, i + m);
                page[count] = pageOf(u, i);
                count++;
                i += m - 1;
            }
        }
        sCancel = false;
        return count;
    }

    /** Forgets a cancelled search. */
    public static synchronized void resetFindText() {
        sCancel = false;
    }

    /** Stops a running getMatchesForText (not synchronized, so it can reach a running search). */
    public static void cancelProcessing() {
        sCancel = true;
    }

    // ---------------------------------------------------------------- drawing

    /** Draws the current page, with highlights and images, into a bitmap of the page's size. */
    public static synchronized void renderToBitmap(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        draw(new Canvas(bmp), 0, 0);
        announceMedia();
    }

    /** Draws the part of the current page at (x, y) of size width x height, at the current scale. */
    public static synchronized void renderAreaToBitmap(int x, int y, int width, int height, Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        draw(new Canvas(bmp), x, y);
    }

    private static void draw(Canvas c, float dx, float dy) {
        int bg = sPdf ? THEME_BACKGROUND[1] : THEME_BACKGROUND[sTheme];
        c.drawColor(bg);
        Page p = cur();
        if (p == null) {
            return;
        }
        c.save();
        c.translate(-dx, -dy);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Mark m : sMarks) {
            double[] b = (m.unit == p.unit) ? rangeBoxes(m.unit, m.start, m.end) : null;
            paint.setColor(0x80000000 | m.color);
            for (int i = 0; b != null && i < b.length; i += 4) {
                c.drawRect((float) b[i], (float) b[i + 1], (float) b[i + 2], (float) b[i + 3] + 1, paint);
            }
        }
        paint.setColor((sTheme == 2 && !sPdf) ? 0xFFE8E8E8 : 0xFF000000);
        paint.setTypeface(typeface());
        String s = textOf(p.unit);
        if (sPdf) {
            Unit u = sUnits.get(p.unit);
            paint.setTypeface(Typeface.DEFAULT);
            for (int i = 0; i < s.length(); i++) {
                int e = i;
                while (e < s.length() && s.charAt(e) != ' ' && s.charAt(e) != '\n' && u.box[e * 4 + 1] == u.box[i * 4 + 1]) {
                    e++;
                }
                if (e > i) {
                    float left = u.box[i * 4], right = u.box[e * 4 - 2];
                    drawFitted(c, paint, s.substring(i, e), (float) (u.size[i] * sScale), (float) (left * sScale),
                        (float) ((u.box[i * 4 + 3] - u.size[i] * 0.2f) * sScale), (float) ((right - left) * sScale));
                    i = e - 1;
                }
            }
        } else {
            paint.setTextSize(sFontPx);
            for (Line l : p.lines) {
                float top = sTop + l.row * sLineH;
                if (isObjectLine(s, l)) {
                    drawMedia(c, l, sLeft + (sCols * sCellW - l.w) / 2f, top, paint);
                    continue;
                }
                float base = top + (sLineH + sFontPx * 0.7f) / 2;
                int w = l.start;
                while (w < l.end) {
                    int e = s.indexOf(' ', w);
                    e = (e < 0 || e > l.end) ? l.end : e;
                    if (e > w) {
                        drawFitted(c, paint, s.substring(w, e), sFontPx, sLeft + (w - l.start) * sCellW, base, (e - w) * sCellW);
                    }
                    w = e + 1;
                }
            }
        }
        c.restore();
    }

    /** Draws a word at size px, narrowed when it would be wider than width. */
    private static void drawFitted(Canvas c, Paint paint, String word, float px, float x, float base, float width) {
        paint.setTextSize(px);
        paint.setTextScaleX(1f);
        float measured = paint.measureText(word);
        if (measured > width && width > 0) {
            paint.setTextScaleX(width / measured);
        }
        c.drawText(word, x, base, paint);
    }

    private static void drawMedia(Canvas c, Line l, float x, float y, Paint text) {
        Media m = l.media;
        RectF r = new RectF(x, y, x + l.w, y + l.h);
        Bitmap img = null;
        if (m != null) {
            byte[] data = entryBytes("img".equals(m.kind) ? m.src : m.poster);
            img = (data == null) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        if (img != null) {
            c.drawBitmap(img, null, r, null);
            return;
        }
        Paint fill = new Paint();
        fill.setColor(0xFF9A9A9A);
        c.drawRect(r, fill);
        String label = (m == null) ? "[image]" : "[" + m.kind + "]";
        c.drawText(label, x + sCellW, y + sLineH, text);
    }

    private static Typeface typeface() {
        if (sFamily != null && sFamily.equals(sTypefaceFamily)) {
            return sTypeface;
        }
        sTypefaceFamily = sFamily;
        sTypeface = Typeface.SERIF;
        if (sFamily != null) {
            String[] names = {sFamily.replace(" ", ""), sFamily.split(" ")[0]};
            for (String name : names) {
                File f = new File("/system/fonts/" + name + ".ttf");
                if (f.isFile()) {
                    try {
                        sTypeface = Typeface.createFromFile(f);
                        break;
                    } catch (RuntimeException e) {
                    }
                }
            }
        }
        return sTypeface;
    }

    // ---------------------------------------------------------------- media

    /** Tells the registered AdobeVideoInterface about the images and media on the page drawn. */
    private static void announceMedia() {
        Page p = cur();
        if (p == null || sPdf) {
            return;
        }
        AdobeVideoInterface cb = sVideo;
        int last = sUnits.size() - 1;
        if (cb != null && p.unit == last && !sLastChapterSent) {
            sLastChapterSent = true;
            cb.endOfTextChapterReached(sFirstPage[last] + 1);
        }
        for (Line l : p.lines) {
            Media m = l.media;
            if (m == null || m.src == null || cb == null) {
                continue;
            }
            int x = (int) (sLeft + (sCols * sCellW - l.w) / 2f), y = sTop + l.row * sLineH;
            String path = FILES_DIR + "/" + m.src.replace('/', '_');
            if ("img".equals(m.kind)) {
                sImageFiles.put(path, m.src);
                cb.setImage(path, x, y, l.w, l.h);
                continue;
            }
            sMediaFiles.put(path, m.src);
            int pw = l.w, ph = l.h;
            if (m.poster != null) {
                String poster = FILES_DIR + "/poster_" + m.poster.replace('/', '_');
                if (new File(poster).exists() || writeEntry(m.poster, poster)) {
                    cb.setPosterImage(poster);
                }
            }
            int flags = ("audio".equals(m.kind) ? 2 : 1) | (m.loop ? 4 : 0) | (m.controls ? 0x20 : 0);
            cb.setVideo(path, x, y, l.w, l.h, pw, ph, flags);
        }
    }

    /** Registers the callbacks made while pages are drawn (null: none). */
    public static synchronized void setVideoInterface(AdobeVideoInterface cb) {
        sVideo = cb;
    }

    /** Writes out the images of the pages drawn so far that are not on disk yet. */
    public static synchronized void dumpImageFile() {
        for (Map.Entry<String, String> e : sImageFiles.entrySet()) {
            if (!new File(e.getKey()).exists()) {
                writeEntry(e.getValue(), e.getKey());
            }
        }
    }

    /** Writes out the video and audio files of the pages drawn so far that are not on disk yet. */
    public static synchronized void dumpVideoFile() {
        for (Map.Entry<String, String> e : sMediaFiles.entrySet()) {
            if (!new File(e.getKey()).exists()) {
                writeEntry(e.getValue(), e.getKey());
            }
        }
    }

    /** Deletes an image file written by dumpImageFile. */
    public static synchronized void deleteImageFile(String path) {
        deleteFile(path);
    }

    /** Deletes a media file written by dumpVideoFile. */
    public static synchronized void deleteVideoFile(String path) {
        deleteFile(path);
    }

    /** Deletes a poster file. */
    public static synchronized void deletePosterImageFile(String path) {
        deleteFile(path);
    }

    /** Deletes the files directly inside a directory (not its subdirectories). */
    public static synchronized void deleteEpibContent(String dir) {
        File[] files = (dir == null) ? null : new File(dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()) {
                files[i].delete();
            }
        }
    }

    private static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    private static boolean writeEntry(String entry, String path) {
        byte[] data = entryBytes(entry);
        if (data == null) {
            return false;
        }
        try {
            File f = new File(path);
            f.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(f);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- zip and XML helpers

    private static ZipEntry entry(String name) {
        if (sZip == null || name == null) {
            return null;
        }
        ZipEntry e = sZip.getEntry(name);
        for (Enumeration<? extends ZipEntry> all = sZip.entries(); e == null && all.hasMoreElements();) {
            ZipEntry z = all.nextElement();
            if (z.getName().equalsIgnoreCase(name)) {
                e = z;
            }
        }
        return e;
    }

    private static byte[] entryBytes(String name) {
        return entryBytes(name, Integer.MAX_VALUE);
    }

    private static byte[] entryBytes(String name, int limit) {
        ZipEntry e = entry(name);
        if (e == null) {
            return null;
        }
        try {
            InputStream in = sZip.getInputStream(e);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[16384];
                int n;
                while (out.size() < limit && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException ex) {
            return null;
        }
    }

    /** Reads a text file of the zip, in the encoding its XML declaration names (else UTF-8). */
    private static String read(String name) throws IOException {
        byte[] data = entryBytes(name);
        if (data == null) {
            throw new IOException("missing " + name);
        }
        String head = new String(data, 0, Math.min(data.length, 200), "ISO-8859-1");
        String charset = "UTF-8";
        int i = head.indexOf("encoding=");
        if (head.startsWith("<?xml") && i > 0 && i + 10 < head.length()) {
            int e = head.indexOf(head.charAt(i + 9), i + 10);
            if (e > 0 && Charset.isSupported(head.substring(i + 10, e))) {
                charset = head.substring(i + 10, e);
            }
        }
        String s = new String(data, charset);
        return (s.length() > 0 && s.charAt(0) == '\uFEFF') ? s.substring(1) : s;
    }

    private static String parentOf(String path) {
        int i = path.lastIndexOf('/');
        return (i < 0) ? "" : path.substring(0, i + 1);
    }

    /** Resolves an href against a zip directory ("OEBPS/"): drops the fragment, decodes %XX. */
    private static String resolve(String dir, String href) {
        if (href == null) {
            return null;
        }
        href = href.trim();
        int cut = href.indexOf('#');
        href = (cut >= 0) ? href.substring(0, cut) : href;
        try {
            href = java.net.URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
        }
        String full = href.startsWith("/") ? href.substring(1) : dir + href;
        List<String> parts = new ArrayList<String>();
        for (String part : full.split("/")) {
            if (part.equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (part.length() > 0 && !part.equals(".")) {
                parts.add(part);
            }
        }
        StringBuilder b = new StringBuilder();
        for (String part : parts) {
            b.append((b.length() > 0) ? "/" : "").append(part);
        }
        return b.toString();
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return (dot > 0) ? name.substring(0, dot) : name;
    }

    private static int toInt(String s) {
        try {
            return (s == null) ? 0 : Integer.parseInt(s.trim().replaceAll("[^0-9].*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** @return {width, height} read from a PNG, GIF or JPEG header in the zip, or null */
    private static int[] imageSize(String name) {
        byte[] d = entryBytes(name, 65536);
        if (d == null || d.length < 24) {
            return null;
        }
        if ((d[0] & 0xFF) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return new int[] {be(d, 16, 4), be(d, 20, 4)};
        }
        if (d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return new int[] {(d[6] & 0xFF) | (d[7] & 0xFF) << 8, (d[8] & 0xFF) | (d[9] & 0xFF) << 8};
        }
        for (int i = 2; (d[0] & 0xFF) == 0xFF && (d[1] & 0xFF) == 0xD8 && i + 9 < d.length;) {
            int marker = d[i + 1] & 0xFF;
            if ((d[i] & 0xFF) != 0xFF) {
                return null;
            }
            if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                return new int[] {be(d, i + 7, 2), be(d, i + 5, 2)};
            }
            i += 2 + be(d, i + 2, 2);
        }
        return null;
    }

    private static int be(byte[] d, int at, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (d[at + i] & 0xFF);
        }
        return v;
    }

    private static final Map<String, String> ENTITIES = new HashMap<String, String>();

    static {
        String[] pairs = {"amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "nbsp", " ",
            "mdash", "\u2014", "ndash", "\u2013", "hellip", "\u2026", "lsquo", "\u2018", "rsquo",
            "\u2019", "ldquo", "\u201C", "rdquo", "\u201D", "copy", "\u00A9", "reg", "\u00AE",
            "trade", "\u2122", "shy", "", "bull", "\u2022", "middot", "\u00B7", "laquo", "\u00AB",
            "raquo", "\u00BB", "eacute", "\u00E9", "egrave", "\u00E8", "aacute", "\u00E1",
            "agrave", "\u00E0", "uuml", "\u00FC", "ouml", "\u00F6", "auml", "\u00E4", "szlig",
            "\u00DF", "ccedil", "\u00E7", "iacute", "\u00ED", "oacute", "\u00F3", "uacute", "\u00FA",
            "ntilde", "\u00F1", "deg", "\u00B0", "times", "\u00D7", "euro", "\u20AC", "pound", "\u00A3"};
        for (int i = 0; i < pairs.length; i += 2) {
            ENTITIES.put(pairs[i], pairs[i + 1]);
        }
    }

    private static String decode(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int semi = (c == '&') ? s.indexOf(';', i) : -1;
            String value = null;
            if (semi > i + 1 && semi - i <= 10) {
                String name = s.substring(i + 1, semi);
                try {
                    if (name.startsWith("#x") || name.startsWith("#X")) {
                        value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
                    } else if (name.startsWith("#")) {
                        value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
                    } else {
                        value = ENTITIES.get(name);
                    }
                } catch (RuntimeException e) {
                    value = null;
                }
            }
            if (value != null) {
                b.append(value);
                i = semi;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** A forgiving XML/XHTML reader: each next() gives a tag (name set) or a piece of text. */
    private static class Scanner {
        private final String s;
        private int pos;
        private String attrs = "";
        /** lower-case local name of a tag, null for text */
        String name;
        /** decoded text, for a text piece */
        String text;
        boolean end, empty;

        Scanner(String s) {
            this.s = s;
        }

        boolean next() {
            while (pos < s.length()) {
                name = null;
                end = false;
                empty = false;
                char c = s.charAt(pos);
                char d = (pos + 1 < s.length()) ? s.charAt(pos + 1) : ' ';
                if (c != '<' || !(Character.isLetter(d) || d == '/' || d == '!' || d == '?')) {
                    int e = s.indexOf('<', pos + 1);
                    e = (e < 0) ? s.length() : e;
                    text = decode(s.substring(pos, e));
                    pos = e;
                    return true;
                }
                if (s.startsWith("<!--", pos)) {
                    int e = s.indexOf("-->", pos + 4);
                    pos = (e < 0) ? s.length() : e + 3;
                    continue;
                }
                if (s.startsWith("<![CDATA[", pos)) {
                    int e = s.indexOf("]]>", pos);
                    e = (e < 0) ? s.length() : e;
                    text = s.substring(pos + 9, e);
                    pos = Math.min(s.length(), e + 3);
                    return true;
                }
                int e = pos + 1;
                char quote = 0;
                while (e < s.length() && (quote != 0 || s.charAt(e) != '>')) {
                    char ch = s.charAt(e);
                    quote = (quote == 0 && (ch == '"' || ch == '\'')) ? ch : (ch == quote) ? 0 : quote;
                    e++;
                }
                String tag = s.substring(pos + 1, Math.min(e, s.length()));
                pos = Math.min(s.length(), e + 1);
                if (tag.startsWith("!") || tag.startsWith("?")) {
                    continue;
                }
                end = tag.startsWith("/");
                tag = end ? tag.substring(1) : tag;
                empty = tag.endsWith("/");
                tag = empty ? tag.substring(0, tag.length() - 1) : tag;
                int i = 0;
                while (i < tag.length() && !Character.isWhitespace(tag.charAt(i))) {
                    i++;
                }
                name = tag.substring(0, i).toLowerCase(Locale.US);
                name = name.substring(name.indexOf(':') + 1);
                attrs = tag.substring(i);
                if (name.length() > 0) {
                    return true;
                }
            }
            return false;
        }

        /** @return the decoded value of an attribute (prefix ignored: "href" finds xlink:href) */
        String attr(String want) {
            String a = attrs;
            int i = 0, n = a.length();
            while (i < n) {
                int from = i;
                while (i < n && Character.isWhitespace(a.charAt(i))) {
                    i++;
                }
                int k = i;
                while (i < n && a.charAt(i) != '=' && !Character.isWhitespace(a.charAt(i))) {
                    i++;
                }
                String key = a.substring(k, i).toLowerCase(Locale.US);
                while (i < n && Character.isWhitespace(a.charAt(i))) {
                    i++;
                }
                String value = "";
                if (i < n && a.charAt(i) == '=') {
                    i++;
                    while (i < n && Character.isWhitespace(a.charAt(i))) {
                        i++;
                    }
                    if (i < n && (a.charAt(i) == '"' || a.charAt(i) == '\'')) {
                        int e = a.indexOf(a.charAt(i), i + 1);
                        e = (e < 0) ? n : e;
                        value = a.substring(i + 1, e);
                        i = Math.min(n, e + 1);
                    } else {
                        k = i;
                        while (i < n && !Character.isWhitespace(a.charAt(i))) {
                            i++;
                        }
                        value = a.substring(k, i);
                    }
                }
                if (key.length() > 0 && (key.equals(want) || key.endsWith(":" + want))) {
                    return decode(value);
                }
                i = (i == from) ? i + 1 : i;
            }
            return null;
        }
    }
}
