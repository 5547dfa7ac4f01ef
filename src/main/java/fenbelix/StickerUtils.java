/*
 * Locates a pack's zip and works out the pack's state from the disk and from WhatsApp's whitelist
 * provider. checkPackState calls WhatsApp only when the zip exists.
 */
package fenbelix;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

public class StickerUtils {
    /**
     * StickerContentProvider's URI matcher uses this value and it is also sent to WhatsApp, so it
     * must equal the authority the provider is registered under.
     */
    static final String AUTHORITY = "com.mind.alltypestickerandstatus.stickercontentprovider";

    /**
     * The states that StickerPack.setPackState keeps.
     */
    public static final int PACK_NOT_DOWNLOADED = 0;
    public static final int PACK_DOWNLOADED = 1;
    public static final int PACK_ADDED = 2;

    /**
     * Where a downloaded pack's zip lies: files/stickers_asset/<identifier>.zip.
     */
    public static File zipFile(Context context, String identifier) {
        return new File(new File(context.getFilesDir() + "/stickers_asset"), identifier + ".zip");
    }

    /**
     * Asks WhatsApp whether it has taken the pack from this app's provider. No answer means not
     * added.
     */
    public static boolean isStickerPackAdded(Context context, String identifier) {
        // Asks is_whitelisted with this app's authority and the pack identifier. A null cursor, an
        // empty cursor, or a result other than 1 all count as not added.
        Uri uri = new Uri.Builder().scheme("content").authority("com.whatsapp.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }

    public static int checkPackState(Context context, String identifier) {
        // A pack whose zip was deleted counts as not downloaded, even if WhatsApp still lists it.
        if (!zipFile(context, identifier).exists()) {
            return PACK_NOT_DOWNLOADED;
        }
        return isStickerPackAdded(context, identifier) ? PACK_ADDED : PACK_DOWNLOADED;
    }
}
