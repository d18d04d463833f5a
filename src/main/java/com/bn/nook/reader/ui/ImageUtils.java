/*
 * Static bitmap helpers for the reader. They decode page images from files, sometimes downsampled
 * toward a target or screen size. They join two pages side by side into one bitmap, scale a bitmap
 * into a larger canvas with an optional background, and retry decoding after OutOfMemoryError.
 */
package com.bn.nook.reader.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.bn.nook.reader.common.model.ReaderApplication;
import com.lorvoro.videoui.R;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Shared paint with antialiasing and bitmap filtering, used when drawing the scaled source.
     */
    private static final Paint SCALE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * One reusable Matrix. A caller takes it and nulls the field under a lock, then puts it back
     * afterwards, so two threads never hold the same matrix at once; a caller that finds none
     * creates its own.
     */
    private static volatile Matrix sScaleMatrix;
    /**
     * Decoded once, when the class is loaded, so ReaderApplication.getActivity() must already be
     * non-null the first time ImageUtils is used.
     */
    private static Bitmap sDefaultBitmap = BitmapFactory.decodeResource(ReaderApplication
            .getActivity().getResources(), R.drawable.loading_icon);

    /**
     * Scales src to dstWidth x dstHeight inside a bitmap enlarged by the margin. Example: a
     * 200x100 source scaled to 100x50 gives sx=sy=0.5. With a margin of 10, the output is 110x60,
     * or 110x55 when mDrawsink is set. A null src returns the shared loading icon, not a new
     * bitmap.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight,
            float mBgMargin, boolean mDrawsink, Paint mBgPaint) {
        if (src == null) {
            return sDefaultBitmap;
        }

        Bitmap b;
        Matrix m;
        // The lock is on Bitmap.class, so any other code that synchronizes on Bitmap.class
        // contends with it.
        synchronized (Bitmap.class) {
            m = sScaleMatrix;
            sScaleMatrix = null;
        }
        if (m == null) {
            m = new Matrix();
        }
        final int width = src.getWidth();
        final int height = src.getHeight();
        final float sx = dstWidth / (float) width;
        final float sy = dstHeight / (float) height;
        m.setScale(sx, sy);
        b = createBitmap(src, 0, 0, width, height, m, mBgMargin, mDrawsink, mBgPaint);
        synchronized (Bitmap.class) {
            sScaleMatrix = m;
        }
        return b;
    }

    /**
     * Decodes a file at full size, using RGB_565 for pages and ARGB_4444 for backgrounds. After an
     * OutOfMemoryError it requests a GC and tries again, up to 3 attempts. It returns null if all
     * 3 attempts run out of memory or the file cannot be decoded.
     */
    public static Bitmap decodeBitmapFile(String filename, boolean isBg) {
        Bitmap d = null;
        int retry = 0;
        final BitmapFactory.Options opt = new BitmapFactory.Options();

        // When support transparency, use ARGB_4444 instead
        // which has better appearance than RGB_565
        if (!isBg) {
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
        } else {
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }

        for (; retry < 3; ++retry) {
            try {
                d = BitmapFactory.decodeFile(filename, opt);
            } catch (final OutOfMemoryError e) {
                onOutOfMemory();
                continue;
            }
            break;
        }
        return d;
    }

    /**
     * Same three-attempt retry on OutOfMemoryError as decodeBitmapFile, for drawable resources; it
     * returns null if every attempt fails.
     */
    public static Drawable getResource(Resources res, int resId) {
        Drawable d = null;
        int retry = 0;
        for (; retry < 3; ++retry) {
            try {
                d = res.getDrawable(resId);
            } catch (final OutOfMemoryError e) {
                onOutOfMemory();
                continue;
            }
            break;
        }
        return d;
    }

    /**
     * Loads without downsampling (sample size 1).
     */
    public static final Bitmap loadMultiBitmap(final String filePath1, final String filePath2,
            boolean inverseDoublePage) {
        return loadMultiBitmap(filePath1, filePath2, inverseDoublePage, 1);
    }

    /**
     * Load a bitmap from file, downsampled towards the given size
     * 
     * @param filepath Path of the bitmap to be created
     * @param width Default width to scale the bitmap
     * @param height Default height to scale the bitmap
     * @param isBg Whether transparency has to be supported
     * @return The newly created scaled bitmap
     */
    public static final Bitmap loadScaledBitmapFromFile(String filepath, int width, int height, boolean isBg) {
        // Initialize internal temporary buffer to decode images
        final byte[] tempStorage = new byte[16 * 1024];

        // Use options to determine image size before actual decoding
        final Options options = new Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        options.inTempStorage = tempStorage;
        options.inPreferredConfig = isBg ? Bitmap.Config.ARGB_4444
                : Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(filepath, options);

        // Calculate to scale w/ width or height
        final Boolean scaleByHeight = Math.abs(options.outHeight - height) >= Math
                .abs(options.outWidth - width);

        // Downsampling is only considered when width x height x 2 bytes reaches the 16 KB buffer
        // size. The sample size is 2 raised to floor(log2(ratio)), where ratio is an integer
        // division along the axis further from its target. Example: 1600x1200 toward 800x600
        // differs by 800 in width and 600 in height, so width is used: 1600/800=2, giving 2. A
        // ratio of 0 makes the sample size 0, which BitmapFactory treats as 1.
        if (options.outHeight * options.outWidth * 2 >= tempStorage.length) {

            // Calculate sample size to reduce memory consumption
            options.inSampleSize = (int)Math.pow(
                    2.0d,
                    Math.floor(Math.log(scaleByHeight.booleanValue() ? (double)(options.outHeight
                            / height) : options.outWidth / width)
                            / Math.log(2.0d)));
        }
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * Full-resolution decode, sample size 1.
     */
    public static final Bitmap loadScaledBitmapFromStream(final String filename) {
        return loadScaledBitmapFromStream(filename, 1);
    }

    /**
     * Decodes the file at the given path as RGB_565 with the given power-of-two-style sample size;
     * returns null if it cannot be decoded.
     */
    public static final Bitmap loadScaledBitmapFromStream(final String filename, int sampleSize) {
        Bitmap bitmap = null;

        Options options = null;
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;

        bitmap = BitmapFactory.decodeFile(filename, options);

        return bitmap;
    }

    /**
     * Picks a sample size from the images' bounds and the screen size, then joins the two pages.
     */
    public static final Bitmap loadScaledMultiBitmap(final String filePath1, final String filePath2,
            boolean inverseDoublePage, int screenWidth, int screenHeight) {
        int sampleSize = calculateBitmapSampleSize(filePath1, filePath2, screenWidth, screenHeight);
        return loadMultiBitmap(filePath1, filePath2, inverseDoublePage, sampleSize);
    }

    /**
     * Only asks the VM to collect garbage; the retry loops depend on it before each new attempt.
     */
    public static void onOutOfMemory() {
        System.gc();
    }

    /**
     * Reads only the bounds of each image through ContentReader and closes both streams in
     * finally.
     */
    private static final int calculateBitmapSampleSize(final String filePath1,
            final String filePath2, int screenWidth, int screenHeight) {
        // Kept when the screen size is not positive or reading throws IOException.
        int sampleSize = 2;
        if (screenWidth > 0 && screenHeight > 0) {
            int imageCount = 0;
            int imageWidth1 = 0;
            int imageHeight1 = 0;
            int imageWidth2 = 0;
            int imageHeight2 = 0;

            InputStream is1 = null;
            InputStream is2 = null;
            try {
                if (filePath1 != null) {
                    is1 = ContentReader.getInstance().get(filePath1);
                }
                if (filePath2 != null) {
                    is2 = ContentReader.getInstance().get(filePath2);
                }

                Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                if (is1 != null) {
                    BitmapFactory.decodeStream(is1, null, opts);
                    
                    imageWidth1 = opts.outWidth;
                    imageHeight1 = opts.outHeight;
                    
                    imageCount++;
                }
                if (is2 != null) {
                    BitmapFactory.decodeStream(is2, null, opts);
                    
                    imageWidth2 = opts.outWidth;
                    imageHeight2 = opts.outHeight;
                    
                    imageCount++;
                }

                // Widths and heights of both images are summed before being compared with the
                // screen, and the smaller ratio is rounded up. Example: one 1200x1600 image on a
                // 600x800 screen gives ratios 2 and 2, so the sample size is 2; a ratio of 0.5
                // gives 1.
                if (imageCount > 0) {
                    float scaleRatioWidth = (float)(imageWidth1 + imageWidth2) / screenWidth;
                    float scaleRatioHeight = (float)(imageHeight1 + imageHeight2) / screenHeight;
                    
                    float scaleRatio = Math.min(scaleRatioWidth, scaleRatioHeight);
                    sampleSize = (int) Math.ceil(scaleRatio);
                }
            } catch (IOException e) {
            } finally {
                try {
                    if (is1 != null) {
                        is1.close();
                    }
                    if (is2 != null) {
                        is2.close();
                    }
                } catch (IOException ex) {
                }
            }
        }
        return sampleSize;
    }

    /**
     * Draws source into a new ARGB_8888 bitmap through matrix m. The output is offset wider than
     * the mapped size and offset taller, or only half the offset taller when downsampling.
     */
    private static Bitmap createBitmap(Bitmap source, int mx, int my, int width, int height,
            Matrix m, float offset, boolean downsampling, Paint bgPaint) {
        Canvas canvas = new Canvas();
        canvas.translate(offset / 2, offset / 2);

        // The source rectangle
        final Rect from = new Rect(mx, my, mx + width, my + height);

        // To create an intermediate bitmap to hold the scaled image
        Bitmap bitmap = null;
        final RectF to = new RectF(0, 0, width, height);
        // The mapped rectangle of the full source gives the output size. Shifting the canvas by
        // its left and top keeps a matrix that flips or moves the image inside the bitmap.
        if (m != null && !m.isIdentity()) {
            final RectF tmpr = new RectF();
            m.mapRect(tmpr, to);

            final int neww = Math.round(tmpr.width());
            final int newh = Math.round(tmpr.height());
            bitmap = Bitmap.createBitmap((int)offset + neww, (int)(downsampling ? offset / 2
                    : offset) + newh, Bitmap.Config.ARGB_8888);
            canvas.translate(-tmpr.left, -tmpr.top);
            canvas.concat(m);
        } else {
            // An identity or null matrix keeps the source size, and bgPaint is dropped.
            bitmap = Bitmap.createBitmap((int)offset + width, (int)(downsampling ? offset / 2
                    : offset) + height, Bitmap.Config.ARGB_8888);
            // With no scaling, the background rectangle is not drawn.
            bgPaint = null;
        }
        canvas.setBitmap(bitmap);
        if (bgPaint != null) {
            // Drawn after the matrix is applied, so the rectangle is given in source coordinates
            // and scales along with the image.
            canvas.drawRect(0, 0, width, height, bgPaint);
        }
        canvas.drawBitmap(source, from, to, SCALE_PAINT);
        return bitmap;
    }

    /**
     * Joins two pages into one RGB_565 bitmap as wide as both and as tall as the first. A null
     * second path, or a first image that fails to load, returns the first bitmap (possibly null)
     * unchanged.
     */
    private static final Bitmap loadMultiBitmap(final String filePath1, final String filePath2,
            boolean inverseDoublePage, int sampleSize) {

        Bitmap bitmap1 = loadScaledBitmapFromStream(filePath1, sampleSize);

        Bitmap resultBitmap = null;
        if (filePath2 != null && bitmap1 != null) {
            Bitmap bitmap2 = null;

            // An empty second path leaves bitmap2 null, so the right half stays black but is still
            // reserved at the first page's width.
            if (!filePath2.equals("")) {
                bitmap2 = loadScaledBitmapFromStream(filePath2, sampleSize);
            }

            resultBitmap = Bitmap.createBitmap(bitmap1.getWidth()
                    + (bitmap2 != null ? bitmap2.getWidth() : bitmap1.getWidth()),
                    bitmap1.getHeight(), Bitmap.Config.RGB_565);

            resultBitmap.setDensity(bitmap1.getDensity());

            final Canvas canvas = new Canvas(resultBitmap);
            canvas.drawColor(Color.BLACK);
            // With inverseDoublePage the first page goes on the right and the second on the left.
            // Example: two 600-wide pages make a 1200-wide result, with the first page at x=600.
            canvas.drawBitmap(bitmap1, inverseDoublePage ? resultBitmap.getWidth() - bitmap1.getWidth() : 0, 0, null);
            if (bitmap2 != null) {
                canvas.drawBitmap(bitmap2, inverseDoublePage ? 0 : bitmap1.getWidth(), 0, null);
            }

            // The source bitmaps are recycled, so only the returned bitmap stays usable.
            bitmap1.recycle();
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
        } else {
            resultBitmap = bitmap1;
        }

        return resultBitmap;
    }

    private ImageUtils() {
        // Deny default constructor
    }
}
