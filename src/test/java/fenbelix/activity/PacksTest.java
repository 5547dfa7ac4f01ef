/*
 * Checks the category screen's pack rows and the pack details screen against the data
 * StickerServer serves. Each test opens the Funny category through ScreenTest.openFunny, then
 * either reads the bound row view holders or clicks a row and follows the click to the details
 * activity with Host.follow.
 */
package fenbelix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.Formatter;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mind.alltypestickerandstatus.R;

import org.junit.Test;

import fenbelix.Host;
import fenbelix.adapter.StickerPackViewHolder;

public class PacksTest extends ScreenTest {
    @Test
    public void aCategoryListsItsPacksWithPreviews() throws Exception {
        OnlineSingleCateogyr packs = openFunny();
        StickerPackViewHolder row = row(packs, 0);
        assertEquals("Silly Cats", row.titleText.getText().toString());
        assertEquals("Cat Corner", row.publisherText.getText().toString());
        // The expected size is formatted with the same Formatter call from the pack's own total,
        // so the test does not depend on locale; StickerServer reports that total as the sum of
        // the pack folder's file lengths.
        assertEquals(Formatter.formatShortFileSize(packs, packs.stickerPacks.get(0).getTotalSize()), row.fileSizeText.getText().toString());
        // Three previews, one for each of the three stickers in the Funny packs.
        assertEquals(3, row.imagesContainer.getChildCount());
        assertEquals(R.drawable.ic_download_zip, icon(row.addButton));
        // A row only one preview wide still binds.
        packs.adapter.setColumnCount(1);
        // The row is looked up again on every poll because rebinding after the column change can
        // give position 0 a different view holder.
        Host.idleUntil(() -> row(packs, 0).imagesContainer.getChildCount() > 0);
    }

    @Test
    public void aPackOpensItsDetailsWithEveryStickerAndUpCloses() throws Exception {
        OnlineSingleCateogyr packs = openFunny();
        // Position 1 is funny_faces, because StickerServer lists packs sorted by folder name.
        row(packs, 1).rootView.performClick();
        OnlineStickerDetail details = Host.follow(packs);
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        Host.idleUntil(() -> grid.getChildCount() == 3);
        assertTrue(Host.texts(details.getWindow().getDecorView()).containsAll(java.util.List.of("Funny", "Funny Faces", "Fun App")));
        int cell = details.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
        // Integer division, so a 1000-pixel grid with 300-pixel cells is expected to have 3
        // columns.
        assertEquals(grid.getWidth() / cell, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, details.findViewById(R.id.download_sticker_button).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.add_to_whatsapp_button).getVisibility());
        // Navigating up must finish the details activity rather than leave it open.
        details.onSupportNavigateUp();
        assertTrue(details.isFinishing());
    }
}
