/*
 * Draws one table-of-contents thumbnail that is fetched in the background. setPath always records
 * the position but queues an ImgFetcher on the activity only when the path changes. The fetcher
 * reports back through the handler, which accepts a result only if its page still matches the
 * current position. It then scales the result to the thumbnail size, sets the bounds and requests
 * a redraw. Until a bitmap arrives, draw paints nothing visible.
 */
package com.bn.nook.reader.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.bn.nook.reader.activities.ReaderActivity;
import com.bn.nook.reader.commonui.ReaderCommonUIConstants;

public class TocDrawable extends Drawable {

    /**
     * Scaled thumbnail owned by this drawable; the previous one is recycled before it is replaced.
     */
    private Bitmap mBitmap;

    private String mPath;
    private int mPosition;

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap!=null) {
            canvas.drawBitmap(mBitmap, 0f, 0f, null);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

    private Paint mPaint = new Paint();

    /**
     * Handler() with no arguments binds to the looper of the thread that builds the drawable, so
     * handleMessage runs there rather than on the fetch thread.
     */
    private Handler handler=new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Force a redraw when the data for the current position is loaded
            BitmapHolder bh = (BitmapHolder) msg.obj;

            // A result for an earlier position is dropped, since the view may have been rebound to
            // another page before the fetch finished.
            if (bh.getPage() == mPosition) {
                if (mBitmap != null){
                    if (mBitmap != null) mBitmap.recycle();
                    mBitmap = null;
                } 
                mBitmap = ImageUtils.createScaledBitmap(
                        bh.getBitmap(), ReaderCommonUIConstants.getInstance().getThumbnailWidth(), ReaderCommonUIConstants.getInstance().getThumbnailHeight(), 0, true, mPaint
                        );
                
                // After scaling, the fetcher's source bitmap is recycled and detached from the
                // holder.
                if (bh.getBitmap() != null) bh.getBitmap().recycle();
                bh.setBitmap(null);// clear up bh to get bitmap's mem released   
                
                if (mBitmap!=null) {
                    // Bounds follow the scaled bitmap's size, because draw places it at the
                    // origin.
                    TocDrawable.this.setBounds(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
                }

                // invalidateSelf goes through the drawable's callback, which the hosting ImageView
                // sets.
                TocDrawable.this.scheduleSelf(new Runnable() {
                    @Override
                    public void run() {
                        TocDrawable.this.invalidateSelf();
                    }
                }, 50);
            }
        }
    };

    public void setPath(String path, int position, ReaderActivity context) {
        boolean need2reload = false;

        // A repeat call with the same path only updates the position and starts no new fetch.
        if (mPath==null || !mPath.equals(path)) {
            need2reload = true;
        }

        mPosition = position;
        mPath = path;

        if (need2reload) {
            ImgFetcher imgFetchTask = new ImgFetcher(path, null, position);
            imgFetchTask.setHandler(handler);
            context.addAppTask(imgFetchTask);
        }
    }
}
