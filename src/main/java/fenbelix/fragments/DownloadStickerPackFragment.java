/*
 * Shows a progress dialog while an AsyncTask streams a pack's zip from its URL to disk.
 * newInstance stores the URL and identifier as arguments, and onCreateView starts the task once.
 * The task reports progress and its result on the main thread through a weak reference to the
 * fragment. As a result, a destroyed fragment is neither kept alive nor touched.
 */
package fenbelix.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.mind.alltypestickerandstatus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URLConnection;
import java.net.URL;

import fenbelix.StickerUtils;
import fenbelix.listener.LoadCallback;

/**
 * Downloads a pack's zip into files/stickers_asset/<identifier>.zip with its progress on show, then
 * tells its activity through LoadCallback and closes itself. A failed download leaves no zip.
 */
public class DownloadStickerPackFragment extends DialogFragment {
    private static final String ARG_ZIP_URL = "zip_url";
    private static final String ARG_IDENTIFIER = "identifier";

    ProgressBar progressBar;
    TextView progressText;
    private DownloadTask task;

    public static DownloadStickerPackFragment newInstance(String zipUrl, String identifier) {
        DownloadStickerPackFragment fragment = new DownloadStickerPackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ZIP_URL, zipUrl);
        args.putString(ARG_IDENTIFIER, identifier);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_sticker_pack, container, false);
        progressBar = view.findViewById(R.id.download_progress);
        progressText = view.findViewById(R.id.download_progress_text);
        // onCreateView can run again for the same fragment instance, and this null check keeps it
        // to a single download.
        if (task == null) {
            File zip = StickerUtils.zipFile(requireContext(), getArguments().getString(ARG_IDENTIFIER));
            task = new DownloadTask(this, zip);
            task.execute(getArguments().getString(ARG_ZIP_URL));
        }
        return view;
    }

    /**
     * The class is static so it holds no implicit reference to the fragment; the weak reference is
     * its only link back.
     */
    static class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        private final WeakReference<DownloadStickerPackFragment> fragmentRef;
        private final File zip;

        DownloadTask(DownloadStickerPackFragment fragment, File zip) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.zip = zip;
        }

        /**
         * Writes to a part file first and renames it only once the zip is whole.
         */
        @Override
        protected Boolean doInBackground(String... urls) {
            // The part file sits beside the zip, so the final rename stays within one directory.
            File part = new File(zip.getPath() + ".part");
            zip.getParentFile().mkdirs();
            try {
                URLConnection connection = new URL(urls[0]).openConnection();
                // This is -1 when the server sends no length, and then no progress is published.
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (length > 0) {
                            // This is the percentage of bytes received so far: 4096 of 16384 gives
                            // 25. The long product avoids int overflow on large files.
                            publishProgress((int) (done * 100 / length));
                        }
                    }
                }
                // The zip appears only through this rename. If the rename fails the result is
                // false and no zip is left.
                return part.renameTo(zip);
            } catch (IOException e) {
                Log.e("DownloadStickerPack", "Download failed: " + urls[0], e);
                return false;
            } finally {
                // After a successful rename the part file no longer exists, so this only removes
                // what a failed or partial download left behind.
                part.delete();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            DownloadStickerPackFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.progressBar.setProgress(values[0]);
                fragment.progressText.setText(values[0] + "%");
            }
        }

        @Override
        protected void onPostExecute(Boolean done) {
            DownloadStickerPackFragment fragment = fragmentRef.get();
            // There is nothing to report to when the fragment is gone or no longer attached to an
            // activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            Activity activity = fragment.getActivity();
            if (!done) {
                Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show();
            } else if (activity instanceof LoadCallback) {
                ((LoadCallback) activity).onPacksChanged();
            }
            // Dismisses with state loss allowed, because the result can arrive after the activity
            // has saved its state.
            fragment.dismissAllowingStateLoss();
        }
    }
}
