/*
 * Answers WhatsApp's content queries by reading each pack's zip on demand, keeping nothing in
 * memory between calls. onCreate registers four URI shapes. query turns contents.json into cursor
 * rows for all packs, for one pack or for one pack's stickers. openAssetFile extracts a single
 * named entry into the cache and returns a read-only descriptor. Every path comes from
 * StickerUtils.zipFile, so the provider, the download dialog and the state check agree on where a
 * pack lives.
 */
package fenbelix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import fenbelix.model.StickerImage;
import fenbelix.model.StickerPack;

/**
 * Serves the downloaded packs to WhatsApp, each from its zip in files/stickers_asset, which holds
 * the pack's files and its description, contents.json.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * The column order must match the thirteen values that addPackRow supplies, one value per
     * name.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // Paths are matched after the authority, and each '*' takes exactly one segment. So
        // stickers_asset needs both an identifier and a file name.
        matcher.addURI(StickerUtils.AUTHORITY, "metadata", METADATA);
        matcher.addURI(StickerUtils.AUTHORITY, "metadata/*", METADATA_SINGLE_PACK);
        matcher.addURI(StickerUtils.AUTHORITY, "stickers/*", STICKERS);
        matcher.addURI(StickerUtils.AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case METADATA:
                MatrixCursor packs = new MatrixCursor(PACK_COLUMNS);
                // listFiles returns null when the directory is missing, for example before the
                // first download. The loop then runs over an empty array and the cursor has no
                // rows.
                File[] zips = new File(getContext().getFilesDir() + "/stickers_asset").listFiles((dir, name) -> name.endsWith(".zip"));
                for (File zip : zips == null ? new File[0] : zips) {
                    // A zip that cannot be read yields null, which addPackRow skips, so one bad
                    // file drops only its own row.
                    addPackRow(packs, readPack(zip));
                }
                return packs;
            case METADATA_SINGLE_PACK:
                MatrixCursor pack = new MatrixCursor(PACK_COLUMNS);
                // The last path segment is the pack identifier. An unknown identifier gives an
                // empty cursor rather than an error.
                addPackRow(pack, readPack(StickerUtils.zipFile(getContext(), uri.getLastPathSegment())));
                return pack;
            case STICKERS:
                MatrixCursor stickers = new MatrixCursor(STICKER_COLUMNS);
                StickerPack stickerPack = readPack(StickerUtils.zipFile(getContext(), uri.getLastPathSegment()));
                if (stickerPack != null) {
                    for (StickerImage sticker : stickerPack.getStickers()) {
                        stickers.addRow(new Object[]{sticker.imageFileName, ""});
                    }
                }
                return stickers;
            default:
                // STICKERS_ASSET also lands here, because files are served only through
                // openAssetFile.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private static void addPackRow(MatrixCursor cursor, StickerPack pack) {
        if (pack != null) {
            // The values line up with PACK_COLUMNS: the four identity fields, six link and contact
            // columns left blank, image_data_version as the string 1, and both flags as 0.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImage,
                    "", "", "", "", "", "", "1", 0, 0});
        }
    }

    /**
     * The pack that a zip describes, or null when there is no such zip or it has no description.
     */
    private static StickerPack readPack(File zip) {
        if (!zip.exists()) {
            return null;
        }
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry("contents.json");
            if (entry == null) {
                return null;
            }
            // The entry is read as UTF-8 and mapped by Gson onto StickerPack's fields, so
            // contents.json uses the same names as the service's JSON.
            try (InputStreamReader reader = new InputStreamReader(zipFile.getInputStream(entry), "UTF-8")) {
                return new Gson().fromJson(reader, StickerPack.class);
            }
        } catch (IOException e) {
            // A corrupt or unreadable zip is treated the same as a missing one.
            return null;
        }
    }

    /**
     * Opens one file of a downloaded pack, unpacked from its zip into the cache.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        // For .../stickers_asset/abc/1.png the segments are stickers_asset, abc and 1.png. Index 1
        // is therefore the identifier and index 2 the file name.
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        // Each file gets one cache path per pack. A later open overwrites it, because
        // FileOutputStream truncates the file.
        File unpacked = new File(getContext().getCacheDir(), "stickers_asset/" + identifier + "/" + fileName);
        try (ZipFile zipFile = new ZipFile(StickerUtils.zipFile(getContext(), identifier))) {
            ZipEntry entry = zipFile.getEntry(fileName);
            if (entry == null) {
                throw new FileNotFoundException(uri.toString());
            }
            unpacked.getParentFile().mkdirs();
            try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(unpacked)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (FileNotFoundException e) {
            // This is rethrown unchanged so the missing-entry case keeps its own message instead
            // of being wrapped below.
            throw e;
        } catch (IOException e) {
            // Any other I/O error, including a zip that cannot be opened, becomes
            // FileNotFoundException, the only checked exception this override may throw.
            throw new FileNotFoundException(uri + ": " + e);
        }
        // The descriptor covers the whole extracted file from offset 0 and is read-only whatever
        // mode was requested.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(unpacked, ParcelFileDescriptor.MODE_READ_ONLY), 0, unpacked.length());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
