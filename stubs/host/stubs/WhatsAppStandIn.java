/*
 * Stand-in for WhatsApp, which can't be had here. Its activity takes the ENABLE_STICKER_PACK
 * intent, reads the pack whole through the authority it names (metadata, stickers, each file), and
 * answers RESULT_OK and remembers the pack, or RESULT_CANCELED with a "validation_error" extra.
 * WhitelistCheck answers WhatsApp's whitelist check for the packs it took. install() makes both
 * known to the Robolectric host.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;

public class WhatsAppStandIn extends Activity {
    static final String ACTION = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    static final Set<String> taken = ConcurrentHashMap.newKeySet();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authority = getIntent().getStringExtra("sticker_pack_authority");
        String identifier = getIntent().getStringExtra("sticker_pack_id");
        String error = validate(authority, identifier);
        if (error == null) {
            taken.add(authority + "/" + identifier);
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtra("validation_error", error));
        }
        finish();
    }

    /** Null when the pack reads whole: a name, a tray image and at least three stickers. */
    private String validate(String authority, String identifier) {
        Uri base = Uri.parse("content://" + authority);
        List<String> files = new ArrayList<>();
        try (Cursor pack = getContentResolver().query(base.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null)) {
            if (pack == null || !pack.moveToFirst()) {
                return "sticker pack " + identifier + " not found at " + authority;
            }
            if (pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")).isEmpty()) {
                return "sticker pack " + identifier + " has no name";
            }
            files.add(pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        try (Cursor stickers = getContentResolver().query(base.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            while (stickers != null && stickers.moveToNext()) {
                files.add(stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        // The icon counts as one of the files, so four entries means three stickers. Only this
        // lower bound is checked here; WhatsApp also refuses packs of more than 30 stickers.
        if (files.size() < 4) {
            return "sticker pack " + identifier + " has fewer than 3 stickers";
        }
        for (String file : files) {
            Uri uri = base.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(file).build();
            try (InputStream in = getContentResolver().openAssetFileDescriptor(uri, "r").createInputStream()) {
                if (in.readAllBytes().length == 0) {
                    return file + " is empty";
                }
            } catch (IOException | RuntimeException e) {
                return "cannot read " + file + ": " + e;
            }
        }
        return null;
    }

    /** WhatsApp's whitelist check: result 1 for a pack it took from that authority. */
    public static class WhitelistCheck extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            String pack = uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
            cursor.addRow(new Object[]{taken.contains(pack) ? 1 : 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    /** Installs the stand-in on the Robolectric host: its activity for the intent, and its provider. */
    public static void install(Application application) throws PackageManager.NameNotFoundException {
        taken.clear();
        ComponentName component = new ComponentName("com.whatsapp", WhatsAppStandIn.class.getName());
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(component, filter);
        Robolectric.setupContentProvider(WhitelistCheck.class, "com.whatsapp.provider.sticker_whitelist_check");
    }
}
