// The start command's runner (stubs/start BOOK): opens the book in ReaderActivity under
// Robolectric on the device's 600x1024 screen, as the library app would, waits for the page
// and the title, prints the status line and the title, and writes a PNG of the screen.
package com.bn.nook.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bn.nook.reader.activities.R;
import com.bn.nook.reader.activities.ReaderActivity;
import com.bn.nook.reader.common.model.Reader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartReader {

    @Test
    public void start() throws Exception {
        Device.layOut();
        File book = new File(System.getProperty("book"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book.getAbsoluteFile()));
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        TextView status = (TextView) activity.findViewById(R.id.reader_page_info);
        TextView title = (TextView) activity.findViewById(R.id.reader_book_title);
        int steps = 0;
        // Gives up after 1500 rounds of idling the main looper and sleeping 20 ms, at least 30
        // seconds, and then goes on without failing, so the printed status and the screenshot may
        // show an unfinished page.
        while (!(status.getText().toString().contains(" of ") && Reader.getInstance().isHandleUserGestures()
                && title.getText().length() > 0) && steps++ < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("status: " + status.getText());
        System.out.println("title: " + title.getText());
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/reader-screen.png")).getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png);
    }
}
