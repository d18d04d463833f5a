// Stand-in for the device's native renderer binding (com.bravo.util): the callbacks the native
// renderer makes while it draws a page. AdobeNativeInterface (a Java stand-in here) calls them
// from renderToBitmap, on the rendering thread and with the page being drawn positioned, so the
// callee may ask it for getCurrentLocation/getScreenStart. Hustler implements this interface and
// registers itself through AdobeNativeInterface.setVideoInterface.
package com.bravo.util;

public interface AdobeVideoInterface {

    /**
     * Called when a page of the book's last chapter is drawn.
     *
     * @param lastChapterStart the one-based page on which the last chapter starts (the same
     * numbering as AdobeNativeInterface.getChapterPagePositionFromIndex)
     */
    void endOfTextChapterReached(double lastChapterStart);

    /**
     * An image (an img element) is on the page being drawn.
     *
     * @param imagePath where AdobeNativeInterface.dumpImageFile writes the image file
     * @param x the left of the image on the page, in page pixels
     * @param y the top of the image on the page, in page pixels
     * @param width the drawn width
     * @param height the drawn height
     */
    void setImage(String imagePath, int x, int y, int width, int height);

    /**
     * The poster file of the next video, already written; it is sent just before setVideo.
     *
     * @param posterImagePath the poster image file
     */
    void setPosterImage(String posterImagePath);

    /**
     * A video or audio element is on the page being drawn.
     *
     * @param videoPath where AdobeNativeInterface.dumpVideoFile writes the media file
     * @param x the left of the element's box, in page pixels
     * @param y the top of the element's box
     * @param width the box width
     * @param height the box height (a video's box includes 65 pixels for its controls)
     * @param posterWidth the width of the poster
     * @param posterHeight the height of the poster
     * @param playFlags EpubVideo's PF_* bits (1 movie, 2 sound, 4 loop, 0x20 controls)
     */
    void setVideo(String videoPath, int x, int y, int width, int height, int posterWidth,
            int posterHeight, int playFlags);
}
