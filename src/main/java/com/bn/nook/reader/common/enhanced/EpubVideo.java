/*
 * Holds one embedded video's path, poster image, position, size and play flags, and the reader
 * view attached to it. Values come in through the constructor and can be changed later through
 * setters. cleanupVideo drops the path, the poster path and the view reference. The static
 * deleteMediaFiles clears cached media and poster files from the app's files directory, picking
 * each file by its extension, and then removes two log files.
 */
package com.bn.nook.reader.common.enhanced;

import com.bn.nook.reader.common.interfaces.EpubVideoInterface;
import com.bn.nook.reader.common.interfaces.ReaderVideoViewInterface;
import com.bn.nook.util.FileUtils;
import com.bravo.util.AdobeNativeInterface;

import java.io.File;

/**
 * This class manages video metadata, such as size, position, etc.
 */
public class EpubVideo implements EpubVideoInterface {
    private static final String TAG = EpubVideo.class.getSimpleName();; 
    
	/**
	 * The play flags are distinct powers of two, so they combine with bitwise OR. For example,
	 * PF_PLAY_MOVIE | PF_LOOP gives 1 | 4 = 5, and a flag is tested with (flags & PF_LOOP) != 0.
	 */
	public static final int PF_PLAY_MOVIE = 1;
	public static final int PF_PLAY_SOUND = 2;
	public static final int PF_LOOP = 4;
	public static final int PF_FAST = 8;
    public static final int PF_TRANSPARENT = 0x10;
    public static final int PF_CONTROLS = 0x20;

    private int mX;
    private int mY;
    private int mW;
    private int mH;
    private int mPosterWidth;
    private int mPosterHeight;
    private String mPath;
    private String mPosterImagePath;
    private int mPlayFlags;
    private ReaderVideoViewInterface mReaderVideoView;
    private boolean mDoNotCreate;
    
    /**
     * Set by every constructor call, so it always holds the path of the most recently created
     * EpubVideo, whichever instance is later cleaned up.
     */
    public static String sCurrentVideoFile = null;
    
    public EpubVideo(String path,String posterImagePath, int x, int y, int w, int h,int posterWidth, int posterHeight, int playFlags, boolean doNotCreate)
    {
    	mX = x;
    	mY = y;
    	mW = w;
    	mH = h;
    	mPosterWidth = posterWidth;
    	mPosterHeight = posterHeight;
    	mPath = path;
    	mPosterImagePath = posterImagePath;
    	mPlayFlags = playFlags;
    	mDoNotCreate = doNotCreate;
    	sCurrentVideoFile = path;
    }

    /**
     * After this call, isEqual on this instance returns false for any non-null path, since the
     * stored path is null.
     */
    public void cleanupVideo()
    {
    	mPath = null;
    	mPosterImagePath = null;
    	mReaderVideoView = null;
    }
    
	public void ePubVideoPrintValues()
	{
	}
	
	public int getH() {
		return mH;
	}
	
	public String getPath() {
		return mPath;
	}
	
	public int getPlayFlags() {
		return mPlayFlags;
	}
	
	public int getPosterHeight() {
		return mPosterHeight;
	}
	
	public String getPosterImagePath() {
		return mPosterImagePath;
	}
	
	public int getPosterWidth() {
		return mPosterWidth;
	}
	
	public ReaderVideoViewInterface getReaderVideoView() {
		return mReaderVideoView;
	}
	
	public int getW() {
		return mW;
	}
	
	public int getX() {
		return mX;
	}
	
	public int getY() {
		return mY;
	}
	
	/**
	 * Same five-way match as in the image record. Width and height are compared against mW and mH,
	 * not against the poster size.
	 */
	public boolean isEqual(int x1,int y1,int width,int height,String vpath)
	{
		return ((x1 == mX) && (y1 == mY) && (width == mW) && 
				(height == mH) && (vpath.equals(mPath)));
	}
	
	public void setH(int h) {
		mH = h;
	}
	
	public void setPath(String path) {
		mPath = path;
	}
	
	public void setPlayFlags(int playFlags) {
		mPlayFlags = playFlags;
	}
	
	public void setPosterHeight(int posterHeight) {
		mPosterHeight = posterHeight;
	}
	
	public void setPosterImagePath(String posterImagePath) {
		mPosterImagePath = posterImagePath;
	}
	
	public void setPosterWidth(int posterWidth) {
		mPosterWidth = posterWidth;
	}
	
	public void setReaderVideoView(ReaderVideoViewInterface readerVideoView) {
		mReaderVideoView = readerVideoView;
	}
	
	public void setW(int w) {
		mW = w;
	}
	
	public void setX(int x) {
		mX = x;
	}

	public void setY(int y) {
		mY = y;
	}

    /**
     * Scans only the top level of the directory. Each file's full path is matched by suffix: video
     * and audio files go to deleteVideoFile, and images go to deletePosterImageFile. Any exception
     * during the scan stops the loop silently.
     */
    public static void deleteMediaFiles(){
        //delete cached video, audio and poster image files
        File dataFile = new File( "/data/data/com.bn.nook.reader.activities/files" );
        if ( dataFile != null ){
            //files in the directory
            try {
                File thisdir[] = dataFile.listFiles();
                if ( thisdir != null ){
                    for ( File f : thisdir ){
                        String fname = f.getPath();
                        if ( fname != null && fname.length() > 0 ){
                            // Example: ".../clip.mp4" matches "mp4" and is deleted as video.
                            // ".../track.mp3" falls through to the audio branch. ".../poster.png"
                            // reaches the image branch. Files with other endings are left alone.
                            if ( fname.endsWith("mpeg") ||
                                    fname.endsWith("mpeg4") ||
                                    fname.endsWith("mp4") ||
                                    fname.endsWith("m4v") ||
                                    fname.endsWith("x-m4v") ||
                                    fname.endsWith("x-mpeg") ){
                                AdobeNativeInterface.deleteVideoFile(fname);
                            }
                            else if ( fname.endsWith("aac") || fname.endsWith("mp3") || fname.endsWith("m4a") ||
                                    fname.endsWith("ogg") || fname.endsWith("wav" ) ){
                                AdobeNativeInterface.deleteVideoFile(fname);
                        }
                            else if ( fname.endsWith("png") || fname.endsWith("jpg") || fname.endsWith("jpeg") || fname.endsWith("gif") ){
                                AdobeNativeInterface.deletePosterImageFile(fname);
                            }
                             
                        }
                    }
                }
            }
            catch ( Exception e ){ /* ignore */ }
        }
        // These log deletions run even when the directory scan failed or found nothing.
        FileUtils.deleteFile("/data/logs/media_open_history.log");
        FileUtils.deleteFile("/data/logs/image_open_history.log");
    }
}
