/*
 * Brings the app up under Robolectric with real drawing and prints what the first screen shows.
 */
package fenbelix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import com.mind.alltypestickerandstatus.R;

import stubs.StickerServer;

/**
 * The start, not one of the tests: Robolectric plays the phone. It starts the stand-in server,
 * launches the app's launcher activity, waits for the categories, prints the screen's texts and
 * saves a picture of it to target/categories.png.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The server is started before launch so the first category request finds it.
        StickerServer.start();
        Activity activity = Host.launch();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until the list has rows or the noFrameAvailable panel is visible, so the run ends
        // both when categories arrive and when loading fails.
        Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0
                || activity.findViewById(R.id.noFrameAvailable).getVisibility() == View.VISIBLE);
        long end = System.currentTimeMillis() + 2000;
        // Keeps the looper running for two more seconds of wall time, so work that follows the
        // first rows settles before the capture.
        Host.idleUntil(() -> System.currentTimeMillis() > end);
        View root = activity.getWindow().getDecorView();
        for (String text : Host.texts(root)) {
            System.out.println(text);
        }
        // The bitmap is sized to the decor view after layout. NATIVE graphics mode is what makes
        // draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/categories.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/categories.png");
    }
}
