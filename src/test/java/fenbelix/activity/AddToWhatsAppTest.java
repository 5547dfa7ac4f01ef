/*
 * Checks what adding a downloaded pack does, either with WhatsAppStandIn installed to answer or
 * left out to reach the error path. Downloads go through DownloadTest's helpers, and each answer
 * from WhatsApp is fed back through Host.answerFromWhatsApp.
 */
package fenbelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mind.alltypestickerandstatus.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import fenbelix.Host;
import fenbelix.StickerUtils;
import stubs.WhatsAppStandIn;

public class AddToWhatsAppTest extends ScreenTest {
    @Test
    public void aDownloadedPackAddedFromTheListShowsAdded() throws Exception {
        WhatsAppStandIn.install(RuntimeEnvironment.getApplication());
        OnlineSingleCateogyr packs = openFunny();
        DownloadTest.download(packs, row(packs, 0).addButton);
        // Waits for the row's icon to switch to the add drawable, which follows the download
        // finishing.
        Host.idleUntil(() -> icon(row(packs, 0).addButton) == R.drawable.sticker_3rdparty_add);
        row(packs, 0).addButton.performClick();
        Host.answerFromWhatsApp(packs);
        // Then waits for the added drawable once the answer has been delivered.
        Host.idleUntil(() -> icon(row(packs, 0).addButton) == R.drawable.sticker_3rdparty_added);
    }

    @Test
    public void aDownloadedPackAddedFromTheDetailsShowsAlreadyAdded() throws Exception {
        WhatsAppStandIn.install(RuntimeEnvironment.getApplication());
        OnlineStickerDetail details = downloadedDetails();
        Host.answerFromWhatsApp(details);
        View alreadyAdded = details.findViewById(R.id.already_added_text);
        Host.idleUntil(() -> alreadyAdded.getVisibility() == View.VISIBLE);
        // Once the already-added text shows, the add button must be gone.
        assertEquals(View.GONE, details.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }

    @Test
    public void withoutWhatsAppAddShowsTheErrorToast() throws Exception {
        // There is no install here, so nothing can take the request and the add tap ends in the
        // error toast.
        downloadedDetails();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPackWhatsAppRefusesLogsItsValidationError() throws Exception {
        WhatsAppStandIn.install(RuntimeEnvironment.getApplication());
        OnlineSingleCateogyr packs = openFunny();
        // Writes three bytes where the zip belongs. The file exists, so the pack counts as
        // downloaded, yet it is not a readable zip, so readPack finds no pack.
        File zip = StickerUtils.zipFile(packs, "funny_cats");
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), new byte[]{1, 2, 3});
        OnlineStickerDetail details = DownloadTest.details(packs, packs.stickerPacks.get(0));
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        Host.answerFromWhatsApp(details);
        // The refusal must leave a log under StickerPackDetails that starts with Validation
        // failed, and add must still be offered.
        assertTrue(ShadowLog.getLogsForTag("StickerPackDetails").get(0).msg.startsWith("Validation failed:"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }

    /** The details of a pack downloaded there, with add tapped. */
    private static OnlineStickerDetail downloadedDetails() throws Exception {
        OnlineSingleCateogyr packs = openFunny();
        OnlineStickerDetail details = DownloadTest.details(packs, packs.stickerPacks.get(0));
        DownloadTest.download(details, details.findViewById(R.id.download_sticker_button));
        View add = details.findViewById(R.id.add_to_whatsapp_button);
        Host.idleUntil(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        return details;
    }
}
