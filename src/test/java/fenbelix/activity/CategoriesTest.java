/*
 * Covers the category screen: a filled list, the three messages for an empty answer, an error
 * answer and no server, the FAQ dialog, and back. Each check launches its own
 * AllStickerCategoryLoader against StickerServer.
 */
package fenbelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.mind.alltypestickerandstatus.R;

import fenbelix.Host;
import stubs.StickerServer;

public class CategoriesTest extends ScreenTest {
    @Test
    public void listsEachCategoryWithItsPackCount() throws Exception {
        AllStickerCategoryLoader activity = Host.launch();
        // Waits for exactly two rows, then checks that the panel stays hidden.
        Host.idleUntil(() -> activity.recyclerView.getChildCount() == 2);
        assertEquals(View.GONE, activity.noFrameAvailable.getVisibility());
        assertTrue(Host.texts(activity.recyclerView).containsAll(
                List.of("Funny", "2 Sticker Pack Inside", "Love")));
    }

    @Test
    public void emptyErrorAndNoAnswerEachShowTheirMessage() throws Exception {
        StickerServer.mode = StickerServer.Mode.EMPTY;
        // Each call launches a fresh activity, so the mode set just before it applies to that
        // activity's request.
        assertEquals("No Sticker Available", panelMessage());
        StickerServer.mode = StickerServer.Mode.ERROR;
        assertEquals("Error Occured !", panelMessage());
        // Stopping the server makes the request itself fail, which the screen reports differently
        // from an error answer.
        StickerServer.stop();
        assertEquals("Error In Calling", panelMessage());
    }

    private static String panelMessage() throws Exception {
        AllStickerCategoryLoader activity = Host.launch();
        // The panel appears for every failure case. The list must then be empty and the progress
        // bar hidden.
        Host.idleUntil(() -> activity.noFrameAvailable.getVisibility() == View.VISIBLE);
        assertEquals(0, activity.recyclerView.getChildCount());
        assertEquals(View.GONE, activity.progress.getVisibility());
        return activity.txtMsg.getText().toString();
    }

    @Test
    public void faqOpensTheHelpDialogAndCloseShutsIt() throws Exception {
        AllStickerCategoryLoader activity = Host.launch();
        // The true result shows that the activity handled the FAQ item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.mnFaq));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.txtDialogMsg)).getText().toString().contains("Battery Optimization"));
        TextView close = dialog.findViewById(R.id.tv_exit);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        AllStickerCategoryLoader activity = Host.launch();
        // Pressing back on the first screen finishes it rather than opening another screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
