/*
 * Base class for the screen tests, run under Robolectric. Before each test it resets
 * StickerServer's mode and starts the server, and its helpers launch the app, open the first
 * category and look up rows and image resource ids. With Conscrypt off, the JVM's own TLS handles
 * HTTPS and reads the trust store that StickerServer sets up.
 */
package fenbelix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import fenbelix.Host;
import fenbelix.adapter.StickerPackViewHolder;
import stubs.StickerServer;

/**
 * The screens' tests, against the stand-in server's data: Funny holds funny_cats ("Silly Cats")
 * and funny_faces, three stickers each.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ScreenTest {
    @Before
    public void serveData() throws Exception {
        // The mode is static and shared, so a test that set EMPTY or ERROR would otherwise affect
        // the tests after it.
        StickerServer.mode = StickerServer.Mode.NORMAL;
        StickerServer.start();
    }

    /** Taps the Funny category on the launcher screen and waits for its packs and previews. */
    static OnlineSingleCateogyr openFunny() throws Exception {
        AllStickerCategoryLoader home = Host.launch();
        // Categories load asynchronously, so this waits until both rows from the data folder are
        // laid out.
        Host.idleUntil(() -> home.recyclerView.getChildCount() == 2);
        // Child 0 is Funny because StickerServer lists categories sorted by folder name.
        home.recyclerView.getChildAt(0).performClick();
        OnlineSingleCateogyr packs = Host.follow(home);
        Host.idleUntil(() -> packs.recyclerView.getChildCount() == 2 && row(packs, 0).imagesContainer.getChildCount() > 0);
        return packs;
    }

    static StickerPackViewHolder row(OnlineSingleCateogyr packs, int position) {
        // Gives null when that position has no laid-out view holder.
        return (StickerPackViewHolder) packs.recyclerView.findViewHolderForAdapterPosition(position);
    }

    static int icon(ImageView view) {
        // Robolectric's shadow records the resource a drawable was created from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
