/*
 * Checks downloading from the pack list and from the details screen, and checks that a failed
 * download leaves nothing on disk. The static helpers are also used by AddToWhatsAppTest.
 */
package fenbelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mind.alltypestickerandstatus.R;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fenbelix.Host;
import fenbelix.StickerUtils;
import fenbelix.model.StickerPack;

public class DownloadTest extends ScreenTest {
    /** Taps download and waits for the dialog, which shows at once, to close. */
    static void download(FragmentActivity activity, View button) throws Exception {
        button.performClick();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Runs the pending show, so the dialog can be found by its tag right after the tap.
        fragments.executePendingTransactions();
        assertNotNull(fragments.findFragmentByTag("showSpeed"));
        // The dialog removes itself when the task finishes, so its absence marks the end of the
        // download.
        Host.idleUntil(() -> fragments.findFragmentByTag("showSpeed") == null);
    }

    static OnlineStickerDetail details(OnlineSingleCateogyr packs, StickerPack pack) throws Exception {
        // Passes the pack as the sticker_pack extra and Funny as the category.
        return (OnlineStickerDetail) Host.start(new Intent(packs, OnlineStickerDetail.class)
                .putExtra("sticker_pack", pack).putExtra("category", "Funny"));
    }

    @Test
    public void theListsDownloadFetchesTheZipAndTheRowOffersAdd() throws Exception {
        OnlineSingleCateogyr packs = openFunny();
        download(packs, row(packs, 0).addButton);
        Host.idleUntil(() -> icon(row(packs, 0).addButton) == R.drawable.sticker_3rdparty_add);
        // The zip on disk must hold contents.json and a sticker file, which are the entries the
        // provider reads.
        try (ZipFile zip = new ZipFile(StickerUtils.zipFile(packs, "funny_cats"))) {
            assertNotNull(zip.getEntry("contents.json"));
            assertNotNull(zip.getEntry("3.png"));
        }
    }

    @Test
    public void theDetailsDownloadSwitchesToAdd() throws Exception {
        OnlineSingleCateogyr packs = openFunny();
        OnlineStickerDetail details = details(packs, packs.stickerPacks.get(0));
        View add = details.findViewById(R.id.add_to_whatsapp_button);
        download(details, details.findViewById(R.id.download_sticker_button));
        Host.idleUntil(() -> add.getVisibility() == View.VISIBLE);
        // The download and add buttons never show together.
        assertEquals(View.GONE, details.findViewById(R.id.download_sticker_button).getVisibility());
    }

    @Test
    public void aMissingZipLeavesNoFileAndTheDownloadState() throws Exception {
        OnlineSingleCateogyr packs = openFunny();
        StickerPack pack = packs.stickerPacks.get(0);
        // Points the URL at a name the server lacks, so the request fails.
        pack.downloadUrl = pack.downloadUrl.replace("funny_cats", "missing");
        OnlineStickerDetail details = details(packs, pack);
        download(details, details.findViewById(R.id.download_sticker_button));
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The x identifier only serves to reach the stickers_asset folder. That folder must be
        // empty, which shows the part file was removed.
        File dir = StickerUtils.zipFile(details, "x").getParentFile();
        assertEquals(0, dir.list().length);
        assertEquals(View.VISIBLE, details.findViewById(R.id.download_sticker_button).getVisibility());
        assertFalse(StickerUtils.zipFile(details, pack.identifier).exists());
    }
}
