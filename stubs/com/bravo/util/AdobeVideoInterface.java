// Stand-in for the device's native renderer binding (com.bravo.util): the callbacks the renderer
// makes while it draws a page that holds an image, a video or audio, or reaches the last chapter.
// Hustler implements it and registers itself through AdobeNativeInterface.setVideoInterface.
package com.bravo.util;

public interface AdobeVideoInterface {

    void endOfTextChapterReached(double lastChapterStart);

    void setImage(String imagePath, int x, int y, int width, int height);

    void setPosterImage(String posterImagePath);

    void setVideo(String videoPath, int x, int y, int width, int height, int posterWidth,
            int posterHeight, int playFlags);
}
